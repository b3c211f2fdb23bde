/*
 * Runs a free-for-all tournament screen around a championship restored from a save file, with a
 * preliminary level (index 1) shown as a round list and a final level (index 0) shown in a
 * separate panel once play reaches it. Each press of the next button either settles a non-human
 * round at random or launches a game activity, whose result comes back through onActivityResult.
 * Both paths end in processWinnerByPid, which records the winner, updates the per-player
 * tournament scores and refreshes the list and the final panel. The statistics and finish dialogs
 * compare these scores with the database scores read at start, and onDestroy saves the
 * championship again.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;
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
 * Activity for free for all game.
 */
public class ActivityGameFFA extends Activity implements android.view.View.OnClickListener {
    public static final String TAG = "DBG_FFA";
    /**
     * Checkbox that sends non-human rounds to the hidden game activity or, when fast hidden games
     * are enabled, to a random result with no game at all.
     */
    private CheckBox hiddenGame = null;
    private Button nextButton = null;
    private Button homeButton = null;
    private ListView listPreliminaryRounds = null;
    private RoundAdapter adapter = null;
    /**
     * Restored championship; getChampionatData()[1] is the preliminary level listed on screen and
     * [0] is the final level, whose first round FinishView shows.
     */
    private ChampionShipHelper roundsHelper = null;
    private FinishView finishView = null;

    /**
     * Database scores read once in onCreate; the dialogs show them beside the scores earned in
     * this tournament.
     */
    PlayerScored[] scoredPlayersAtStart = null;
    /**
     * One entry per pid in playersPids, in the same order, recomputed from the rounds before each
     * dialog.
     */
    PlayerScored[] scoredPlayersPrelim  = null;
    int[] playersPids = null;


