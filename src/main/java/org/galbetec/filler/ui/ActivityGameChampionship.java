/*
 * Runs a saved championship round by round. onCreate restores a ChampionShipHelper from a file and
 * shows it in an expandable list. Each press of the next button either settles the current round
 * at once or starts a game screen for it. Both paths end in processWinnerByPid, which writes the
 * winner into the current RoundData, advances the helper and refreshes the list; results from a
 * game screen come back through onActivityResult with request code 0. Once the helper reports it
 * is finished, the next press appends the results to the database and closes the screen. onDestroy
 * saves the helper back to the same file.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.Toast;

import java.util.Random;

import org.galbetec.filler.FillerGameTurnament;
import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.adapters.ChampionshipExpandAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.PlayerScored;

public class ActivityGameChampionship extends Activity implements OnClickListener {

	private static final String				TAG="DEBUG_ActivityGameChampionship";
	private CheckBox						hiddenGame=null;
	private Button							nextButton=null;
	private Button							homeButton=null;
	private ExpandableListView				exListView = null;	
	private ChampionshipExpandAdapter       adapter = null;
	
	private ChampionShipHelper				chmpshipHelper = null;
	
	/**
	 * scoredPlayersAtStart holds the database standings when the screen opened, and
	 * scoredPlayersPrelim holds this championship's running scores for playersPids. The statistics
	 * and finish dialogs both receive the two arrays.
	 */
	PlayerScored[]							scoredPlayersAtStart = null;
	PlayerScored[]							scoredPlayersPrelim = null;
	int[]									playersPids = null; 
		
	private Random							random = new Random(System.currentTimeMillis());

	/**
	 * The running scores are recomputed from the helper before the dialog is shown, so it covers
	 * every round processed so far.
	 */
	private void getStatDialog() {
		
		chmpshipHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim);
		UIUtils.createTurnGameStatisticsDialog(this,
				R.drawable.typegame_turn_chmp,
				scoredPlayersPrelim,
				scoredPlayersAtStart);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs in onStart, so the quick-help call is repeated each time the screen becomes visible
		// again.
		UIUtils.createQuickHelpDialogFast(this, 
				R.drawable.brain_small_db_0, // icon id
				R.string.quickhelp_dialog_title_chmp, // text id
				R.raw.quick_help_tgame_chmp, // raw res text 
				UIUtils.QH_TGAME_CHMP, // quick help type
				true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_tgame_ffa, menu);
		return true;		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_game_help:{
			Intent intentHelp = new Intent();
			intentHelp.setClass(this, HelpActivity.class);
			startActivity(intentHelp);
			}break;
		case R.id.menu_exit:
			finish();
			break;
		case R.id.menu_stat_tournament:
			getStatDialog();
			break;
		case R.id.menu_stat_total:{
			Intent intentStatTotal= new Intent();
			intentStatTotal.setClass(this, ActivityGameStatistics.class);
			startActivity(intentStatTotal);
			} break;
		}		
		// Returns true for every item, including ids not handled above.
		return true;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turn_game_championship);
		
		hiddenGame = (CheckBox)findViewById(R.id.turn_game_chk_hidden);
		nextButton = (Button) findViewById(R.id.turn_game_button_next);
		homeButton = (Button) findViewById(R.id.home_button);
		exListView = (ExpandableListView) findViewById(R.id.tgame_exlist_chmpship);
		
		//.. restore championship data-prop and matchData
		
		chmpshipHelper = IOSaveRestore.restoreChampionship(
				this, 
				StaticGameRes.TURN_GAME_FSAVE_CHAMPIONSHIP
				);
		// A save that cannot be restored closes the screen.
		if(chmpshipHelper==null){
			finish();
			return;
		}
		
		adapter = new ChampionshipExpandAdapter(this,chmpshipHelper);		
		exListView.setAdapter(adapter);
		
		scoredPlayersAtStart = DBGameWorker.getSortedScoredPlayers(this,true);
		// The player ids come from the last level's RoundHelper, at index getNumLevels() - 1, and
		// seed the per-championship score array on the next line.
		playersPids = ActivityGameFFA.initPlayersPids(
				chmpshipHelper.getChampionatData()[chmpshipHelper.getNumLevels()-1]
				);
		scoredPlayersPrelim = ActivityGameFFA.initPlayerScoresInGame(playersPids);
		
		homeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// keep only one group expanded at a time
		exListView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				int				ng = adapter.getGroupCount();				
				for(int i=0; i<ng; i++)
					if(i!=groupPosition)
						exListView.collapseGroup(i);				
			}});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_button:{			
			getStatDialog();
		}break;
		case R.id.turn_game_button_next:{
			if(!chmpshipHelper.isFinished()) {
				RoundHelper			helper = chmpshipHelper.getChampionatData()[chmpshipHelper.getCurrentLevel()];
				RoundData			currentRound = chmpshipHelper.getCurrentRoundData();
				
				// A round is settled without play only when fast hidden games are enabled, the
				// hidden box is checked and the round has no human player. For example, a checked
				// box on a human round still opens the full game.
				if( Game.isFastHiddenGame(this) &&
					hiddenGame.isChecked() &&
					!currentRound.isHumanRound() )
					{
						// The worker returns a RoundData holding the scores and a winner index;
						// processWinnerByRoundData copies both into the current round.
						RoundData			rdata = DBGameWorker.calcRandomWinnerAndScoreByScore(
								this, 
								random, 
								currentRound,
								chmpshipHelper.getGameProperties());
							processWinnerByRoundData(rdata);
					}
				else
				{
					// starting full game
					Intent				intentGame = new Intent();
					// The helper writes the current round into a Bundle, and the field type is
					// added as its enum ordinal for the game screen to read.
					Bundle				bundle = helper.putCurrentRoundDataToExtras(currentRound);			
					
					bundle.putInt(StaticGameRes.bundle_game_field_type, 
								helper.getGameProperties().gameFieldType.ordinal()
								);
					
					intentGame.putExtras(bundle);
					// This path with the box checked and no human player is reached only when fast
					// hidden games are off, so ActivityHiddenGame plays the round out. Every other
					// case opens FillerGameTurnament.
					if(hiddenGame.isChecked() && !currentRound.isHumanRound())
						intentGame.setClass(this, ActivityHiddenGame.class);
					else
						intentGame.setClass(this, FillerGameTurnament.class);
					
					// Request code 0 must match the case handled in onActivityResult.
					startActivityForResult(intentGame, 0);
				}
			} else {
				//game is finished!
				Toast.makeText(this, "game is finished", Toast.LENGTH_SHORT).show();
				DBGameWorker.appendChampionshipGameResults(this, chmpshipHelper);
				finish();
			}
			}break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 0:
			// The result code carries the winner index plus one: 0 means no result, 1 means player
			// 0 and 2 means player 1. Any other value is ignored, and the returned Intent must
			// then hold the score array under RoundData.name_bundle_score.
			if(resultCode!=0) {
				int				pid = resultCode-1;
				if(pid>=0 && pid<=1) {
					//.. save current game and score
					chmpshipHelper.getCurrentRoundData().setPlayersScores(
							data.getIntArrayExtra(RoundData.name_bundle_score));
					processWinnerByPid(pid);
				}
			}
			break;
		}
    }
	
	private void processWinnerByRoundData(RoundData rd) {
		// The scores are cloned, so the current round does not share its array with the RoundData
		// returned by the worker.
		chmpshipHelper.getCurrentRoundData().setPlayersScores(rd.players_scores.clone());
		processWinnerByPid(rd.winner);
	}	
	
	private void processWinnerByPid(int pid) {
		// The winner is set on the round before it is handed to processRoundResults. pid is 0 or
		// 1, an index into the round's player pair, as the finish dialog's players_id[pid] shows.
		RoundData		roundData=chmpshipHelper.getCurrentRoundData(); 
		
		roundData.winner = pid;
		chmpshipHelper.processRoundResults(roundData);
		if(chmpshipHelper.isFinished()) {
			nextButton.setText(R.string.turn_game_button_next_text_round_finish);
			UIUtils.makeWinnerToastMessage(this, 0, chmpshipHelper.getCurrentRoundData());
			chmpshipHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim);
			UIUtils.createTGameFinishDialog(
					this, 
					R.drawable.icon, 
					R.string.dialog_diafin_title_chmp,
					roundData.players_id[pid],
					chmpshipHelper,
					scoredPlayersPrelim,
					scoredPlayersAtStart);
		}
		// Invalidating the data makes the list rebuild every row from the helper's updated state.
		adapter.notifyDataSetInvalidated();
		chmpshipHelper.printInfoDbgChampionship();
	}
	
	@Override
	protected void onDestroy() {
		// chmpshipHelper is null only when the restore failed and onCreate finished early; in that
		// case nothing is written back.
		if(chmpshipHelper!=null) IOSaveRestore.saveChampionship(this, 
				chmpshipHelper, StaticGameRes.TURN_GAME_FSAVE_CHAMPIONSHIP);
		super.onDestroy();
	}
}
