/*
 * Switches an about screen between two HTML pages, left and right, chosen by touching one of two
 * text labels or the left or right half of a 128-pixel-wide image. Touch down and move only
 * highlight the candidate through pressPos. Lifting the finger commits the choice through
 * selectPos, which records latestPos, swaps in the selected image and loads that page's raw
 * resource into the WebView. A WebChromeClient copies load progress into the title, the window
 * progress and a local ProgressBar. The POS_LEFT and POS_RIGHT values are also indexes into texts
 * and dataResIdx, so both arrays must keep left at 0 and right at 1.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.galbetec.filler.R;
import org.galbetec.filler.util.IOSaveRestore;

public class AboutActivity extends Activity {

	public  static 	final String		TAG="DBG_TestAboutActivity";
	private static	final int			POS_LEFT=0;
	private static	final int			POS_RIGHT=1;	
	private static	final int			POS_NONE=-1;	
	
	/**
	 * The last side committed by selectPos; it starts at the left.
	 */
	private int 						latestPos=POS_LEFT;
	private TextView[]					texts=null;
	private int[]						dataResIdx={R.raw.about_filler_html,R.raw.about_galbetec_html};
	private String[]					dataResIdxAssesst={IOSaveRestore.HTML_ABOUT_FILLER,IOSaveRestore.HTML_ABOUT_GALBETEC};
	private ImageView 					image=null;
	private WebView						webView=null;
	private ProgressBar					progress=null;
	
	/**
	 * The image width in pixels that the touch handler assumes; the split point is IMG_WIDTH / 2 =
	 * 64.
	 */
	private final int 					IMG_WIDTH = 128;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Turns the window-level progress indicator on; onProgressChanged feeds it below.
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		setContentView(R.layout.test_about);
		this.setTitle(R.string.about_title);
		image=(ImageView) findViewById(R.id.test_about_image_press);
		webView=(WebView) findViewById(R.id.test_about_vebview);
		progress=(ProgressBar) findViewById(R.id.about_progress);
		texts=new TextView[]
			       {
					(TextView)findViewById(R.id.about_text_filler),
					(TextView)findViewById(R.id.about_text_galbetec)
			       };
		
		webView.getSettings().setJavaScriptEnabled(true);
		final Activity 					activity = this;
		webView.setWebChromeClient(new WebChromeClient() {
	        public void onProgressChanged(WebView view, int newProgress) {
	        				activity.setTitle(R.string.about_title_loading);
	        				// The WebView reports progress from 0 to 100, while
	        				// Activity.setProgress takes 0 to 10000, hence the factor 100: for
	        				// example, 45 becomes 4500.
	        				activity.setProgress(newProgress * 100);
	        				progress.setProgress(newProgress);
	        				if(progress.getVisibility() != View.VISIBLE)
	        					progress.setVisibility(ProgressBar.VISIBLE);
	        				activity.setProgressBarIndeterminate(true);
	        				// Only a value of 100 restores the title, resets the local bar and
	        				// hides it. Every lower value shows the bar again and sets the loading
	        				// title.
	        				if(newProgress>99) {			        
	        					activity.setTitle(R.string.about_title);
	        					progress.setProgress(0);
	        					progress.setVisibility(ProgressBar.GONE);
	        					activity.setProgressBarIndeterminate(false);
	        				}
	        			}
					});
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        // A load error shows up only as a short toast with the WebView's description text.
		        Toast.makeText(AboutActivity.this, "error: "+description, Toast.LENGTH_SHORT).show();
		    }
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		
		OnTouchListener 				tl = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that maps to neither side keeps POS_NONE, and both pressPos and
				// selectPos ignore it.
				int			pos=POS_NONE;
				switch (v.getId()) {
				case R.id.about_text_galbetec:	pos=POS_RIGHT;break;
				case R.id.about_text_filler:pos=POS_LEFT;break;
				case R.id.test_about_image_press:{
					// left half of the image selects the left page, right half the right one
					float w=event.getX();
					// The bounds are strict, so x = 0, x = 64, x = 128 and anything outside give
					// no side. For example, x = 30 selects left, x = 100 selects right, and x = 64
					// selects nothing.
					if(w>0 && w<IMG_WIDTH/2) pos=POS_LEFT;
					if(w>IMG_WIDTH/2 && w<IMG_WIDTH) pos=POS_RIGHT;
					}
					break;

				default:
					break;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressPos(pos);
					break;
				case MotionEvent.ACTION_MOVE:
					pressPos(pos);
					break;
				case MotionEvent.ACTION_UP:
					selectPos(pos);
					
					break;
				}
				
				// Returning true consumes the event, so the same view keeps receiving the MOVE and
				// UP events of the gesture.
				return true;
			}};
		
		image.setOnTouchListener(tl);
		for(int i=0;i<texts.length;i++)
			texts[i].setOnTouchListener(tl);
		// The left page is shown first, just as if the left side had been tapped and released.
		selectPos(POS_LEFT);
	}
	
	/**
	 * Gives pressed-state feedback only: it sets the label backgrounds and the pressed image, but
	 * it neither records the side nor loads a page.
	 */
	private void pressPos(int pos) {
		switch (pos) {
		case POS_LEFT:
			texts[POS_RIGHT].setBackgroundResource(R.drawable.about_text_view_unsel);
			texts[POS_LEFT].setBackgroundResource(R.drawable.about_text_view_sel);
			image.setImageResource(R.drawable.brain_left_pressed_x128_1);
			break;
		case POS_RIGHT:
			texts[POS_LEFT].setBackgroundResource(R.drawable.about_text_view_unsel);
			texts[POS_RIGHT].setBackgroundResource(R.drawable.about_text_view_sel);
			image.setImageResource(R.drawable.brain_right_pressed_x128_1);
			break;
		case POS_NONE:
			break;
		}
	}
	
	private void selectPos(int pos) {
		switch (pos) {
		case POS_LEFT:
			latestPos=POS_LEFT;
			texts[POS_RIGHT].setBackgroundResource(R.drawable.about_text_view_unsel);
			texts[POS_LEFT].setBackgroundResource(R.drawable.about_text_view_sel);
			image.setImageResource(R.drawable.brain_left_selected_x128_1);
			break;
		case POS_RIGHT:
			latestPos=POS_RIGHT;
			texts[POS_LEFT].setBackgroundResource(R.drawable.about_text_view_unsel);
			texts[POS_RIGHT].setBackgroundResource(R.drawable.about_text_view_sel);
			image.setImageResource(R.drawable.brain_right_selected_x128_1);
			break;
		case POS_NONE:
			break;
		}
		// pos is above -1 only for left or right, and that value indexes dataResIdx. stopLoading
		// cancels any page still loading before the new HTML replaces it.
		if(pos>POS_NONE) {
			webView.stopLoading();
			webView.loadDataWithBaseURL(
				"file:///android_asset/",
				IOSaveRestore.loadRawResourceToHTMLString(getResources(), dataResIdx[pos]),
				"text/html",
				"UTF-8",
				null);
		}
	}
}
