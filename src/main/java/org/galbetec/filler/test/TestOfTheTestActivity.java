/*
 * Builds a vertical column of eight buttons in code and sends every click to one shared listener
 * that switches on the button's numeric id. Ids 100, 101, 102, 105 and 107 open a separate test
 * screen. Ids 103, 104 and 106 run a check in place: a winner toast, a logged random-winner run
 * for each player, and a toast with the display size. Those three return before any activity is
 * started. The ids set in onCreate must match the case labels in the listener, because nothing
 * else ties a button to its action.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Random;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.UIUtils;

public class TestOfTheTestActivity extends Activity {

	/**
	 * Seeded from the current time and read only by case 103 to pick a random player index.
	 */
	private Random random = new Random(System.currentTimeMillis());
	
	private OnClickListener	onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new Intent is built on every click, but only the cases that break, rather than
			// return, reach startActivity with it.
			Intent testIntent = new Intent();
			switch (v.getId()) {
			case 100:
				testIntent.setClass(TestOfTheTestActivity.this, TestActivity9PatchDraw.class);
				break;
			case 101:
				testIntent.setClass(TestOfTheTestActivity.this, TestStackedActivity.class);
				break;
			case 102:
				testIntent.setClass(TestOfTheTestActivity.this, TestAndre2FillerGame.class);
				break;
			case 103:
				// The player index is drawn from 0 to players.length - 1; for example, with 4
				// players nextInt(4) yields 0, 1, 2 or 3.
				UIUtils.makeWinnerToastMessage(TestOfTheTestActivity.this, 
						0, 
						random.nextInt(StaticGameRes.players.length));
				return;
			case 104:{
				Random rnd = new Random();
				for(int i=0; i<StaticGameRes.players.length; i++) {
					// For each player index i, a round is built from the pair {3, i}; with 4
					// players, i runs 0..3, so the pairs go from {3, 0} up to {3, 3}.
					RoundData rd = new RoundData(new int[]{3,i}, -1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 0);
					// The worker decides the winner for rd, and rd.winner is then used below as an
					// index into players_id.
					DBGameWorker.calcRandomWinnerByScore(TestOfTheTestActivity.this, rnd,rd);
					int[] pids = rd.players_id;
					// Writes "[first : second]=winner" under the DBG_TEST tag, one line per
					// generated round.
					Log.v("DBG_TEST","[" + StaticGameRes.players[pids[0]].getName() + " : " +
							StaticGameRes.players[pids[1]].getName() + "]="+
							StaticGameRes.players[pids[rd.winner]].getName() );
				}
			}return;
			case 105:
				testIntent.setClass(TestOfTheTestActivity.this, TestBottomTabs.class);
				break;
				
			case 106:{
					// The default display's width and height are joined as "[WxH]"; a 480 by 800
					// screen, for example, toasts "[480x800]".
					Display d=getWindowManager().getDefaultDisplay();
					String	ret="["+d.getWidth()+"x"+d.getHeight()+"]";
					Toast.makeText(TestOfTheTestActivity.this, ret, Toast.LENGTH_LONG).show();
				}return;
				
			case 107:
				testIntent.setClass(TestOfTheTestActivity.this, TestCenterLayout.class);
				break;
				
			}
			startActivity(testIntent);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lp_FF makes the root fill its parent in both directions. The single lp_FW instance is
		// shared by all buttons, so each one spans the width and wraps its text height.
		LayoutParams			lp_FF = new LayoutParams(LayoutParams.FILL_PARENT,	LayoutParams.FILL_PARENT);
		LayoutParams			lp_FW = new LayoutParams(LayoutParams.FILL_PARENT,	LayoutParams.WRAP_CONTENT);
		LinearLayout			ll_main=new LinearLayout(this),ll_buticon;
		
		ll_main.setOrientation(LinearLayout.VERTICAL);
		ll_main.setLayoutParams(lp_FF);
		// ll_buticon is only another name for ll_main, so the buttons go straight into the root
		// column.
		ll_buticon=ll_main;
		Button			b0 = new Button(this);
		b0.setLayoutParams(lp_FW);
		b0.setText("test-9-patch");
		b0.setId(100);
		
		
		Button			b1 = new Button(this);
		b1.setLayoutParams(lp_FW);
		b1.setText("test-match-field");
		b1.setId(101);
		
		
		Button			b2 = new Button(this);
		b2.setLayoutParams(lp_FW);
		b2.setText("test-andre-theme");
		b2.setId(102);
		

		Button			b3 = new Button(this);
		b3.setLayoutParams(lp_FW);
		b3.setText("test-toast-with-image");
		b3.setId(103);
		

		Button			b4 = new Button(this);
		b4.setLayoutParams(lp_FW);
		b4.setText("test-random-winner");
		b4.setId(104);
		

		Button			b5 = new Button(this);
		b5.setLayoutParams(lp_FW);
		b5.setText("test-bottom-tabs");
		b5.setId(105);		
		
		Button			b6 = new Button(this);
		b6.setLayoutParams(lp_FW);
		b6.setText("test-screen-params");
		b6.setId(106);			
		
		Button			b7 = new Button(this);
		b7.setLayoutParams(lp_FW);
		b7.setText("test-centre-layout");
		b7.setId(107);			
		
		// All eight buttons share one listener, which tells them apart only by the ids set above.
		b0.setOnClickListener(onClickListener);
		b1.setOnClickListener(onClickListener);
		b2.setOnClickListener(onClickListener);
		b3.setOnClickListener(onClickListener);
		b4.setOnClickListener(onClickListener);
		b5.setOnClickListener(onClickListener);
		b6.setOnClickListener(onClickListener);
		b7.setOnClickListener(onClickListener);
		// The order of addView calls sets the top-to-bottom order of the buttons on screen.
		ll_buticon.addView(b0);
		ll_buticon.addView(b1);
		ll_buticon.addView(b2);
		ll_buticon.addView(b3);
		ll_buticon.addView(b4);
		ll_buticon.addView(b5);
		ll_buticon.addView(b6);
		ll_buticon.addView(b7);
		setContentView(ll_main);
	}

}
