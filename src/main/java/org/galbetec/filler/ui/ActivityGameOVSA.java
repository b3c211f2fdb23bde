/*
 * Runs an OVSA tournament as one flat list of rounds restored from a save file and shown through a
 * RoundAdapter. Each press of the next button advances the helper with nextRound() and either
 * settles a non-human round at random or launches a game activity; startedRound holds that round
 * until its result arrives. processWinnerByPid records the winner and shows the finish dialog once
 * every round is finished, while running out of rounds closes the activity and stores the results.
 * The pid list and start scores come from the free-for-all screen's static helpers, and onDestroy
 * saves progress.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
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
import org.galbetec.filler.ui.adapters.RoundAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.PlayerScored;

/**
 * Activity for the OVSA tournament game, played as a single list of rounds.
 *
 */
public class ActivityGameOVSA extends Activity implements android.view.View.OnClickListener  {
	/**
	 * Sends non-human rounds to the hidden game or, with fast hidden games on, to a random result.
	 */
	private CheckBox      b_chk;
	private Button      b_next;
	private ListView listRounds;
    private Button    homeButton = null;
	/**
	 *  activity result for game
	 */
	public final static int ACT_RESULT_GAME = 0;
	/**
	 * Random generator, used to generate the winner and scores of fast hidden games.
	 */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * Null when no saved rounds could be restored; the activity then closes at once.
     */
    private RoundHelper roundHelper = null;
	private RoundAdapter roundAdapter = null;
    /**
     * Round returned by the latest nextRound(); the game's result or the random draw is written
     * into it.
     */
    private RoundData startedRound = null;

