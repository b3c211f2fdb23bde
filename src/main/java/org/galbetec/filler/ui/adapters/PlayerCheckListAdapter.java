/*
 * Checkable list with one row per StaticGameRes.players entry, backed by a boolean array in which
 * index i is player i's selection. The array given to the constructor or to setCheckedPlayers is
 * kept by reference, so selectAll and checkPosition change the caller's array. A null array at
 * construction is replaced by a new one with every player selected. Rows keep their child views in
 * a ViewHolder stored in the view tag.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import org.galbetec.filler.R;
import org.galbetec.filler.res.StaticGameRes;

public class PlayerCheckListAdapter extends BaseAdapter{
	static class ViewHolder{
		public CheckedTextView text;
		ImageView icon;
	}
	private Context context=null;
	private LayoutInflater lInflater=null;
	/**
	 * Its length should match StaticGameRes.players.length, because getView and checkPosition
	 * index it by list position.
	 */
	private boolean[] checkedPlayers;
	
	
	
	public PlayerCheckListAdapter(Context context,boolean[] checkedPlayers) {
		this.context=context;
		lInflater=LayoutInflater.from(this.context);
		
		if(checkedPlayers!=null){
			this.checkedPlayers=checkedPlayers;
		}else{
			//non-valid boolean array - create its own
			this.checkedPlayers=new boolean[StaticGameRes.players.length];
			//All players should be selected
			for(int i=0;i<this.checkedPlayers.length;i++){
				this.checkedPlayers[i]=true;
			}
		}
	}
	
	public void setCheckedPlayers(boolean[] checkedPlayers){
		this.checkedPlayers=checkedPlayers;
		notifyDataSetInvalidated();
	}
	
	/**
	 * Stops at the first true entry; a null or all-false array gives false.
	 */
	public boolean isHasSelectedPlayers(){
		boolean ret=false;
		if(this.checkedPlayers!=null){
			for(int i=0;i<this.checkedPlayers.length;i++){
				if(this.checkedPlayers[i]){
					ret=true;
					break;
				}
			}
		}
		
		return ret;//false by default
	}
	
	public void selectAll(boolean select){
		// Assumes a non-null array; after setCheckedPlayers(null) this loop throws
		// NullPointerException.
		for(int i=0;i<this.checkedPlayers.length;i++){
			this.checkedPlayers[i]=select;
		}
		notifyDataSetInvalidated();
	}
	
	public boolean[] getCheckedPlayers(){
		return checkedPlayers;
	}
	
	public int getNumCheckedPlayers(){
		int counter=0;
		for(int i=0;i<checkedPlayers.length;i++){
			counter+=checkedPlayers[i]?1:0;
		}
		return counter;
	}
	
	public void checkPosition(int position){
		// Toggles a single entry, so true becomes false, and redraws the rows.
		this.checkedPlayers[position]=!this.checkedPlayers[position];
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return StaticGameRes.players.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
	
		//if holder not exists - create
		if(convertView==null){
			convertView=lInflater.inflate(R.layout.layout_players_checked_item, null);
			holder=new ViewHolder();

			holder.text=(CheckedTextView)convertView.findViewById(R.id.item_checked_list_players_name);
			holder.icon=(ImageView)convertView.findViewById(R.id.item_checked_list_players_icon);
			
			// The holder goes into the tag so that recycled rows skip findViewById and are only
			// rebound with this position's name, check state and bitmap.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		//set data
		holder.text.setText(StaticGameRes.players[position].getName());
		holder.text.setChecked(checkedPlayers[position]);
		holder.icon.setImageBitmap(StaticGameRes.players[position].getPlayerBitmap());
		
		return convertView;
	}

}
