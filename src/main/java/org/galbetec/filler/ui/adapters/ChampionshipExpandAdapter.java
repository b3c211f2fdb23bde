/*
 * Expandable list of a championship in which groups are levels and children are two-player rounds.
 * Counts come from ChampionShipHelper. Each child reads
 * getChampionatData()[group].getRounds()[child] to show player names, winner markers and a
 * background for finished, current or unstarted rounds. Each group shows the level name, the
 * finished and total round counts, and a background set by comparing its position with
 * getCurrentLevel(). All drawables are loaded once in the constructor and reused for every row.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;

public class ChampionshipExpandAdapter extends BaseExpandableListAdapter{

	private Context context=null;
	private ChampionShipHelper chmpshipHelper=null;
	private LayoutInflater inflater=null;
	
	private static final int DRAWABLE_0_ID=R.drawable.winner_marker_0;
	private static final int DRAWABLE_1_ID=R.drawable.winner_marker_1;
	private static final int DRAWABLE_NONE_ID=R.drawable.trx32;
	
	private static final int NON_STARTED_BG_DRAWABLE_ID=R.drawable.button_9patch_nonstarted_x64;
	private static final int FINISHED_BG_DRAWABLE_ID=R.drawable.button_9patch_x64;//FINISHED GAME
	private static final int CURRENT_BG_DRAWABLE_ID=R.drawable.button_9patch_current_x64;//CURRENT LEVEL

	/**
	 * Each marker and background Drawable is a single instance set on every row that needs it.
	 */
	private Drawable win_none=null;
	private Drawable win_0=null;
	private Drawable win_1=null;
	
	private Drawable bg_nonstarted=null;
	private Drawable bg_finished=null;
	private Drawable bg_current=null;

	public ChampionshipExpandAdapter(Context context,ChampionShipHelper chmpshipHelper){
		this.context=context;
		this.chmpshipHelper=chmpshipHelper;
		inflater=LayoutInflater.from(context);
		initDrawables(context.getResources());
	}

	private void initDrawables(final Resources res){

		win_none=res.getDrawable(DRAWABLE_NONE_ID);
		win_0=res.getDrawable(DRAWABLE_0_ID);
		win_1=res.getDrawable(DRAWABLE_1_ID);
		 
		bg_nonstarted=res.getDrawable(NON_STARTED_BG_DRAWABLE_ID);
		bg_finished=res.getDrawable(FINISHED_BG_DRAWABLE_ID);
		bg_current=res.getDrawable(CURRENT_BG_DRAWABLE_ID);
		 
		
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
		
		// There is no view holder, so the child views are looked up again on each bind.
		ImageView[] iv=new ImageView[2];
		TextView[] tv=new TextView[2];
		
		//if holder not exists - create
		if(convertView==null){
			convertView=inflater.inflate(R.layout.test_stacked_activity_adapter_children, null);
		}
		
		iv[0]=(ImageView)convertView.findViewById(R.id.test_stacked_children_icon_0);
		iv[1]=(ImageView)convertView.findViewById(R.id.test_stacked_children_icon_1);
		tv[0]=(TextView)convertView.findViewById(R.id.test_stacked_children_pname_0);
		tv[1]=(TextView)convertView.findViewById(R.id.test_stacked_children_pname_1);
		LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.test_stacked_children_layout);
		RoundData roundData=chmpshipHelper.getChampionatData()[groupPosition].getRounds()[childPosition];
		int[] pids=roundData.players_id;

		for(int i=0;i<2;i++){
		
			// A negative player id marks a slot whose player is not yet decided, shown as "?".
			if(pids[i]<0){
				tv[i].setText("?");
			}else{
				tv[i].setText(StaticGameRes.players[pids[i]].getName());
			}
			
			
			
		}
		
		// The winning side always gets win_1 and the other side win_0: winner 0 marks the first
		// player, and any other non-negative value marks the second.
		if(roundData.winner>-1){
			if(roundData.winner==0){
				iv[0].setBackgroundDrawable(win_1);
				iv[1].setBackgroundDrawable(win_0);
			}else{
				iv[0].setBackgroundDrawable(win_0);
				iv[1].setBackgroundDrawable(win_1);
			}
			
			layout.setBackgroundDrawable(bg_finished);

		}else{//no winner
			iv[0].setBackgroundDrawable(win_none);
			iv[1].setBackgroundDrawable(win_none);
			// An unplayed round is highlighted as current only when its level is the current level
			// and its index equals that level's current round index; every other unplayed round
			// gets the non-started background.
			if(groupPosition==chmpshipHelper.getCurrentLevel()
			 && childPosition==chmpshipHelper.getChampionatData()[groupPosition].getCurrentRoundIdx()){
				layout.setBackgroundDrawable(bg_current);
			}else{
				layout.setBackgroundDrawable(bg_nonstarted);
			}
		}
		

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return chmpshipHelper.getNumLevelRounds(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return chmpshipHelper.getNumLevels();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		//if holder not exists - create
		if(convertView==null){
			convertView=inflater.inflate(R.layout.test_stacked_activity_adapter_group, null);
		}
		TextView descr=(TextView)convertView.findViewById(R.id.test_stacked_group_descr);
		TextView state=(TextView)convertView.findViewById(R.id.test_stacked_group_state);
		
		final int realGroupPos=groupPosition;
		// championshiLevelsNames is indexed by group position, so it needs at least getNumLevels()
		// entries.
		descr.setText(StaticGameRes.championshiLevelsNames[realGroupPos]);
		final int currLevel=chmpshipHelper.getCurrentLevel();
		
		
		// The three checks are exclusive. With currLevel 1, group 0 gets the _nonstarted drawable,
		// group 1 gets _current, and group 2 gets the plain one.
		if(groupPosition>currLevel){
			state.setBackgroundResource(R.drawable.th3_bg_championship_number);
		}
		if(groupPosition==currLevel){
			state.setBackgroundResource(R.drawable.th3_bg_championship_number_current);
		}
		if(groupPosition<currLevel){
			state.setBackgroundResource(R.drawable.th3_bg_championship_number_nonstarted);
		}
		
		// For example, 2 of 4 rounds done gives "[2 / 4]", and " *" is added below when
		// isRoundFinished() is true.
		String strState="["+chmpshipHelper.getChampionatData()[realGroupPos].getNumberFinishedRounds()+" / "+chmpshipHelper.getChampionatData()[realGroupPos].getNumRounds()+"]";
		
		//set final round flag
		if(chmpshipHelper.getChampionatData()[groupPosition].isRoundFinished()){
			strState+=" *";
		}
		
		state.setText(strState);
		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are always 0, so stable ids are not claimed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rounds are for display only and cannot be selected.
		return false;
	}

	
}
