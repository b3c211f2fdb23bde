/*
 * Feeds an ExpandableListView from a MatchData built with the argument 4. Each group is an entry
 * of matchData.levels, and its children are the rounds in matchData.rounds for that group. Each
 * child row shows two player names, looked up in StaticGameRes.players through the round's
 * players_id. Group and child objects are returned as null and every id as 0, so the list depends
 * only on the views this adapter builds.
 */
package org.galbetec.filler.test;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.res.StaticGameRes;

public class TestStackExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept to fetch the marker drawable through getResources() each time a child row is bound.
	 */
	private Context						context=null;
	private MatchData					matchData=null;
	private LayoutInflater				inflater=null;
	
	public TestStackExpandAdapter(Context context) {
		super();
		this.context=context;
		// getGroupCount reads levels.length and getChildrenCount indexes rounds by the same group
		// position, so rounds needs at least as many entries as levels.
		matchData=new MatchData(4);
		inflater=LayoutInflater.from(context);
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
	public View getChildView(int groupPosition, int childPosition, 
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row is reused and its icons and names
		// are all overwritten below, so no text from a previous row remains.
		if(convertView==null)
			convertView=inflater.inflate(R.layout.test_stacked_activity_adapter_children, null);
		ImageView			iv0 = (ImageView) convertView.findViewById(R.id.test_stacked_children_icon_0);
		ImageView			iv1 = (ImageView) convertView.findViewById(R.id.test_stacked_children_icon_1);
		TextView			tv0 = (TextView) convertView.findViewById(R.id.test_stacked_children_pname_0);
		TextView			tv1 = (TextView) convertView.findViewById(R.id.test_stacked_children_pname_1);
		// One winner_marker_0 drawable is loaded and set on both icons, so the two players' icons
		// look the same.
		Drawable			dr0 = context.getResources().getDrawable(R.drawable.winner_marker_0);
		
		iv0.setImageDrawable(dr0);iv1.setImageDrawable(dr0);
		// players_id[0] and players_id[1] of the round are used as indexes into
		// StaticGameRes.players to get the two names.
		tv0.setText(StaticGameRes.players[matchData.rounds[groupPosition][childPosition].players_id[0]].getName());
		tv1.setText(StaticGameRes.players[matchData.rounds[groupPosition][childPosition].players_id[1]].getName());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return matchData.rounds[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return matchData.levels.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView==null)
			convertView=inflater.inflate(R.layout.test_stacked_activity_adapter_group, null);
		TextView			descr = (TextView) convertView.findViewById(R.id.test_stacked_group_descr);
		TextView			state = (TextView) convertView.findViewById(R.id.test_stacked_group_state);
		
		descr.setText(matchData.levels[groupPosition].levelDescr);
		// The group header shows the number of rounds in that group, followed by a fixed "/0".
		state.setText("non-fibished [" + matchData.rounds[groupPosition].length + "/0]");
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Returns false, which fits the constant 0 ids given for groups and children.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {		
		// Child rows can't be selected, so tapping a round does nothing beyond what the list view
		// does itself.
		return false;
	}

}
