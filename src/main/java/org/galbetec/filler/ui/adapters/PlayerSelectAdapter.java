/*
 * Shows each entry of StaticGameRes.players as a row with its name and bitmap. It inflates
 * layout_dialog_select_player only for new views and reuses older ones through the ViewHolder in
 * the view tag. The row count comes from the static array, so the Game passed in is only stored
 * here.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;

public class PlayerSelectAdapter extends BaseAdapter {
	
	Context context = null;
	Game game = null;
	/**
	 * Package-visible, so PlayerSelectSpinnerAdapter inflates its own rows with it.
	 */
	LayoutInflater lInflater = null;
	
	public PlayerSelectAdapter(Context context, Game game) {
		this.context = context;
		this.game = game;
		lInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return StaticGameRes.players.length;
	}

	@Override
	public Object getItem(int position) {
		// The position doubles as the item, so a selection maps straight to a player index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.layout_dialog_select_player, null);
			holder = new ViewHolder();
			holder.text = (TextView)convertView.findViewById(R.id.dialog_player_select_txt);
			holder.icon = (ImageView)convertView.findViewById(R.id.dialog_player_select_img);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		// Text and bitmap are set on every call, so a reused view never shows an earlier row's
		// player.
		holder.text.setText(StaticGameRes.players[position].getName());
		holder.icon.setImageBitmap(StaticGameRes.players[position].getPlayerBitmap());
		
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView icon;
	}
	
}