    /**
     * Random generator, used to generate the winner and scores of fast hidden games.
     */
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Recomputes tournament scores from the rounds settled so far before building the dialog, so
     * it reflects the latest results.
     */
    private void getStatDialog(){
        roundsHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim);
        UIUtils.createTurnGameStatisticsDialog(this, R.drawable.typegame_turn_ffa, scoredPlayersPrelim, scoredPlayersAtStart);
    }
    @Override
    protected void onStart() {
        super.onStart();
        UIUtils.createQuickHelpDialogFast(this, R.drawable.brain_small_db_0, R.string.quickhelp_dialog_title_ffa, R.raw.quick_help_tgame_ffa, UIUtils.QH_TGAME_FFA, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tgame_ffa, menu);

        return true;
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
    private void printDebugScoredGamePlayers(){
        for(PlayerScored ss : scoredPlayersPrelim){
        }
    }
    /**
     * Builds a zero-score entry per pid, keeping the order of pids; a null array, which
     * initPlayersPids returns for a helper with no rounds, throws NullPointerException here.
     */
    public static PlayerScored[] initPlayerScoresInGame(int [] pids){
        PlayerScored[] ret = new PlayerScored[pids.length];
        for(int i = 0; i< pids.length;i++){
            ret[i] = new PlayerScored(pids[i], 0);
        }
        return ret;
    }
    /**
     * Collects each pid that plays in any of the helper's rounds, once, sorted ascending; for
     * example rounds (3,1) and (1,5) give {1,3,5}. Returns null when the helper has no rounds.
     */
    public static int[] initPlayersPids(RoundHelper roundHelper){
        int [] ret = null;
        if(roundHelper.getNumRounds() > 0){
            HashSet<Integer> hashPids = new HashSet<Integer>();
            for(RoundData round : roundHelper.getRounds()){
                hashPids.add(round.players_id[0]);
                hashPids.add(round.players_id[1]);
            }
            ret = new int[hashPids.size()];
            int c =0;
            for(Integer i : hashPids){
                ret[c] = i;
                c++;
            }
            Arrays.sort(ret);
        }
        return ret;
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.turn_game_ffa);

		hiddenGame = (CheckBox) findViewById(R.id.turn_game_chk_hidden);
		nextButton = (Button) findViewById(R.id.turn_game_button_next);
		homeButton = (Button) findViewById(R.id.home_button);

        roundsHelper = IOSaveRestore.restoreChampionship(this, StaticGameRes.TURN_GAME_FSAVE_FFA);
        // A save that cannot be restored closes the screen.
        if (roundsHelper == null) {
            finish();
            return;
        }

        listPreliminaryRounds = (ListView) findViewById(R.id.turn_game_list_rounds);

        // The list shows only the preliminary level; FinishView draws the final round instead.
        adapter = new RoundAdapter(this, roundsHelper.getChampionatData()[1].getRounds());

		listPreliminaryRounds.setAdapter(adapter);
        scoredPlayersAtStart = DBGameWorker.getSortedScoredPlayers(this, true);

        playersPids = initPlayersPids(roundsHelper.getChampionatData()[1]);
        scoredPlayersPrelim = initPlayerScoresInGame(playersPids);

        // Must come after setContentView, because the constructor looks up its views in this
        // activity's layout.
        finishView = new FinishView();

        // Draws the final panel at once, so a restored championship already in its final level
        // shows its finalists and winner.
        checkFinalRound(this);

		homeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

    // check if last preliminary game is played, if true, show second and first players.
    protected void checkFinalRound(Context context){
            // A current level below 1 means play has passed the preliminary level to the final, so
            // the panel is filled and shown; otherwise it stays hidden.
            if(roundsHelper.getCurrentLevel() < 1) {
                if(!roundsHelper.isFinished())
                    finishView.finishLayoutRound.setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_BG_CURRENT]);
                else
                    finishView.finishLayoutRound.setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_BG_FINISHED]);
                RoundData finalRound = roundsHelper.getChampionatData()[0].getRounds()[0];

                for (int i = 0; i < 2; i++) {
                    int pid = finalRound.players_id[i];
                    finishView.finishPNames[i].setText(StaticGameRes.players[pid].getName());
                }
                // winner indexes players_id and is -1 while unplayed; for example, winner 1 gives
                // the second finalist the win image and the first the loss image.
                if(finalRound.winner > -1) {
                    if (finalRound.winner == 0) {
                        finishView.finishImages[0].setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_WIN_1]);
                        finishView.finishImages[1].setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_WIN_0]);
                    } else {
                        finishView.finishImages[1].setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_WIN_1]);
                        finishView.finishImages[0].setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_WIN_0]);
                    }

                }else{
                    finishView.finishImages[0].setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_WIN_NONE]);
                    finishView.finishImages[1].setBackgroundDrawable(StaticGameRes.roundDrawableResources[StaticGameRes.ROUND_DRAWABLE_WIN_NONE]);
                }
                finishView.setVisible(true);
            } else {
                finishView.setVisible(false);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.home_button:{
            getStatDialog();
        }
        break;
        case R.id.turn_game_button_next:{
            // While rounds remain, a press plays the current one; once the championship is
            // finished, the next press stores the results and closes.
            if (roundsHelper.isFinished() == false) {
                    RoundHelper helper = roundsHelper.getChampionatData()[roundsHelper.getCurrentLevel()];
                    RoundData currentRound = roundsHelper.getCurrentRoundData();
                    // check if hidden game and if current round is game with PC
                    if(Game.isFastHiddenGame(this) && hiddenGame.isChecked() && !currentRound.isHumanRound()){
                        // The random result is applied at once, so no activity result follows and
                        // the switch is left here.
                        RoundData rdata = DBGameWorker.calcRandomWinnerAndScoreByScore(this,random, currentRound,roundsHelper.getGameProperties());
                        processWinnerByRoundData(rdata);
                        break;
                    }else{
                            Intent intentGame = new Intent();
                            // The round data and field type travel as extras; the game reports
                            // back to onActivityResult under request code 0.
                            Bundle bundle = helper.putCurrentRoundDataToExtras(currentRound);
                            bundle.putInt(StaticGameRes.bundle_game_field_type, helper.getGameProperties().gameFieldType.ordinal());
                            intentGame.putExtras(bundle);
                            if (hiddenGame.isChecked() && !currentRound.isHumanRound())
                                intentGame.setClass(this, ActivityHiddenGame.class);
                            else
                                intentGame.setClass(this, FillerGameTurnament.class);
                            startActivityForResult(intentGame, 0);
                    }
            }else{
                    Toast.makeText(this, "game is finished", Toast.LENGTH_SHORT).show();
                    // Results reach the database only here, when the user leaves a finished
                    // championship through the next button.
                    DBGameWorker.appendChampionshipGameResults(this, roundsHelper);
                    finish();
            }
        }
        break;
        }

    }
    private void processWinnerByRoundData(RoundData rd){
        // Copies the generated scores into the stored current round; the clone keeps the two
        // rounds from sharing one array.
        roundsHelper.getCurrentRoundData().setPlayersScores(rd.players_scores.clone());
        processWinnerByPid(rd.winner);
    }
    /**
     * pid is the winning side, 0 or 1, within the current round, not a player id; players_id[pid]
     * gives the player.
     */
    private void processWinnerByPid(int pid){
        RoundData currentFinishedRound = roundsHelper.getCurrentRoundData();
        currentFinishedRound.winner = pid;
        // Scores are brought up to date before processRoundResultsForFFA, which receives them
        // together with the start scores.
        roundsHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim);
        roundsHelper.processRoundResultsForFFA(currentFinishedRound, scoredPlayersPrelim, scoredPlayersAtStart);
        adapter.notifyDataSetInvalidated();

        // Runs only once the preliminary level is complete; until then the final panel and the
        // finish dialog are left alone.
        if (roundsHelper.getChampionatData()[1].isRoundFinished()) { // check if last preliminary round is finished, if true, modify layout, and continue
            checkFinalRound(this);
            if(roundsHelper.isFinished()){
                nextButton.setText(R.string.turn_game_button_next_text_round_finish);
                UIUtils.makeWinnerToastMessage(this, 0, roundsHelper.getCurrentRoundData());
                // Scores are computed again so the finish dialog includes the final round just
                // decided.
                roundsHelper.processScorePlayersInThisGameEx(scoredPlayersPrelim);
                UIUtils.createTGameFinishDialog(this, R.drawable.icon, R.string.dialog_diafin_title_ffa, currentFinishedRound.players_id[pid], roundsHelper, scoredPlayersPrelim, scoredPlayersAtStart);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 0: { // result from game
                    // Code 0 leaves the round unplayed; any other code is the winning side plus
                    // one, e.g. 2 means side 1, and codes outside 1..2 are ignored.
                    if (resultCode != 0) {
                        int pid = resultCode - 1;
                        if (pid >= 0 && pid <= 1) {
                                int resScore[] = data.getIntArrayExtra(RoundData.name_bundle_score);
                                roundsHelper.getCurrentRoundData().setPlayersScores(resScore);
                                processWinnerByPid(pid);
                        }
                    }
            }
            break;
            case R.id.home_button: {
                getStatDialog();
            }
            break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Skipped when the restore failed; otherwise progress goes back to the same save file it
        // was read from.
        if (roundsHelper != null) IOSaveRestore.saveChampionship(this, roundsHelper, StaticGameRes.TURN_GAME_FSAVE_FFA);
        super.onDestroy();
    }

    // display for last prelim round
class FinishView{
    /**
     * Outer container switched by setVisible; finishLayoutRound inside it only gets a background
     * marking the final as current or finished.
     */
    public LinearLayout finishLayoutRoot = null;
    public LinearLayout finishLayoutRound = null;
    /**
     * Indexes 0 and 1 match the two sides of the final round's players_id.
     */
    public ImageView[] finishImages = new ImageView[2];
    public TextView[]  finishPNames = new TextView[2];
    /**
     * As a non-static inner class, its findViewById calls resolve against the activity's current
     * content view.
     */
    public FinishView(){
        finishLayoutRoot = (LinearLayout)findViewById(R.id.tgame_ffa_finish_layout_root);
        finishLayoutRound = (LinearLayout)findViewById(R.id.tgame_ffa_layout_final);
        finishImages[0] = (ImageView)findViewById(R.id.turn_round_player0_winimg);
        finishImages[1] = (ImageView)findViewById(R.id.turn_round_player1_winimg);
        finishPNames[0] = (TextView)findViewById(R.id.turn_round_player_0);
        finishPNames[1] = (TextView)findViewById(R.id.turn_round_player_1);
    }
    public void setVisible(boolean state){
        // GONE rather than INVISIBLE, so the hidden panel takes no room in the layout.
        finishLayoutRoot.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
}
