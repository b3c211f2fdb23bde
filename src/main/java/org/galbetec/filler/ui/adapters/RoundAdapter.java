/*
 * Draws each RoundData as a row with two player names, win markers, a status image and a
 * background color. A round whose winner is below 0 counts as not played and gets neutral markers.
 * Otherwise winner 0 or any other value decides which side gets winner_marker_1. Names come from
 * StaticGameRes.players through each round's players_id. Rows are reused through a ViewHolder kept
 * in the view tag.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.galbetec.filler.R;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;

public class RoundAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Sets the row count, and each entry needs players_id with two valid indexes into
	 * StaticGameRes.players.
	 */
	private RoundData[] rounds = null;
	
	public RoundAdapter(Context context, RoundData[] rounds) {
		this.context = context;
		this.rounds = rounds;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return rounds.length;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_turn_game_round, null);
			holder = new ViewHolder();
			holder.text_p0 = (TextView)convertView.findViewById(R.id.turn_round_player_0);
			holder.text_p1 = (TextView)convertView.findViewById(R.id.turn_round_player_1);
			holder.img_p0 = (ImageView)convertView.findViewById(R.id.turn_round_player0_winimg);
			holder.img_p1 = (ImageView)convertView.findViewById(R.id.turn_round_player1_winimg);
			holder.img_led = (ImageView)convertView.findViewById(R.id.turn_round_led_img);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.turn_round_lbg);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		// players_id holds indexes into StaticGameRes.players, not player objects.
		holder.text_p0.setText(StaticGameRes.players[rounds[position].players_id[0]].getName());
		holder.text_p1.setText(StaticGameRes.players[rounds[position].players_id[1]].getName());
		
		// Every view property is set in both branches, so a reused row never keeps an earlier
		// round's markers or colors.
		if (rounds[position].winner > -1) {
			// Winner 0 marks the first player, and any other non-negative value marks the second.
			// For example, winner 1 gives img_p0 winner_marker_0 and img_p1 winner_marker_1.
			if (rounds[position].winner == 0) {
				holder.img_p0.setImageResource(R.drawable.winner_marker_1);
				holder.img_p1.setImageResource(R.drawable.winner_marker_0);
			}
			else {
				holder.img_p0.setImageResource(R.drawable.winner_marker_0);
				holder.img_p1.setImageResource(R.drawable.winner_marker_1);
			}
			holder.layout.setBackgroundColor(context.getResources().getColor(R.drawable.color_round_game_bg_is_played));
			holder.img_led.setImageResource(R.drawable.th3_point_red);
		}
		else {
			// An unplayed round shows the same trx32 image for both sides, the black status image
			// and the not-played background.
			holder.img_p0.setImageResource(R.drawable.trx32);
			holder.img_p1.setImageResource(R.drawable.trx32);
			holder.layout.setBackgroundColor(context.getResources().getColor(R.drawable.color_round_game_bg_not_played));
			holder.img_led.setImageResource(R.drawable.th3_point_black);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView text_p0, text_p1;
		ImageView img_p0, img_p1;
		LinearLayout layout;
		ImageView img_led;
	}
}
