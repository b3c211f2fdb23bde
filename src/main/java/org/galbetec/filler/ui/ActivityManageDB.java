/*
 * A debug screen of buttons that exercise the score database helpers. Every click goes through the
 * one switch in onClick. Most cases call a DBGameWorker method and append the result to the shared
 * TextView, so output builds up until the clear-text button empties it. Other buttons generate
 * random rounds, rebuild the database from the SQL asset, open the hidden preferences screen, or
 * toast the display size.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PlayerScored;

public class ActivityManageDB extends Activity implements View.OnClickListener {

	/**
	 * Seeded with the current time, so each run of the generator button writes a different
	 * sequence of rounds.
	 */
	Random rnd = new Random(System.currentTimeMillis());
	/**
	 * Shared output area, assigned in onCreate; clicks that append to it rely on onCreate having
	 * run.
	 */
	private TextView text = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_db_manage);
		
		((Button)findViewById(R.id.b_test_gen)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_clear)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_show)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_sstat)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_exit)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_sone)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_sgtype)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_scored)).setOnClickListener(this);
		
		((Button)findViewById(R.id.db_check_sql)).setOnClickListener(this);
		((Button)findViewById(R.id.db_check_sql_only)).setOnClickListener(this);
		((Button)findViewById(R.id.db_init_db_from_sql)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_clear_text)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_hidden_pref)).setOnClickListener(this);
		((Button)findViewById(R.id.b_test_display)).setOnClickListener(this);
		
		text = (TextView)findViewById(R.id.test_text);
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.b_test_gen): {
			// Writes ten rounds. The int array holds two values of 0 or 1 (np = 2), the next
			// argument is 0 or 1, and the last is always -1.
			int max_count = 10;
			int np = 2;
			for (int counter = 0; counter < max_count; counter++) {
				// Indexing values() with nextInt(2) requires GameplayTypes to have at least two
				// constants, and only the first two are ever generated.
				DBGameWorker.appendGameResults(
						this, new RoundData(new int[]{rnd.nextInt(np), rnd.nextInt(np)}, rnd.nextInt(2), Game.GameplayTypes.values()[rnd.nextInt(2)], -1)
				);
			}
			break;
		}
		case (R.id.b_test_clear) : {
			DBGameWorker.clearStatistics(this);
			break;
		}
		case (R.id.b_test_show) : {
			DBGameWorker.showTableStatistics(this);
			break;
		}
		case (R.id.b_test_sstat) : {
			int stat[][] = DBGameWorker.getAllPlayersSimpleStatistics(this);
			for (int i = 0; i < stat.length; i++) {
				// Row i is labelled with players[i], so the statistics array must not have more
				// rows than StaticGameRes.players. Column 0 is printed as wins and column 1 as
				// losses.
				String ss = "[" + StaticGameRes.players[i].getName() + "] : win=" + stat[i][0] + ", los=" + stat[i][1];
				text.append(ss + "\n");
			}			
			break;
		}
		case (R.id.b_test_exit): {
			finish();
			break;
		}
		case (R.id.b_test_sone): {
			for (int pid = 0; pid < StaticGameRes.players.length; pid++) {
				text.append("player=" + StaticGameRes.players[pid].getName() + "\n");
				int ostat[][] = DBGameWorker.getOnePlayerSimpleStatistics(this, pid);
				for (int i = 0; i < ostat.length; i++) {
					// Prints each two-column row as {pid,row} = [a,b]; for example, player 1 row 0
					// holding 3 and 2 gives "{1,0} = [3,2]".
					String str = "   {" + pid + "," + i + "} = [" + ostat[i][0] + "," + ostat[i][1] + "]";
					text.append(str + "\n");
				}
			}
			break;
		}
		case (R.id.b_test_sgtype): {
			for (int pid = 0; pid < StaticGameRes.players.length; pid++) {
				int gtstat[][] = DBGameWorker.getPlayerGTStatistics(this, pid);
				String str = " * " + StaticGameRes.players[pid].getName() + " ";
				// The loop runs over the GameplayTypes count, not gtstat.length, so gtstat needs
				// one row per gameplay type.
				for (int i = 0; i < Game.GameplayTypes.values().length; i++) {
					text.append(str + Game.GameplayTypes.values()[i] + "=[" + gtstat[i][0] + "," + gtstat[i][1] + "]" + "\n");
				}
			}
			break;
		}
		case (R.id.b_test_scored): {
			PlayerScored ss[] = DBGameWorker.getSortedScoredPlayers(this, true); 
			for (int i = 0; i < ss.length; i++) {
				// Each entry is printed with its index through the entry's string conversion.
				text.append("[" + i + "] : " + ss[i] + "\n");
			}
			break;
		}
		case (R.id.db_check_sql): {
			// Appends up to the first 7 lines of the SQL asset. This button and the next differ
			// only in the final boolean flag.
			text.append(DBGameWorker.getFirstLinesFromInitScoreDBFile(this, "db/filler_init_db.sql", 7, false));
			break;
		}
		case (R.id.db_check_sql_only): {
			text.append(DBGameWorker.getFirstLinesFromInitScoreDBFile(this, "db/filler_init_db.sql", 7, true));
			break;
		}
		case (R.id.db_init_db_from_sql) : {
			// Rebuilds the database using the application context, not the activity.
			DBGameWorker.initializeScoreDB(getApplicationContext(), true); 
			break;
		}
		case (R.id.b_test_hidden_pref) : {
			Intent intent = new Intent();			
			intent.setClass(this, FillerPreferencesHidden.class);
	        startActivity(intent);
			break;
		}
		case (R.id.b_test_display) : {
			Display display = getWindowManager().getDefaultDisplay(); 
			// The toast shows width x height followed by the numeric pixel format code.
			Toast.makeText(this, 
					"Screen size: [" + display.getWidth() + "x" + display.getHeight() + ":" + display.getPixelFormat() + "]", 
					Toast.LENGTH_LONG).show();
			break;
		}
		case (R.id.b_test_clear_text) : {
			text.setText("");
			break;
		}
		}
	}

}
