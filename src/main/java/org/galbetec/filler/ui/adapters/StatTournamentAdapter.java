/*
 * Lists each tournament player with tournament score, win/loss pair, fills and overall score. The
 * constructor turns scoredTotalArray into a map from pid to total score, so getView finds a
 * player's total wherever that player sits in either array. Rows follow the order of
 * scoredInTournament. Views are reused through a ViewHolder kept in the view tag.
 */
package org.galbetec.filler.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.galbetec.filler.R;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PlayerScored;

public class StatTournamentAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Keyed by pid; if a pid repeats in the totals array, the last score put wins.
	 */
	private HashMap<Integer, Integer> scoredTotal = new HashMap<Integer, Integer>();
	/**
	 * Sets the row count and order, and each pid indexes StaticGameRes.players.
	 */
	private PlayerScored[] scoredInTournament = null;
	
	public StatTournamentAdapter(Context context, PlayerScored[] scoredInTournament, PlayerScored[] scoredTotalArray) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		for (PlayerScored p : scoredTotalArray) {
			scoredTotal.put(p.pid, p.score);
		}
		this.scoredInTournament = scoredInTournament;
	}
	
	@Override
	public int getCount() {
		return scoredInTournament.length;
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
		// The pid links the tournament entry to its player and to its entry in scoredTotal.
		int pid = scoredInTournament[position].pid;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.turn_game_statistics_adapter, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.player_img);
			holder.pname = (TextView)convertView.findViewById(R.id.player_name);
			holder.score = (TextView)convertView.findViewById(R.id.player_tournament_score);
			holder.scoreTotal = (TextView)convertView.findViewById(R.id.player_total_score);
			holder.winLoss = (TextView)convertView.findViewById(R.id.player_tournament_winloss);
			holder.fills = (TextView)convertView.findViewById(R.id.player_tournament_fills);
			
			// Typefaces are set only when a view is created, since a reused view keeps them.
			holder.score.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
			holder.scoreTotal.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
			holder.winLoss.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
			holder.fills.setTypeface(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		holder.icon.setImageBitmap(StaticGameRes.players[pid].getPlayerBitmap());
		holder.pname.setText(StaticGameRes.players[pid].getName());
		holder.score.setText("" + scoredInTournament[position].score);
		// HashMap.get returns null for a pid missing from the totals, and joining with "" shows
		// that as "null".
		holder.scoreTotal.setText("" + scoredTotal.get(pid));
		// The two winloss values are shown with a slash between them; for example, {4, 2} shows "4
		// / 2".
		holder.winLoss.setText(scoredInTournament[position].winloss[0] + " / " + scoredInTournament[position].winloss[1]);
		holder.fills.setText("" + scoredInTournament[position].fills);
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView icon;
		TextView pname;
		TextView score;
		TextView scoreTotal;
		TextView winLoss;
		TextView fills;
	}
	
}
