/*
 * Builds a head-to-head statistics table with one group per player in StaticGameRes.players. Under
 * each group is one child per opponent, showing a pair of figures. All figures are read once in
 * the constructor from a readable database and turned into text in dsstat, so scrolling never
 * touches the database. Group and child views are inflated fresh on every call, without reuse.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.res.StaticGameRes;

public class StatExpandleListAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * dsstat[i][j] holds the text for player i against player j; for example, values 3 and 5
	 * become "3 | 5". Entries the query does not cover stay null.
	 */
	private String[][] dsstat = null;
	
	public StatExpandleListAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		
		// A square table sized by the player count; the inner loop fills only as many columns as
		// the query returns rows.
		dsstat = new String[StaticGameRes.players.length][StaticGameRes.players.length]; 
		DBGameWorker.DBGameHelper dbHelper = new DBGameWorker.DBGameHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		for (int i = 0; i < StaticGameRes.players.length; i++) {
			// Each intBuff row j is read as a pair at index 0 and 1, for player i against player
			// j.
			int[][] intBuff = DBGameWorker.getOnePlayerSimpleStatistics(db, context, i);
			for (int j = 0; j < intBuff.length; j++) {
				dsstat[i][j] = intBuff[j][0] + " | " + intBuff[j][1];
			}
		}
		
		// The database and helper are closed once every player has been read; later callbacks only
		// read dsstat.
		db.close();
		dbHelper.close();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(
		int groupPosition,
		int childPosition,
		boolean isLastChild,
		View convertView,
		ViewGroup parent
	) {
		View v = inflater.inflate(R.layout.layout_game_statistics_item, null);
		TextView t0 = (TextView)v.findViewById(R.id.stat_item_text_pname);
		TextView t1 = (TextView)v.findViewById(R.id.stat_item_text_score);
		String str = StaticGameRes.players[groupPosition].getName() + " vs " + StaticGameRes.players[childPosition].getName();
		t0.setText(str);
		// Joining with "" turns a null entry into the text "null" instead of throwing.
		str = "" + dsstat[groupPosition][childPosition];
		t1.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
		t1.setText(str);
		
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has one child per player, the group's own player included.
		return StaticGameRes.players.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return StaticGameRes.players.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(
		int groupPosition,
		boolean isExpanded,
		View convertView,
		ViewGroup parent
	) {
		View v = inflater.inflate(R.layout.layout_game_statistics_item_group, null);
		TextView t = (TextView)v.findViewById(R.id.stat_item_text);
		ImageView iv = (ImageView)v.findViewById(R.id.stat_item_icon);
		t.setText(StaticGameRes.players[groupPosition].getName());
		iv.setImageBitmap(StaticGameRes.players[groupPosition].getPlayerBitmap());
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows only display figures and cannot be selected.
		return false;
	}

}
