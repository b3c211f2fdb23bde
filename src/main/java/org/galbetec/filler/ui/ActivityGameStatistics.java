/*
 * Shows game statistics in three tabs that are built on demand: a per-player "won/total" list, an
 * expandable detailed list, and a rating list that follows the sorted score array. onCreate loads
 * the sorted scores, registers this activity as the content factory for every tab and restyles the
 * tab bar. The tab host then calls createTabContent with each tab's tag. Long-pressing a row in
 * the simple or rating list opens a dialog with that player's results per game type, built by
 * createDialogEx from the player id.
 */
package org.galbetec.filler.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.adapters.StatExpandleListAdapter;
import org.galbetec.filler.ui.adapters.StatListAdapter;
import org.galbetec.filler.ui.adapters.StatListAdapterRating;
import org.galbetec.filler.util.PlayerScored;

public class ActivityGameStatistics extends TabActivity
		implements TabHost.TabContentFactory {
	
	private final static String TAG = "DBG_TabStat";
	
	/**
	 * Dialog type handled by createDialogEx; any other type yields no dialog.
	 */
	public final static int DIALOG_PLAYER_GT = 0;
	
	// tabs
	public final static String TAB_STAT_ALL = "tab0";
	public final static String TAB_STAT_DETAILED = "tab1";
    public final static String TAB_STAT_RATING = "tab2";
	
	// common
	protected LayoutInflater inflater = null;
	/**
	 * Players with scores, in the order returned by the sorted query; the rating list shows them
	 * in this order, and its long-click maps a row position back to a player id through this
	 * array.
	 */
	protected PlayerScored[] scores = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_game_statistics);
		
		TabHost tabHost = getTabHost();
		
		// Loaded before any tab is added, so the array is ready whenever the rating tab's content
		// is built.
		scores = DBGameWorker.getSortedScoredPlayers(this, true);
		
        // setup tab bar
		inflater = LayoutInflater.from(this);
		Resources res = getResources(); 
		// Each tab passes this activity as its content factory, so its view is created by
		// createTabContent with the tab's tag.
		tabHost.addTab(tabHost.newTabSpec(TAB_STAT_ALL)
				.setIndicator(res.getString(R.string.tab_stat_simple_title),
						res.getDrawable(R.drawable.stat_game_simple_x48))
				.setContent(this));
		tabHost.addTab(tabHost.newTabSpec(TAB_STAT_DETAILED)
				.setIndicator(res.getString(R.string.tab_stat_full_title),
						res.getDrawable(R.drawable.stat_game_detailed_x48))
				.setContent(this));
		tabHost.addTab(tabHost.newTabSpec(TAB_STAT_RATING)
				.setIndicator(res.getString(R.string.tab_stat_rating_title),
						res.getDrawable(R.drawable.stat_game_rating_x48))
				.setContent(this));
		
		// Replace the background of every tab indicator with the custom tab button drawable.
		TabWidget tw = getTabWidget();
		for(int i = 0; i < tw.getChildCount(); i++) {
			View v = tw.getChildAt(i); 
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.th3_tab_button));
		}
		
		// The bottom strips of the tab widget are private fields, so they are reached by
		// reflection and made accessible before being set; if the fields are absent or cannot be
		// set, the exception is only printed and the default strips stay.
		try {
			Field mBottomLeftStrip = tw.getClass().getDeclaredField("mBottomLeftStrip");
			Field mBottomRightStrip  = tw.getClass().getDeclaredField("mBottomRightStrip");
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

	}
	

	@Override
	public View createTabContent(String tag) {
		View v = null;
				
		// Returns null when the tag matches none of the three tabs.
		if(tag == TAB_STAT_ALL) {
			// stat_simple
			v = inflater.inflate(R.layout.layout_game_statistics_simple, null);
			((TextView)v.findViewById(R.id.stat_simple_header_text)).setText(R.string.tab_stat_simple_header_text);
			// fill data[win,total]*N and build adapter 
			ListView list = (ListView) v.findViewById(R.id.stat_simple_list);
			// Each row holds two counts shown as "first/second", so a row {3, 5} becomes "3/5".
			int stat[][] = DBGameWorker.getAllPlayersSimpleStatistics(this);
            String[] mString = new String[stat.length];
			for(int i = 0; i < stat.length; i++) {
				mString[i] = new String(Integer.toString(stat[i][0]) + "/" + Integer.toString(stat[i][1]));
			}
			list.setAdapter(new StatListAdapter(this, mString, inflater));
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int position, long arg3) {
			        	// The row position itself is passed as the player id; returning false
			        	// leaves the long click unconsumed.
			        	createDialogEx(DIALOG_PLAYER_GT, position).show();
			        	return false;
				}
            });
		}
        else if(tag == TAB_STAT_DETAILED) {
			// stat_detailed
			v = inflater.inflate(R.layout.layout_game_statistics_detailed, null);
			ExpandableListView elist = (ExpandableListView) v.findViewById(R.id.stat_detailed_list);
			// The detailed rows come entirely from the adapter, which receives only the context
			// and the inflater.
			elist.setAdapter(new StatExpandleListAdapter(this, inflater));
		}
        else if(tag == TAB_STAT_RATING) {
			// stat_simple
			v = inflater.inflate(R.layout.layout_game_statistics_simple, null);
			((TextView)v.findViewById(R.id.stat_simple_header_text)).setText(R.string.tab_stat_score_header_text);
			// fill data and build adapter 
			ListView list = (ListView) v.findViewById(R.id.stat_simple_list);
            list.setAdapter(new StatListAdapterRating(this, scores, inflater, true));
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                               int position, long arg3) {
						// Rows follow the sorted scores array, so the position is translated to
						// that player's id before the dialog is opened.
						createDialogEx(DIALOG_PLAYER_GT, scores[position].pid).show();
			        	return false;
				}
            });
        }

		return v;
	}
	
	// Dialog part
    private Dialog createDialogEx(int DIALOG_TYPE, int pid) {
		Dialog dialog = null;

		AlertDialog.Builder builder;
		switch(DIALOG_TYPE) {
			case DIALOG_PLAYER_GT: 
				// Index 0 holds the single-game pair and index 1 the tournament pair, matching the
				// order of tscores below; each pair is printed as "a/b".
				int[][] playerGTStat = DBGameWorker.getPlayerGTStatistics(this, pid);
				
				View v = inflater.inflate(R.layout.statistics_dialog_player_gtype_results, null);
				TextView[] tscores = { 
						(TextView)v.findViewById(R.id.stat_dialog_player_gtype_singlegame_score),
						(TextView)v.findViewById(R.id.stat_dialog_player_gtype_tourn_score)};
				
				for(int i = 0; i < tscores.length; i++) {
					tscores[i].setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
					tscores[i].setText(Integer.toString(playerGTStat[i][0]) + "/" + Integer.toString(playerGTStat[i][1]));
				}
				
				builder = new AlertDialog.Builder(this);
				// pid also indexes StaticGameRes.players for the title and icon, so it must lie
				// within that array; the positive button has no listener and only closes the
				// dialog.
				dialog = builder.setTitle(StaticGameRes.players[pid].getName())
					.setIcon(new BitmapDrawable(StaticGameRes.players[pid].getPlayerBitmap()))
					.setView(v)
					.setPositiveButton(R.string.okbutton_dialog, null)
					.create(); 
				break;
	
			default:
				break;
		}
		// Null for any type other than DIALOG_PLAYER_GT.
		return dialog;
	} 	
}
