/*
 * Binds an array of row texts to list rows, each showing a player's bitmap, the player's name and
 * the row text in the digit font. Rows are reused through a ViewHolder stored as the row's tag.
 * The row count comes from the data array alone, so data must not be longer than
 * StaticGameRes.players or getView indexes past that array.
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
import org.galbetec.filler.res.StaticGameRes;

/**
 * One row per player in StaticGameRes.players order: the row position is the player id, and
 * data[position] is the text shown beside the player's picture and name.
 */
public class StatListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private String[] data = null;

	public StatListAdapter(
		Context context,
		String[] data,
		LayoutInflater inflater
	) {
		this.data = data;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		// A null data array throws here, since the count is read straight from its length.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the text in data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(
		int position,
		View convertView,
		ViewGroup parent
	) {
		ViewHolder holder = null;
		// Inflates and looks up child views only when there is no recycled row; a recycled row
		// already carries its holder as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_game_statistics_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.stat_item_icon);
			holder.pname = (TextView)convertView.findViewById(R.id.stat_item_text_pname);
			holder.text = (TextView)convertView.findViewById(R.id.stat_item_text_score);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		holder.icon.setImageBitmap(StaticGameRes.players[position].getPlayerBitmap());
		holder.pname.setText(StaticGameRes.players[position].getName());
		holder.text.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
		holder.text.setText(data[position]);

		return convertView;
	}

	/**
	 * Holds the three child views found once per inflated row, so binding a reused row needs no
	 * further findViewById calls.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView pname;
		TextView text;
	}
}
