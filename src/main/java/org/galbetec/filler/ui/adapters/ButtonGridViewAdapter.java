/*
 * Grid adapter with one cell per game color, serving as the color buttons. A cell is enabled only
 * while the panel state is on and its position differs from disabled_color_idx. getView applies
 * the same rule to pick the normal or disabled look, drawn from StaticGameRes bitmaps or colors
 * depending on game.isDrawBitmaps().
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;

public class ButtonGridViewAdapter extends BaseAdapter{

	private Context context;
	private Game game;
	/**
	 * Position of the one color that cannot be picked; it starts at 0.
	 */
	private int disabled_color_idx=0;//disabled_color
	private boolean isEnabledPanel=false;
	
	public ButtonGridViewAdapter(Context context,Game game){
		this.context=context;
		this.game=game;
		this.isEnabledPanel=false;//disabled on default
	}
	
	public void setDisabledColorIdx(int disabled_color_idx){
		this.disabled_color_idx=disabled_color_idx;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount(){
		return game.getNumColors();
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
	public boolean isEnabled(int position) {
		if(!isEnabledPanel){
			return false;
		}
		return (position!=disabled_color_idx);
	}

	public void setEnabledPanelState(boolean state){
		// Unlike setDisabledColorIdx, this does not notify the adapter, so cells keep their old
		// backgrounds until the grid is refreshed.
		isEnabledPanel=state;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		
		if(convertView==null){
			v=new View(context);
			v.setPadding(0, 0, 0, 0);
			// Cells are a fixed 32 by 32 pixels with no padding.
			v.setLayoutParams(new AbsListView.LayoutParams(32, 32));
		}else{
			v=convertView;
		}

		// Matches isEnabled: only an enabled cell that is not the disabled color gets the normal
		// bitmap or color, and every other cell gets the disabled or dark one.
		if(isEnabledPanel && disabled_color_idx!=position){
			if(game.isDrawBitmaps()){
				v.setBackgroundDrawable(StaticGameRes.buttons_bitmap[position]);
			}else{
				v.setBackgroundColor(StaticGameRes.colors[position]);
			}
		}else{
			if(game.isDrawBitmaps()){
				v.setBackgroundDrawable(StaticGameRes.buttons_bitmap_disabled[position]);
			}else{
				v.setBackgroundColor(StaticGameRes.colors_dark[position]);
			}
		}
		return v;
	}
	
	
	
}
