/*
 * Runs a two-player colour-filling board game as an Android activity. onCreate picks the layout
 * from the intent's field type, builds a Game whose colour count comes from preferences, restores
 * the saved players for that field type and wires up the views. Turns go through gameHandler:
 * startGame posts the first message, and each message asks the current player's mind for a colour.
 * A human answers negative, so the colour grid is re-enabled and a grid click applies the colour
 * and posts the next message. When the game ends, single games are recorded, the finish dialog
 * appears, and its OK button calls stopGame and then the onAfterGameFinished hook.
 */
package org.galbetec.filler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import org.galbetec.filler.ai.VirtualMind;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.ActivityGameStatistics;
import org.galbetec.filler.ui.FillerPreferences;
import org.galbetec.filler.ui.GridViewExt;
import org.galbetec.filler.ui.HelpActivity;
import org.galbetec.filler.ui.LinearLayoutExt;
import org.galbetec.filler.ui.RelativeLayoutExt;
import org.galbetec.filler.ui.UIUtils;
import org.galbetec.filler.ui.adapters.ButtonGridViewAdapter;
import org.galbetec.filler.ui.adapters.PlayerSelectAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.MathAlgorithm;

public class FillerGame extends Activity implements View.OnClickListener {

	public static final int layout_id_square = R.layout.layout_game_square;
	public static final int layout_id_hex = R.layout.layout_game_hex;
	public static final int layout_id_hex2 = R.layout.layout_game_hex2;

	public static final String TAG = "FILLER_GAME_DEBUG";
	
	//dialog's identifiers

	private int[][] selectedSavePlayers = null;
	
	/**
	 * Ordinal of Game.GameFieldTypes read from the intent, -1 until onCreate sets it. It also
	 * indexes the rows of selectedSavePlayers, one row per field type holding two player resource
	 * indexes.
	 */
	private int gameFieldType = -1;

	/**
	 * Ids 1 and 2 go through showDialog and onCreateDialog, so Activity builds them once and
	 * reuses them; id 3 goes through showDialogEx and is rebuilt on every call.
	 */
	private static final int DIALOG_PLAYER_TYPE_SELECT_0 		= 1;
	private static final int DIALOG_PLAYER_TYPE_SELECT_1 		= 2;
	private static final int DIALOG_GAME_FINISHED 				= 3;

	//activities identifiers

	public static final int ACT_RES_SETTINGS 	= 0x0;
	public static final int ACT_RES_HELP 		= 0x01;
	
