/*
 * Plays a game between two computer-controlled players without showing the field, displaying only
 * names, icons and score progress bars. startGame reads the board settings from the launching
 * intent, builds the Game and posts the first message to gameHandler. Each message runs one move
 * through stepGame and reposts itself until the game ends, and then stopGame marks the winner.
 * Pressing either button or leaving the activity returns both scores to the caller, along with a
 * result code derived from the winner.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.galbetec.filler.R;
import org.galbetec.filler.ai.VirtualMind;
import org.galbetec.filler.game.FieldProperties;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.MathAlgorithm;

public class ActivityHiddenGame extends Activity implements View.OnClickListener {
	private ImageButton backButton = null;
	private Button pushButton = null;
	/**
	 * The view arrays below are indexed by player slot 0 or 1, the same slot used in pids and
	 * game.playerScores.
	 */
	private LinearLayout[] pLayouts = null;
	private TextView[] pNames = null;
	private ImageView[] pIcons = null;
	private ImageView[] pImgWinners = null; 
	private ProgressBar[] pProgress = null;
	private Typeface tfaceDigit = null; 
	
	private int[] pids = null;
	/**
	 * Counts the moves made so far; the count is shown on the push button.
	 */
	private int stepNum = -1;
	private Game game = null;
	
	/**
	 * Pause between consecutive moves; the first move waits twice as long.
	 */
	private int gameDelay = 10; // in milliseconds
	
	/**
	 * Drives the game loop on the main thread: one move per message, reposting with gameDelay
	 * while stepGame returns true, and stopping the game as soon as it returns false.
	 */
	private Handler gameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (stepGame()) {
				gameHandler.sendEmptyMessageDelayed(0, gameDelay);
			} else {
				stopGame();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_turn_game_hidden);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		pLayouts = new LinearLayout[] {
				(LinearLayout) findViewById(R.id.game_hidden_pid0_layout),
				(LinearLayout) findViewById(R.id.game_hidden_pid1_layout)
		};

		pNames = new TextView[] {
				(TextView) findViewById(R.id.game_hidden_pid0_text),
				(TextView) findViewById(R.id.game_hidden_pid1_text)
		};
		
		pIcons = new ImageView[] {
				(ImageView) findViewById(R.id.game_hidden_pid0_icon),
				(ImageView) findViewById(R.id.game_hidden_pid1_icon)
		};
		
		pImgWinners = new ImageView[] {
				(ImageView) findViewById(R.id.game_hidden_img_winner_0),
				(ImageView) findViewById(R.id.game_hidden_img_winner_1)
		};
		
		pProgress = new ProgressBar[] {
				(ProgressBar) findViewById(R.id.game_hidden_pid0_progress),
				(ProgressBar) findViewById(R.id.game_hidden_pid1_progress)
		};
		
		pushButton = (Button) findViewById(R.id.test_button_push);
		backButton = (ImageButton) findViewById(R.id.test_button_back);
		
		pushButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		stepNum = 0;
		
		startGame();
	}
	
	// Begin the game 
	protected void startGame() {
		// The push button stays disabled until stopGame enables it when the game ends.
		pushButton.setEnabled(false);
		backButton.setEnabled(true);

		// retrieve parameters
		int[] gameSettings = getIntent().getExtras().getIntArray(StaticGameRes.bundle_turn_game_prop); 
		pids = new int[] {	gameSettings[RoundHelper.EXTRAS_PID0],
							gameSettings[RoundHelper.EXTRAS_PID1]
		};
		int nx = gameSettings[RoundHelper.EXTRAS_NUM_X]; 	// width
		int ny = gameSettings[RoundHelper.EXTRAS_NUM_Y];	// height
		int numColors = gameSettings[RoundHelper.EXTRAS_NUM_COLORS]; 
		Game.GameFieldTypes gameType = Game.GameFieldTypes.values()[gameSettings[RoundHelper.EXTRAS_GAME_TYPE]];
		
		// set game parameters
		game = new Game(2, numColors, gameType);
		// Field size and players are set before initializeGame, and the state becomes started only
		// afterwards; that started state is what stopGame checks.
		game.fieldProp = new FieldProperties(nx, ny);
		
		game.setPlayersByResIdx(pids);
		game.setCurrentPlayer(0);
		game.initializeGame();
		game.setGameState(Game.GameStates.GAME_STATE_STARTED); 
		
		// Let's set initial score
		int maxScoreApproximate = nx * ny / 2;
		for(int i  = 0; i < pids.length; i++) {
			pNames[i].setText(StaticGameRes.players[pids[i]].getName());
	        pIcons[i].setImageBitmap(StaticGameRes.players[pids[i]].getPlayerBitmap());
	        pProgress[i].setMax(maxScoreApproximate);
		}
		setScore();
		gameHandler.sendEmptyMessageDelayed(0, gameDelay * 2);
	}
	
	protected void stopGame() {
		// Only a started game is finished, so calling this again, as onStop does after the loop
		// has ended, changes nothing.
		if(game.getGameState() == Game.GameStates.GAME_STATE_STARTED) {
			pushButton.setEnabled(true);
			pushButton.setText(R.string.turn_game_hidden_button_finished);
			backButton.setEnabled(false);
			game.setGameState(Game.GameStates.GAME_STATE_FINISHED);
			int winnerIdx = game.checkWin();
			// A negative winner index means there is no winner, and no layout is highlighted.
			if(winnerIdx > -1) {
				pLayouts[winnerIdx].setBackgroundResource(R.drawable.game_hidden_winner_layout_color);
				pImgWinners[winnerIdx].setImageResource(R.drawable.winner_marker_1);
        		UIUtils.makeWinnerToastMessage(this, Toast.LENGTH_SHORT, StaticGameRes.players[pids[winnerIdx]]);
			}
		}
	}

	protected boolean stepGame() {
		boolean proceed = false;
		if(game.getGameState() != Game.GameStates.GAME_STATE_FINISHED) {
			stepNum++;
			
			int ret_color;
			// The field marker is 1-based, so marker 1 selects gamePlayers[0] and marker 2 selects
			// gamePlayers[1].
			int current_player_idx = game.getCurrentFieldMarker();
			ret_color = game.gamePlayers[current_player_idx - 1].getMind().thinkAboutColor(this, game);	
			// IAM_YIELD means the player yields the move
			if(ret_color == VirtualMind.IAM_YIELD) {
				// After yielding, the score is recalculated here because the color-processing path
				// is skipped.
				game.iamYield();
				game.calcScore();
			} else {
				MathAlgorithm.processSelectedColor(game, ret_color, true, current_player_idx);
			} 
			
			game.goToTheNextPlayerIdx();
			setScore();

			int winner = game.checkWin();
			// Play continues while checkWin reports no winner, or whenever the move returned a
			// negative color; once the state is finished, this method returns false and the
			// handler stops.
			if(ret_color < 0 || winner < 0) {
				// Proceed?
				proceed = true;
			}
		}

		return proceed;
	}
	
	protected void setScore() {
		game.calcScore();
		int score;
		for(int i = 0; i < pProgress.length; i++) {
			score = game.playerScores[i];
			String s = String.format("%03d", score);
			pProgress[i].setProgress(score);
		}
		// The button text becomes the processed label followed by the move count in brackets, such
		// as [12] after twelve moves.
		pushButton.setText(new StringBuilder(getResources().getString(
				R.string.turn_game_hidden_button_processed)).append(" [").
				append(stepNum).append("]").toString());
			
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Both buttons end the activity the same way, returning the current scores.
			case R.id.test_button_back:
				processGameFinished();
				break;
			case R.id.test_button_push:
				processGameFinished();
				break;
			default:
				break;
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Finishes the game first, so its state is final before the result is built.
		stopGame();
		processGameFinished();
	}
	
	protected void processGameFinished() {
		Bundle bundle = new Bundle();
		bundle.putIntArray(RoundData.name_bundle_score, 
				new int[] {game.playerScores[0], game.playerScores[1]});
		// The result code is checkWin() + 1: 0 when there is no winner, 1 for slot 0 and 2 for
		// slot 1.
		setResult(game.checkWin() + 1, new Intent().putExtras(bundle));
		finish();
	}
}