    PlayerScored[] scoredPlayersAtStart = null;
    PlayerScored[] scoredPlayersPrelim  = null;
    int[] playersPids = null;
    /**
     * Uses the static scoring helper with this flat round list, because this screen holds no
     * ChampionShipHelper instance.
     */
    private void getStatDialog(){
        ChampionShipHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim, roundHelper);
        UIUtils.createTurnGameStatisticsDialog(this, R.drawable.typegame_turn_ovsa, scoredPlayersPrelim, scoredPlayersAtStart);
    }
    @Override
    protected void onStart() {
        super.onStart();
        UIUtils.createQuickHelpDialogFast(this, R.drawable.brain_small_db_0, R.string.quickhelp_dialog_title_ovsa, R.raw.quick_help_tgame_ovsa, UIUtils.QH_TGAME_OVSA, true);
    }
   @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tgame_ffa, menu);

        return true;
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.turn_game_ovsa);

        b_chk      = (CheckBox) findViewById(R.id.turn_game_chk_hidden);
        b_next     = (Button)  findViewById(R.id.turn_game_button_next);
        homeButton = (Button) findViewById(R.id.home_button);
        listRounds = (ListView) findViewById(R.id.turn_game_list_rounds);
        b_next.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        roundHelper = IOSaveRestore.restoreRounds(this, StaticGameRes.TURN_GAME_FSAVE_OVSA);
        if(roundHelper == null){
            Toast.makeText(this, "Error: no selected players for this Round, this is BUG", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }else{
            roundAdapter = new RoundAdapter(this, roundHelper.getRounds());
            listRounds.setAdapter(roundAdapter);
        }
        // The pid list and its zero scores come out sorted by pid, matching the free-for-all
        // screen.
        scoredPlayersAtStart = DBGameWorker.getSortedScoredPlayers(this, true);
        playersPids = ActivityGameFFA.initPlayersPids(roundHelper);
        scoredPlayersPrelim = ActivityGameFFA.initPlayerScoresInGame(playersPids);
    }
    @Override
    public boolean  	onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()) {
            case R.id.menu_game_help:{
                Intent intentHelp = new Intent();
                intentHelp.setClass(this, HelpActivity.class);
                startActivity(intentHelp);
            }
            break;
            case R.id.menu_exit:
                finish();
            break;
            case R.id.menu_stat_tournament:{
                getStatDialog();
            }
            break;
            case R.id.menu_stat_total:{
                Intent intentStatTotal = new Intent();
                intentStatTotal.setClass(this, ActivityGameStatistics.class);
                startActivity(intentStatTotal);
            }
            break;
        }
        return true;
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_button: {
               getStatDialog();
            }
            break;
            case R.id.turn_game_button_next:
                // nextRound() advances the helper, so a cancelled game must step it back; null
                // means every round has already been handed out.
                startedRound = roundHelper.nextRound();
                if(startedRound == null) {
                    finish();
                    // finish() only schedules the close, so the results are still written here.
                    DBGameWorker.appendRoundsGameResults(this, roundHelper);
                    break;
                }
                // check if hidden game and if current round is game with PC
                // the fast hidden game result is completely random
                if(Game.isFastHiddenGame(this) && b_chk.isChecked() && !startedRound.isHumanRound()){
                    // The random result is applied at once and no activity result follows.
                    RoundData rdata = DBGameWorker.calcRandomWinnerAndScoreByScore(this,random, startedRound,roundHelper.getGameProperties());
                    processWinnerByRoundData(rdata);
                    break;
                }else{
                    // start the game and wait for its result
                    Intent intentGame = new Intent();
                    Bundle bundle = roundHelper.putCurrentRoundDataToExtras(startedRound);
                    bundle.putInt(StaticGameRes.bundle_game_field_type, roundHelper.getGameProperties().gameFieldType.ordinal());
                    intentGame.putExtras(bundle);
                    if (b_chk.isChecked() && !startedRound.isHumanRound())
                        intentGame.setClass(this, ActivityHiddenGame.class);
                    else
                        intentGame.setClass(this, FillerGameTurnament.class);
                    // The result comes back to onActivityResult under ACT_RESULT_GAME.
                    startActivityForResult(intentGame, ACT_RESULT_GAME);
                }
                break;
			default:
				break;
		}
	}

    private void processWinnerByRoundData(RoundData rd){
        // Cloned so the stored round does not share its score array with the generated one.
        startedRound.setPlayersScores(rd.players_scores.clone());
        processWinnerByPid(rd.winner);
    }
    /**
     * pid is the winning side, 0 or 1, within startedRound.
     */
    private void processWinnerByPid(int pid){
        startedRound.winner = pid;
        roundAdapter.notifyDataSetInvalidated();
        // Only after every round has a winner does the button text change and the finish dialog
        // appear, with freshly computed scores.
        if(roundHelper.isRoundFinished()){
            b_next.setText(R.string.turn_game_button_next_text_round_finish);
            ChampionShipHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim, roundHelper);
            UIUtils.createTGameFinishDialog(this, R.drawable.icon, R.string.dialog_diafin_title_ovsa, startedRound.players_id[0], roundHelper, scoredPlayersPrelim, scoredPlayersAtStart);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case ACT_RESULT_GAME: {// result from game
            // After a recreation the restored helper resumes at the played round; take it again.
            if (startedRound == null) startedRound = roundHelper.nextRound();
        	// check winner by results of current game; a canceled game is replayed
            if(resultCode == 0){
                // Stepping back makes the next nextRound() hand out this same round.
                roundHelper.goBackRound();
                break;
            }
			// A nonzero code is the winning side plus one, e.g. 1 means side 0; codes above 2 are
			// dropped.
			int pid = resultCode - 1;
			if(pid >= 0 && pid <= 1 ) {
                startedRound.setPlayersScores(data.getIntArrayExtra(RoundData.name_bundle_score));
                processWinnerByPid(pid);
            }
		}
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
       // Saved only when a helper was restored, to the file it came from, so the next visit
       // resumes here.
       if (roundHelper != null) IOSaveRestore.saveRounds(this, roundHelper, StaticGameRes.TURN_GAME_FSAVE_OVSA);
	   super.onDestroy();
	}
}