	/**
	 * Runs one turn per message. It asks the current player's mind for a colour. A negative answer
	 * waits for a touch, IAM_YIELD means yield, and anything else is applied. While the game goes
	 * on it re-posts itself, and a stopped game drops the message.
	 */
	private Handler gameHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Disabled on entry so a touch cannot apply a colour while a computer mind moves; it
			// is re-enabled only when a mind answers negative.
			grid_buttons.setEnabled(false);
			if (game.getGameState() != Game.GameStates.GAME_STATE_STOPPED) {
				boolean isGameFinished = false;
				// Score is refreshed first so checkWin judges the board as the last move left it.
				game.calcScore();
				// checkWin gives -1 while nobody has won, otherwise the winning player index that
				// showDialogEx reads again.
				if (game.checkWin() > -1) {
					isGameFinished = true;
				} else {
					int ret_color;
					int current_player_idx;

					// The field marker is 1-based, so gamePlayers is indexed with marker - 1,
					// while processSelectedColor takes the marker as is.
					current_player_idx = game.getCurrentFieldMarker();

					ret_color = game.gamePlayers[current_player_idx - 1].getMind().thinkAboutColor(FillerGame.this, game);
					if (ret_color < 0) {
						grid_buttons.setEnabled(true);
						((ButtonGridViewAdapter)grid_buttons.getAdapter()).setDisabledColorIdx(game.getDisabledColorIdx());
						return ;
					}

					// IAM_YIELD means the player yields
					if (ret_color == VirtualMind.IAM_YIELD) {
						// A yield ends the game at once, without going through checkWin.
						game.iamYield();
						game.calcScore();
						/* game is finished here */
						isGameFinished = true;
					} else {
						MathAlgorithm.processSelectedColor(game, ret_color, true, current_player_idx);
					}
				}

				if (isGameFinished) {
					if (game.getGameplay() == Game.GameplayTypes.GAMEPLAY_SINGLE) {
						// Only single games are written to the database; a tournament reports its
						// result through onAfterGameFinished instead.
						DBGameWorker.appendGameResults(FillerGame.this, game.getRoundData());
					}
					showDialogEx(DIALOG_GAME_FINISHED);
				} else {
					setScore();
					game_surface.invalidate();
					// The next player is chosen before the next message, and the 100 ms delay
					// gives the queued redraw a chance to run before that player's mind is asked.
					game.goToTheNextPlayerIdx();
					gameHandler.sendEmptyMessageDelayed(0, 100);
				}
			}
		}		
	};

	private Animation animation_game_button = null;
	
	private Resources resources = null;


	protected ImageButton button_player_0 = null;
	protected ImageButton button_player_1 = null;
	protected RelativeLayoutExt layout_top = null;
	protected LinearLayoutExt layout_down = null;
	protected GridViewExt grid_buttons = null;
	protected FillerSurface game_surface = null;
	protected ToggleButton game_toggle = null;
	protected Game game = null;
	private Context context = null;
	private LayoutInflater layoutInflater = null;

	private Typeface tfaceDigit = null;
	
	protected TextView [] text_score 	= new TextView[2];
	protected TextView [] pnames 		= new TextView[2];



	protected void startGame(){
		// Stops the pulse that stopGame starts on the toggle.
		game_toggle.clearAnimation();
		// A game that is already initialized gets a fresh field here. An uninitialized one is left
		// for FillerSurface, which calls initField on a size change or draw.
		if(game.isInitialized()){
			game.initGameField();
			game_surface.invalidate();
		}
		// Either player may move first.
		game.initRandomCurrentPlayer();

		game_surface.setEnabled(true);
		grid_buttons.setEnabled(true);
		// Player pickers stay locked during play; stopGame unlocks them.
		button_player_0.setEnabled(false);
		button_player_1.setEnabled(false);
		setScore();
		game.setGameState(Game.GameStates.GAME_STATE_STARTED);

		// First turn message; from here gameHandler and the grid listener keep the loop going.
		gameHandler.sendEmptyMessage(0);
	}

	/**
	 * Pending handler turns are dropped, so a quick restart runs one turn loop. The toggle is
	 * unchecked and pulses to invite a new start.
	 */
	protected void stopGame(){
		game.setGameState(Game.GameStates.GAME_STATE_STOPPED);
		gameHandler.removeMessages(0);
		game_surface.setEnabled(false);
		grid_buttons.setEnabled(false);
		button_player_0.setEnabled(true);
		button_player_1.setEnabled(true);
		game_toggle.setChecked(false);
		game_toggle.startAnimation(animation_game_button);
	}
	/**
	 * set score widget in gui
	 */
	private void setScore(){
		// Digits are updated only while the toggle is checked, so a stopped game keeps showing the
		// last scores.
		if(game_toggle.isChecked()){
			game.calcScore();
			for (int i = 0; i < text_score.length; i++){
				// Pads to three digits: a score of 7 shows "007". A score of 1000 or more prints
				// all of its digits.
				String txt = String.format("%03d", game.playerScores[i]);
				text_score[i].setText(txt );
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings request is handled, and resultCode is ignored, so leaving settings by
		// Back still re-reads the preferences.
		switch(requestCode){
		case ACT_RES_SETTINGS:
			int numColors = getCurrentGameColors();
			
			// A tournament keeps the colour count it was given in its intent.
			if(game.getGameplay() == Game.GameplayTypes.GAMEPLAY_SINGLE){
				game.setNumColors(numColors);
			}
			// Uninitialized means startGame skips initGameField and the surface rebuilds the
			// field, since the box size or colour count may have changed.
			game.setUnInitialized();
			grid_buttons.setNumColumns(numColors);
			((ButtonGridViewAdapter)grid_buttons.getAdapter()).notifyDataSetInvalidated();
			// Re-reads the box size preference.
			game_surface.initBoxSize(this);
			game_surface.invalidate();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected int getCurrentGameColors(){
		// 3 is kept when the preference is missing or not a number.
		int numColors = 3;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String numColorsStr = preferences.getString("game_pref_colors", "3");
		try{
			numColors = Integer.parseInt(numColorsStr);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return numColors;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle intentBundle = this.getIntent().getExtras();

		// Square is the fallback. With no extras, getExtras returns null, getInt throws inside the
		// try, and square stays.
		gameFieldType = Game.GameFieldTypes.GAME_FIELD_SQURE.ordinal();
		try{
			gameFieldType = intentBundle.getInt(StaticGameRes.bundle_game_field_type, 
					Game.GameFieldTypes.GAME_FIELD_SQURE.ordinal());
		}catch (Exception e){
			e.printStackTrace();
		}

		if(gameFieldType == Game.GameFieldTypes.GAME_FIELD_SQURE.ordinal()){
			setContentView(R.layout.layout_game_square);	
		}else if(gameFieldType == Game.GameFieldTypes.GAME_FIELD_HEX.ordinal()){
			setContentView(R.layout.layout_game_hex);
		}else if(gameFieldType == Game.GameFieldTypes.GAME_FIELD_HEX2.ordinal()){
			setContentView(R.layout.layout_game_hex2);
		}
		resources = getResources();
		context = this;
		layoutInflater = LayoutInflater.from(context);
		int numColors  = getCurrentGameColors();
		// Built as square and switched to the intent's type just below. Players 0 and 1 are
		// replaced once the saved choices are read.
		game = new Game(2, numColors, Game.GameFieldTypes.GAME_FIELD_SQURE);
		game.setPlayersByResIdx(new int[]{0, 1});
		game.setGameType(Game.GameFieldTypes.values()[gameFieldType]);
		game.checkDrawBitmaps(this);
		selectedSavePlayers = IOSaveRestore.restoreSelectedPlayers(this);
		// A saved array is rejected when it is null or sized for a different number of field
		// types; each type then defaults to players 0 and 1.
		if(selectedSavePlayers == null || selectedSavePlayers.length != Game.GameFieldTypes.values().length){
			selectedSavePlayers = new int[Game.GameFieldTypes.values().length][2];
			for (int i = 0; i < Game.GameFieldTypes.values().length; i++){
				selectedSavePlayers[i][0] = 0;
				selectedSavePlayers[i][1] = 1;
			}
		}
		game.setPlayersByResIdx(selectedSavePlayers[gameFieldType]);

		//get views
		text_score[0] = (TextView)findViewById(R.id.text_score_0);
		text_score[1] = (TextView)findViewById(R.id.text_score_1);

		// Digital font for the score digits, reused by the finish dialog.
		tfaceDigit = Typeface.createFromAsset(getAssets(), "DS-DIGIB.TTF");

		for(TextView t : text_score){
			t.setTypeface(tfaceDigit);
		}
		game_toggle		= (ToggleButton) findViewById(R.id.toggle_button_game);
		game_toggle.setChecked(false);
		game_toggle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// ToggleButton flips its checked state before calling onClick, so checked here
				// means the user just asked to start.
				if(game_toggle.isChecked()){
					Toast.makeText(FillerGame.this, R.string.gameplay_ggame_start, Toast.LENGTH_SHORT).show();
					startGame();
				}else{
					Toast.makeText(FillerGame.this, R.string.gameplay_ggame_break, Toast.LENGTH_SHORT).show();
					stopGame();
				}
			}
		});
		game_surface	= (FillerSurface) findViewById(R.id.filler_surface);
		game_surface.setGame(game);
		
		pnames[0] = (TextView) findViewById(R.id.text_pname_0);
		pnames[1] = (TextView) findViewById(R.id.text_pname_1);
		pnames[0].setText(game.gamePlayers[0].getName());
		pnames[1].setText(game.gamePlayers[1].getName());
		
		button_player_0 = (ImageButton) findViewById(R.id.button_player_0);
		button_player_1 = (ImageButton) findViewById(R.id.button_player_1);
		button_player_0.setOnClickListener(this);
		button_player_1.setOnClickListener(this);
		
		button_player_0.setImageBitmap(game.gamePlayers[0].getPlayerBitmap());
		button_player_1.setImageBitmap(game.gamePlayers[1].getPlayerBitmap());
		
		
		grid_buttons	= (GridViewExt) findViewById(R.id.gridbutton);
		grid_buttons.setAdapter(new ButtonGridViewAdapter(this, game));
		if(game.getGameplay() == Game.GameplayTypes.GAMEPLAY_SINGLE)
			grid_buttons.setNumColumns(getCurrentGameColors());
		grid_buttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is the colour index. The colour is applied for the current
				// marker, then play passes on and the message asks the next player's mind.
				if (game.getGameState() == Game.GameStates.GAME_STATE_STARTED) {
					MathAlgorithm.processSelectedColor(game, position, true, 
							game.getCurrentFieldMarker());
					setScore();
					game.goToTheNextPlayerIdx();
					game_surface.invalidate();
					gameHandler.sendEmptyMessage(0);
				}	
			}
		});


		layout_top		= (RelativeLayoutExt) findViewById(R.id.layout_square_buttons_top);
		layout_down		= (LinearLayoutExt) findViewById(R.id.layout_square_buttons_down);
		
		animation_game_button = AnimationUtils.loadAnimation(this, R.anim.anim_game_button_alpha);

		// Starts in the stopped state: pickers enabled, toggle unchecked and pulsing.
		stopGame();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mInflater = getMenuInflater();
		mInflater.inflate(R.menu.menu_single_game, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()){
		case R.id.menu_exit:
			finish();
			break;
		case R.id.menu_game_single_settings:
			{
				// Each menu screen stops the game first. Settings come back through
				// onActivityResult.
				stopGame();
				Intent intent_settings = new Intent();
				intent_settings.setClass(this, FillerPreferences.class);
				startActivityForResult(intent_settings, ACT_RES_SETTINGS);
			}
			break;
		case R.id.menu_game_single_help:
			{
				stopGame();
				Intent intent_help = new Intent();
				intent_help.setClass(this, HelpActivity.class);
				startActivity(intent_help);
			}
			break;
		case R.id.menu_stat:
			{
				stopGame();
				Intent intent_stat = new Intent();
				intent_stat.setClass(this, ActivityGameStatistics.class);
				startActivity(intent_stat);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_player_0:
			// showDialog ids reach onCreateDialog below.
			showDialog(DIALOG_PLAYER_TYPE_SELECT_0);
			break;
		case R.id.button_player_1:
			showDialog(DIALOG_PLAYER_TYPE_SELECT_1);
			break;
		default:
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case DIALOG_PLAYER_TYPE_SELECT_0:
			dialog = new AlertDialog.Builder(this)
			.setTitle(resources.getString(R.string.dialog_player_select_0))
			.setAdapter(new PlayerSelectAdapter(this, game), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// which is the position in PlayerSelectAdapter and indexes the shared
							// StaticGameRes.players entry directly. Both slots may hold the same
							// player, which showDialogEx handles with a "#n" suffix.
							game.gamePlayers[0] = StaticGameRes.players[which];
							pnames[0].setText(StaticGameRes.players[which].getName());
							button_player_0.setImageBitmap(
									StaticGameRes.players[which].getPlayerBitmap());
						}
					}
			).create();
			break;

		case DIALOG_PLAYER_TYPE_SELECT_1:
			dialog = new AlertDialog.Builder(this)
			.setTitle(resources.getString(R.string.dialog_player_select_1))
			.setAdapter(new PlayerSelectAdapter(this, game), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							game.gamePlayers[1] = StaticGameRes.players[which];
							pnames[1].setText(StaticGameRes.players[which].getName());
							button_player_1.setImageBitmap(
									StaticGameRes.players[which].getPlayerBitmap());
						}
					}
			).create();
			break;
		}
		return dialog;
	}

	protected void showDialogEx(int IdDialog){
		Dialog finishDialog = null;
		switch(IdDialog){
		case DIALOG_GAME_FINISHED:
		{
			View v = layoutInflater.inflate(R.layout.layout_dialog_game_finish, null);

			TextView pscore_0 = (TextView) v.findViewById(R.id.dialog_gamefin_score_0);
			TextView pscore_1 = (TextView) v.findViewById(R.id.dialog_gamefin_score_1);
			pscore_0.setTypeface(tfaceDigit);
			pscore_1.setTypeface(tfaceDigit);
			
			finishDialog = new AlertDialog.Builder(FillerGame.this)
					.setView(v)
					.setPositiveButton(R.string.dialog_game_finish_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stopGame();
							onAfterGameFinished();
						}
					})
					.create();

			final TextView pname_0 = (TextView) v.findViewById(R.id.dialog_gamefin_pname_0);
			final TextView pname_1 = (TextView) v.findViewById(R.id.dialog_gamefin_pname_1);
			final ImageView img0 = (ImageView) v.findViewById(R.id.dialog_gamefin_img_0);
			final ImageView img1 = (ImageView) v.findViewById(R.id.dialog_gamefin_img_1);
			
			game.calcScore();
			String pwin;
			
			// Any result other than 0 is shown as a win for player 1.
			int winner = game.checkWin();
			if(winner == 0){
				img0.setVisibility(View.VISIBLE);
				img1.setVisibility(View.INVISIBLE);
				pwin = game.gamePlayers[0].getName();
			}
			else{
				img0.setVisibility(View.INVISIBLE);
				img1.setVisibility(View.VISIBLE);
				pwin = game.gamePlayers[1].getName();
			}
			
			// When both sides are the same player, the winner is told apart by number: winner 1
			// gives "#2".
			if(game.gamePlayers[0].getId() == game.gamePlayers[1].getId())
				pwin += " #" + (winner + 1);
			pwin += " " + getResources().getString(R.string.dialog_diafin_title_win);
			
			pname_0.setText(game.gamePlayers[0].getName());
			pname_1.setText(game.gamePlayers[1].getName());

			String [] strScores = 
					new String[]{String.format("%03d", game.playerScores[0]), 
									String.format("%03d", game.playerScores[1])};
			
			// After a yield, the cells neither player holds are shown as a bonus for the winner.
			// On a 10x10 board where the yielder has 30 and the winner 45, deltaScore = 100 - 30 -
			// 45 = 25, shown as "045+25".
			if(game.getPidOfYield() > -1){
				int nonYieldIdx = winner;
				int deltaScore = ( game.fieldProp.numBoxX * game.fieldProp.numBoxY ) -
						game.playerScores[game.getPidOfYield()] -
						game.playerScores[nonYieldIdx];
				
				strScores[nonYieldIdx] += "+" + deltaScore;
			}
			
			pscore_0.setText(strScores[0]);
			pscore_1.setText(strScores[1]);
			
			finishDialog.setTitle(pwin);
			((AlertDialog)finishDialog).setIcon(
					new BitmapDrawable(
							game.gamePlayers[winner].getPlayerBitmap()));
			finishDialog.show();				
		}
		break;
		default:
		}
	}
	
	/**
	 * Empty hook called after the finish dialog's OK; a subclass overrides it to pass the result
	 * on.
	 */
	protected void onAfterGameFinished(){
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(game.getGameplay() == Game.GameplayTypes.GAMEPLAY_SINGLE){
			// Quick help is shown only for single games, and only while its preference asks for
			// it.
			if(UIUtils.getQHelPreference(this, UIUtils.QH_SGAME)){
				UIUtils.createQuickHelpDialog(this, 
						R.drawable.brain_small_db_0, 
						R.string.quickhelp_dialog_title_sgame, 
						IOSaveRestore.HTML_QHELP_SGAME,
						UIUtils.QH_SGAME,
						true);
			}
		}
	}

	@Override
	protected void onStop() {
		// Stopping clears pending turn messages, so no mind keeps playing in the background.
		stopGame();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Stores id minus one, matching the resource indexes that onCreate passes back to
		// setPlayersByResIdx.
		if(game.getGameplay() == Game.GameplayTypes.GAMEPLAY_SINGLE && selectedSavePlayers != null){
			selectedSavePlayers[gameFieldType][0] = game.gamePlayers[0].getId() - 1;
			selectedSavePlayers[gameFieldType][1] = game.gamePlayers[1].getId() - 1;
			IOSaveRestore.saveSelectedPlayers(this, selectedSavePlayers);
		}
		super.onDestroy();
	}

	
}
