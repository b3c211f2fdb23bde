/*
 * Plays one tournament match on top of FillerGame. After the parent onCreate, it reads the colour
 * count, two player indexes and box size from an int array extra, locks the top controls and
 * checks the toggle. gameStarter then polls every 200 ms until the game is initialized before
 * calling startGame. When the game ends, the winner and scores are returned to the caller. Leaving
 * the screen closes the match.
 */
package org.galbetec.filler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Toast;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;

public class FillerGameTurnament extends FillerGame {

	//internal identifiers

	private static final String TAG = "DBG_FillerGameTurnament";

	/**
	 * Polls because the game becomes initialized only after the surface has set up its field.
	 */
	private Handler gameStarter = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(game != null && game.isInitialized()){
				startGame();
				// Duration 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(FillerGameTurnament.this, "Game started", 0).show();
			}
			else
				gameStarter.sendEmptyMessageDelayed(0, 200);
		}
	};

	@Override
	protected void onAfterGameFinished() {
		int winner = game.checkWin();
		
		Bundle bundle = new Bundle();
		bundle.putIntArray(RoundData.name_bundle_score, new int[]{game.playerScores[0], game.playerScores[1]});
		// A winner index of 0 or 1 gives result code 1 or 2, distinct from RESULT_CANCELED (0).
		// The scores travel in the bundle.
		this
			.setResult(winner + 1,
				new Intent().putExtras(bundle));

		finish();
	}	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout_top.setEnabledWithChild(false);
		// Checked so setScore shows the digits during the match.
		game_toggle.setChecked(true);

		int [] gameSettings  = getIntent().getExtras().getIntArray(StaticGameRes.bundle_turn_game_prop);

		game.setNumColors(gameSettings[RoundHelper.EXTRAS_NUM_COLORS]);
		int pids[] = {gameSettings[RoundHelper.EXTRAS_PID0], 
				gameSettings[RoundHelper.EXTRAS_PID1]};
		game.setPlayersByResIdx(pids);
		game.setGameplay(Game.GameplayTypes.GAMEPLAY_TURNAMENT);
		
		int boxSize = gameSettings[RoundHelper.EXTRAS_BOX_SIZE];
		game_surface.setBoxSize(boxSize, boxSize);
		
		button_player_0.setImageBitmap(StaticGameRes.players[pids[0]].getPlayerBitmap());
		button_player_1.setImageBitmap(StaticGameRes.players[pids[1]].getPlayerBitmap());

		pnames[0].setText(StaticGameRes.players[pids[0]].getName());
		pnames[1].setText(StaticGameRes.players[pids[1]].getName());
		
		grid_buttons.setNumColumns(game.getNumColors());
		
		gameStarter.sendEmptyMessageDelayed(0, 200);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}	


	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends the match. If no result was set before, the caller receives
		// RESULT_CANCELED.
		finish();
	}
}
