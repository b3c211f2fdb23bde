/*
 * A two-tab help screen: one tab lists players ranked by stored score, the other renders a raw
 * HTML help page in a WebView. onCreate adds the tabs, restyles them, sets up the WebView, and
 * then loads the scores. The human's score (pid 0) decides which list rows can be expanded and
 * which show a locked message. The help page loads only when its tab is selected, through a
 * listener that reads the webView field assigned later in onCreate.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.ui.adapters.PlayerInfoListAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.PlayerScored;

public class HelpActivity extends TabActivity {
	
	private static final String TAG = "DEBUG_HelpActivity";
	
	private static final String TAB_PLAYERS = "tplayers";
	private static final String TAB_QHELP = "thelp";
	
	private ListView listPlayerInfo = null;
	private PlayerScored[] scoredPlayers = null;
	private int humanScore = -1;
	
	private WebView webView = null;
	private ProgressBar progress = null;
	
	/**
	 * Returns the score of the entry with pid 0, or -1 when none exists or the array is empty. For
	 * example, entries {pid 2, 40} and {pid 0, 15} give 15.
	 */
	private int getHumanScore(PlayerScored[] scores) {
		for (PlayerScored player : scores) {
			if (player.pid == 0) return player.score;
		}
		return -1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.layout_game_help);

		TabHost tabHost = getTabHost();
		Resources res = getResources();
		
		tabHost.addTab(tabHost.newTabSpec(TAB_PLAYERS)
				.setIndicator(res.getString(R.string.tabview_help_players))
				.setContent(R.id.tab_info_plyers)
		);
		tabHost.addTab(tabHost.newTabSpec(TAB_QHELP)
				.setIndicator(res.getString(R.string.tabview_help_help))
				.setContent(R.id.tab_info_help)
		);
		
		
		// Runs after both tabs are added, so each indicator view exists and gets the custom button
		// background.
		TabWidget tw = getTabWidget();
		for (int i = 0; i < tw.getChildCount(); i++) {
			View v = tw.getChildAt(i);
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.th3_tab_button));
		}
		
		// replace the strip drawables under the tabs via reflection on private TabWidget fields
		try {
			// If either private field cannot be found or set, the exception is printed and the
			// default strips stay in place.
			Field mBottomLeftStrip = tw.getClass().getDeclaredField("mBottomLeftStrip");
            Field mBottomRightStrip = tw.getClass().getDeclaredField("mBottomRightStrip");

            if (!mBottomLeftStrip.isAccessible()) {
                mBottomLeftStrip.setAccessible(true);
            }
            if (!mBottomRightStrip.isAccessible()) {
                mBottomRightStrip.setAccessible(true);
            }

            mBottomLeftStrip.set(tw, getResources().getDrawable(R.drawable.th3_tab_bar_pressed_left));	
            mBottomRightStrip.set(tw, getResources().getDrawable(R.drawable.th3_tab_bar_pressed_right));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Reloads the help HTML every time this tab is selected; stopLoading cancels any
				// load in progress first. The asset base URL lets relative links in the HTML
				// resolve to bundled assets.
				if (tabId.equalsIgnoreCase(TAB_QHELP)) {					
					webView.stopLoading();
					webView.loadDataWithBaseURL("file:///android_asset/", 
							IOSaveRestore.loadRawResourceToHTMLString(HelpActivity.this.getResources(), R.raw.help), "text/html", "UTF-8", null);
				}
			}
		});
		
		webView = (WebView)findViewById(R.id.test_about_vebview);
		progress = (ProgressBar)findViewById(R.id.about_progress);
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		final Activity activity = this;
		
		webView.setWebChromeClient(new WebChromeClient() {
			// Shows the bar while loading; any value above 99 resets it to 0 and hides it.
			public void onProgressChanged(WebView view, int progressValue) {
				progress.setProgress(progressValue);
				if (progress.getVisibility() != View.VISIBLE) progress.setVisibility(View.VISIBLE);
				((Activity)activity).setProgressBarIndeterminate(true);
				if (progressValue > 99) {
					progress.setProgress(0);
					progress.setVisibility(View.GONE);
				}
			}
		});			
		
	    webView.setWebViewClient(new WebViewClient() {
	        public void onReceivedError(WebView view, int errorCode, String description,
	        		String failingUrl) {
	        	 Toast.makeText(HelpActivity.this, "error: " + description, Toast.LENGTH_SHORT).show();
	        }
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	        }
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	        }
	     });
	    
		
		
		
		// list of players
				
		scoredPlayers = DBGameWorker.getSortedScoredPlayers(this, false);
		humanScore = getHumanScore(scoredPlayers);
		
		listPlayerInfo = (ListView)findViewById(R.id.help_player_list);
		listPlayerInfo.setAdapter(new PlayerInfoListAdapter(this, humanScore, scoredPlayers));
		listPlayerInfo.setFocusable(true);
		listPlayerInfo.setEnabled(true);
		
		listPlayerInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row expands only if the human's score is at least that player's score. When no
				// pid 0 entry exists, humanScore is -1, so every row with a non-negative score
				// shows the locked message.
				if (humanScore >= scoredPlayers[position].score) {
					((PlayerInfoListAdapter)listPlayerInfo.getAdapter()).toggleSelectedItem(position);		
				} else {
					UIUtils.makePlayerInfoLockedMsg(HelpActivity.this, position);					
				}
			}
		});
		
	}

}
