/*
 * Lists every entry of StaticGameRes.players as a row with its name, bitmap and description. A row
 * gets a lock image when humanScore is below that row's score in playersScores. toggleSelectedItem
 * keeps at most one row selected, and only that row shows its description. Each toggle calls
 * notifyDataSetChanged so getView redraws the rows with the new selection. Row views are reused
 * through a ViewHolder stored in the view tag.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PlayerScored;

public class PlayerInfoListAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater lInflater = null;
	/**
	 * -1 means no row is selected, so every description stays hidden.
	 */
	private int selectedItem = -1;
	private int humanScore = 0;
	/**
	 * Read by the same position as StaticGameRes.players, so it needs at least as many entries as
	 * getCount returns.
	 */
	private PlayerScored[] playersScores = null;
	
	public PlayerInfoListAdapter(final Context context, final int humanScore, final PlayerScored[] playersScores) {
		this.context = context;
		this.lInflater = LayoutInflater.from(this.context);
		this.humanScore = humanScore;
		this.playersScores = playersScores;
	}
	
	@Override
	public int getCount() {
		return StaticGameRes.players.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, so callers look players up by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Toggling the selected row again clears the selection, and toggling another row moves it
	 * there. For example, with row 2 selected, toggleSelectedItem(2) sets -1 and
	 * toggleSelectedItem(4) sets 4.
	 */
	public void toggleSelectedItem(int pos) {
		if (selectedItem != pos) {
			selectedItem = pos;
		}
		else {
			selectedItem = -1;
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.layout_players_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.list_player_info_name);
			holder.icon = (ImageView)convertView.findViewById(R.id.list_player_info_icon);
			holder.info = (TextView)convertView.findViewById(R.id.list_player_info_description);
			holder.lockImg = (ImageView)convertView.findViewById(R.id.list_player_info_lock_img);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		holder.name.setText(StaticGameRes.players[position].getName());
		holder.icon.setImageBitmap(StaticGameRes.players[position].getPlayerBitmap());
		holder.info.setText(StaticGameRes.players[position].getInfo());
		// The lock shows only when the row's score is strictly above humanScore, so equal scores
		// count as unlocked.
		if (humanScore < playersScores[position].score) {
			holder.lockImg.setVisibility(View.VISIBLE);
		} else {
			holder.lockImg.setVisibility(View.INVISIBLE);
		}
		// Visibility is set in both branches because a reused view may still carry another row's
		// state.
		if (selectedItem != position)
			holder.info.setVisibility(View.GONE);
		else
			holder.info.setVisibility(View.VISIBLE);

		return convertView;
	}
	
	static class ViewHolder {
		TextView name = null;
		ImageView icon = null;
		TextView info = null;
		ImageView lockImg = null;
		Button button = null;
	}
}
