/*
 * Spinner form of PlayerSelectAdapter. getView, which a Spinner uses for the closed control, shows
 * only the player bitmap from a compact dropdown layout. getDropDownView shows name and bitmap,
 * using the parent's row layout and ViewHolder. Both methods read StaticGameRes.players by
 * position and reuse views through their tags, and each keeps its own holder type.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;

public class PlayerSelectSpinnerAdapter extends PlayerSelectAdapter implements SpinnerAdapter {
	/**
	 * Set to the same objects as the parent's fields of the same name, which they hide.
	 */
	Context context = null;
	Game game = null;

	public PlayerSelectSpinnerAdapter(Context context, Game game) {
		super(context, game);
		this.context = context;
		this.game = game;
	}

	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent) {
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

		holder.text.setText(StaticGameRes.players[position].getName());
		holder.icon.setImageBitmap(StaticGameRes.players[position].getPlayerBitmap());

		return convertView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the icon is bound, and a reused view must carry the ViewHolderDropDown tag set
		// here.
		ViewHolderDropDown holder = null;
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.layout_dialog_select_player_spinner_dropdown, null);
			holder = new ViewHolderDropDown();
			holder.icon = (ImageView)convertView.findViewById(R.id.dialog_player_select_img);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolderDropDown)convertView.getTag();

		holder.icon.setImageBitmap(StaticGameRes.players[position].getPlayerBitmap());
		return convertView;
	}
	
	static class ViewHolderDropDown{
		ImageView icon;
	}
}
