/*
 * Lets the user pick a main player, a set of opponents and a field type, then saves a
 * one-versus-all series and opens the game screen. The main player comes from the pspin spinner
 * and the opponents from the shared PlayerCheckListAdapter. The auto-selection spinner fills that
 * adapter through autoselectPlayers and selectMinMaxRandomPlayers, using the selection constants
 * of ActivityMakeGameFFA. On start, every checked player except the main one gets one round
 * against the main player, and these rounds with getGameProperties go into a RoundHelper saved to
 * saveFileName. ActivityGameOVSA is then started, and this activity finishes when it returns.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.FieldProperties;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.adapters.PlayerCheckListAdapter;
import org.galbetec.filler.ui.adapters.PlayerSelectSpinnerAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.PlayerScored;

public class ActivityMakeGameOVSA extends Activity {

	/**
	 * Opponents, not counting the main player, must exceed this, so at least two are needed.
	 */
	private static final int MIN_NUM_SELECTED_PLAYERS = 1;

	protected Button b_start = null;
	protected Button b_home = null;
	protected ListView plist = null;
	/**
	 * Main-player spinner; its first visible position is used as the main player's id and as an
	 * index into the check array.
	 */
	protected Spinner pspin = null;
	protected Spinner pspinGameType = null;
	protected TextView ptext_info = null;
	protected Spinner pspinPlayersSelector = null;

	/**
	 * Players in the order getSortedScoredPlayers returns them; the half selectors read from the
	 * front or back and index the check array by pid.
	 */
	private PlayerScored[] playerScored = null;
	
	protected PlayerCheckListAdapter adapter = null;
	/**
	 * Request code for the game activity; onActivityResult compares against it.
	 */
	protected final int ACT_RESULT_0 = 0;

	/**
	 * The rounds are written to this file before the game activity is launched.
	 */
	protected String saveFileName = StaticGameRes.TURN_GAME_FSAVE_OVSA;

	/**
	 * checkPref is true when called from onStart and false from the home button.
	 */
	public void getQuickHelp(boolean checkPref) {
		UIUtils.createQuickHelpDialogFast(this, R.drawable.brain_small_db_0,
				R.string.quickhelp_dialog_title_ovsa_make, R.raw.quick_help_tgame_ovsa_make, UIUtils.QH_TGAME_OVSA_MAKE, checkPref);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getQuickHelp(true);
		// Runs on every start, so the stored field type is reselected after returning from
		// settings.
		pspinGameType.setSelection(UIUtils.getFieldTypePreference(this));
	}
	
	/**
	 * Same mapping as in ActivityMakeGameFFA; the main player is treated like any other entry, so
	 * auto-selection may check it as well.
	 */
	private void autoselectPlayers(int selector) {
		switch (ActivityMakeGameFFA.SELECT_TYPES[selector]) {
		case ActivityMakeGameFFA.MAKE_FFA_ALL_PLAYERS:
			adapter.selectAll(true);
			break;
		case ActivityMakeGameFFA.MAKE_FFA_NONE_PLAYERS:
			adapter.selectAll(false);
			break;
		default:
			selectMinMaxRandomPlayers(selector);
			break;
		}
	}

	/**
	 * Checks num_players / 2 entries with integer division and clears the rest; with 7 players,
	 * MIN checks the pids of entries 6, 5 and 4. Each pid must be below adapter.getCount().
	 */
	private void selectMinMaxRandomPlayers(int selector) {
		int num_players = adapter.getCount();
		boolean[] newChkPlayers = new boolean[num_players];
		Arrays.fill(newChkPlayers, false);

		switch (selector) {
		case ActivityMakeGameFFA.MAKE_FFA_MAX_HALF_PLAYERS:
			for (int i = 0; i < num_players / 2; i++) {
				newChkPlayers[playerScored[i].pid] = true;
			}
			break;
		case ActivityMakeGameFFA.MAKE_FFA_MIN_HALF_PLAYERS:
			for (int i = 0; i < num_players / 2; i++) {
				newChkPlayers[playerScored[num_players - i - 1].pid] = true;
			}
			break;
		case ActivityMakeGameFFA.MAKE_FFA_RND_HALF:
			ArrayList<Integer> tmp = new ArrayList<Integer>();
			for (int i = 0; i < num_players; i++) {
				tmp.add(playerScored[i].pid);
			}
			// Any of the shuffled pids may be the main player; the start handler subtracts it
			// again.
			Collections.shuffle(tmp);
			for (int i = 0; i < num_players / 2; i++) {
				newChkPlayers[tmp.get(i)] = true;
			}
			break;
		}
		// Overwrites every box, discarding checks made by hand.
		adapter.setCheckedPlayers(newChkPlayers);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_create_turn_game, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_game_help: {
			Intent intent_help = new Intent();
			intent_help.setClass(this, HelpActivity.class);
			startActivity(intent_help);
			break;
		}
		case R.id.menu_create_turn_settings: {
			Intent intent_settings = new Intent();
			intent_settings.setClass(this, FillerPreferences.class);
			startActivity(intent_settings);
			break;
		}
		case R.id.menu_exit:
			finish();
			break;
		default:
			break;
		}
		// Returns true for all items, unknown ids included.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android rejects the window feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.turn_game_ovsa_make);
		b_start = (Button) findViewById(R.id.turn_game_button_sel_game);
		b_home = (Button) findViewById(R.id.home_button);
		plist = (ListView) findViewById(R.id.turn_game_list_sel_player);
		pspin = (Spinner) findViewById(R.id.turn_game_spinner_sel_player);
		pspinGameType = (Spinner) findViewById(R.id.turn_game_spinner_sel_game_type);
		ptext_info = (TextView) findViewById(R.id.turn_game_list_sel_player_info);

		pspinPlayersSelector = (Spinner) findViewById(R.id.tgame_ffa_selector);

		// pspin gets its own adapter, whose positions must line up with the check list so one
		// index names the same player in both.
		pspin.setAdapter(new PlayerSelectSpinnerAdapter(this, null));
		b_start.setEnabled(true);
		adapter = new PlayerCheckListAdapter(this, null);
		plist.setAdapter(adapter);
		plist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Loaded once; it must hold at least adapter.getCount() entries for the selectors.
		playerScored = DBGameWorker.getSortedScoredPlayers(this, true);

		b_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getQuickHelp(false);
			}
		});
		
		pspinPlayersSelector.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position maps to itself through SELECT_TYPES, so it is the mode; the count
				// label is refreshed afterwards.
				autoselectPlayers(ActivityMakeGameFFA.SELECT_TYPES[position]);
				UIUtils.refreshNumberOfSelectedPlayers(adapter, ptext_info);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		plist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlayerCheckListAdapter ad = (PlayerCheckListAdapter) parent.getAdapter();
				// The check lives in the adapter, which the start handler reads.
				ad.checkPosition(position);
				UIUtils.refreshNumberOfSelectedPlayers(adapter, ptext_info);
			}
		});

		b_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The main player, if checked too, is no opponent.
				int num_selected_items = adapter.getNumCheckedPlayers()
						- (adapter.getCheckedPlayers()[pspin.getFirstVisiblePosition()] ? 1 : 0);
				// For example, checked {0,1,3} with main player 1 gives 2 opponents and proceeds,
				// while checked {1,3} gives 1 and shows the toast.
				if (num_selected_items > MIN_NUM_SELECTED_PLAYERS) {

					// 50 is only the initial capacity; the list grows with more players.
					ArrayList<Integer> listPlayers = new ArrayList<Integer>(50);
					boolean[] arr = adapter.getCheckedPlayers();
					int playerMain = pspin.getFirstVisiblePosition();
					GameProperties gameProperties = getGameProperties();
					// Iterates over StaticGameRes.players.length, so the check array must be at
					// least that long; the main player is skipped even when checked.
					for (int i = 0; i < StaticGameRes.players.length; i++) {
						if (arr[i] && i != playerMain) {
							listPlayers.add(Integer.valueOf(i));
						}
					}

					// the main player plays one round against each selected player
					RoundData[] roundsData = new RoundData[listPlayers.size()];
					// For main player 1 and opponents [0,3], the rounds are [1,0] and [1,3]: the
					// main player is always in the first slot, in list order and without
					// shuffling.
					for (int i = 0; i < listPlayers.size(); i++) {
						roundsData[i] = new RoundData(new int[] { playerMain, listPlayers.get(i) },
								null);
					}
					
					RoundHelper roundHelper = new RoundHelper(roundsData, gameProperties);
					// The intent below carries no extras, so the rounds are written to
					// saveFileName before the launch.
					IOSaveRestore.saveRounds(ActivityMakeGameOVSA.this, roundHelper, saveFileName);

					// Stores the field type so onStart can restore it on the next visit.
					UIUtils.setFieldTypePreference(ActivityMakeGameOVSA.this,
							pspinGameType.getFirstVisiblePosition());

					Intent intent_turn_game = new Intent();
					intent_turn_game.setClass(ActivityMakeGameOVSA.this, ActivityGameOVSA.class);
					// Started for a result so this setup screen closes when the game activity
					// returns.
					startActivityForResult(intent_turn_game, ACT_RESULT_0);
				} else {
					Toast.makeText(
							ActivityMakeGameOVSA.this,
							getResources().getString(
									R.string.turn_toast_select_at_least_two_players),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Box size defaults to 32 and colours to 3; parse failures are logged and the default kept.
	 * Columns use integer division and rows round 80% of the height: a 480x800 screen at 40 gives
	 * 12 columns and 16 rows.
	 */
	private GameProperties getGameProperties() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String boxSizeStr = sharedPref.getString("game_pref_field_size", "32");
		int boxSize = 32;
		try {
			boxSize = Integer.parseInt(boxSizeStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String numColorsStr = sharedPref.getString("game_pref_colors", "3");
		int numColors = 3;
		try {
			numColors = Integer.parseInt(numColorsStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int lenx = display.getWidth();
		@SuppressWarnings("deprecation")
		int leny = display.getHeight();
		// GameFieldTypes.values() is indexed by the game-type spinner's first visible position, so
		// the spinner must list the types in enum order.
		GameProperties gameProperties = new GameProperties(new FieldProperties(Math.round(lenx / boxSize),
				Math.round(0.8f * leny / boxSize)), numColors, boxSize, Game.GameFieldTypes.values()[pspinGameType
				.getFirstVisiblePosition()]);
		return gameProperties;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code closes this screen once the game activity returns.
		if (requestCode == ACT_RESULT_0) {
			finish();
		}
	}
}
