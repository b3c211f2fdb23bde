/*
 * Shows a ranked list from a PlayerScored array. Each row has the icon and name of the player at
 * data[position].pid and that entry's score, drawn in the digit font. The four-argument
 * constructor can turn on a place-number column counted from 1, and the three-argument one leaves
 * it off. Row views are reused through a ViewHolder stored in the view tag.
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
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PlayerScored;

public class StatListAdapterRating extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Rows follow the array order, so any ranking must be done before it is passed in. Each pid
	 * indexes StaticGameRes.players.
	 */
	private PlayerScored[] data = null;
	/**
	 * When true, each row shows its one-based place; for example, position 0 shows "1".
	 */
	private boolean isDrawPlaceNumber = false;

	public StatListAdapterRating(
		Context context,
		PlayerScored[] data,
		LayoutInflater inflater
	) {
		this.context = context;
		this.data = data;
		this.inflater = inflater;
		isDrawPlaceNumber = false;
	}
	
	public StatListAdapterRating(
			Context context,
			PlayerScored[] data,
			LayoutInflater inflater,
			boolean isDrawPlaceNumber
		) {
			this.context = context;
			this.data = data;
			this.inflater = inflater;
			this.isDrawPlaceNumber = isDrawPlaceNumber;
		}

	@Override
	public int getCount() {
		return data.length;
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
	public View getView(
		int position,
		View convertView,
		ViewGroup parent
	) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_game_statistics_item_rating, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.stat_item_icon);
			holder.pname = (TextView)convertView.findViewById(R.id.stat_item_text_pname);
			holder.score = (TextView)convertView.findViewById(R.id.stat_item_text_score);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.stat_item_layout_place_num);
			holder.placeNum = (TextView)convertView.findViewById(R.id.stat_item_place_num);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		// With the flag off, the place layout is never touched, so it keeps the visibility set in
		// the inflated layout.
		if (isDrawPlaceNumber) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.placeNum.setText("" + (position + 1));
		}
		// pid, not position, picks the player, so the list order can differ from the order of
		// StaticGameRes.players.
		int pid = data[position].pid;
		holder.icon.setImageBitmap(StaticGameRes.players[pid].getPlayerBitmap());
		holder.pname.setText(StaticGameRes.players[pid].getName());
		// The typeface is applied on every bind, reused views included.
		holder.score.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
		holder.score.setText("" + data[position].score);
		
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView pname;
		TextView score;
		LinearLayout layout;
		TextView placeNum;
	}
}
