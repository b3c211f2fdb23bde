/*
 * A compound view that inflates a WebView-with-progress layout into itself and renders HTML taken
 * from a raw resource id or an asset file name. JavaScript and zooming are turned off. A chrome
 * client shows the progress bar during a load and hides it when it completes.
 */
package org.galbetec.filler.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.galbetec.filler.R;
import org.galbetec.filler.util.IOSaveRestore;

public class QuickHelpView extends LinearLayout {

	private LayoutInflater inflater = null;
	private ProgressBar progress = null;
	private WebView webView = null;
	
	public QuickHelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added, so the layout params in the inflated root's XML
		// are not applied against this view.
		View v = inflater.inflate(R.layout.webview_layout, null);
		addView(v);
		
		webView = (WebView)v.findViewById(R.id.test_about_vebview);
		progress = (ProgressBar)v.findViewById(R.id.about_progress);
		
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				if (progress.getVisibility() != View.VISIBLE) progress.setVisibility(View.VISIBLE);
				// Anything above 99 means the page is done: the bar is reset to 0 and hidden until
				// the next load.
				if (newProgress > 99) {
					progress.setProgress(0);
					progress.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Reads the HTML from a raw resource. Stopping first keeps an earlier load from finishing over
	 * the new content, and the asset base URL resolves relative references.
	 */
	public void processResourceURL(int resourceId) {
		webView.stopLoading();
		webView.loadDataWithBaseURL("file:///android_asset/", 
				IOSaveRestore.loadRawResourceToHTMLString(getResources(), resourceId), "text/html", "UTF-8", null);
	}
	
	/**
	 * Same as the resource-id version, but the HTML is read from the named file in assets.
	 */
	public void processResourceURL(String file) {
		webView.stopLoading();
		webView.loadDataWithBaseURL("file:///android_asset/", 
				IOSaveRestore.loadRawResourceToHTMLStringFromAssest(getContext(), file), "text/html", "UTF-8", null);
	}
}
