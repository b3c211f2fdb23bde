/*
 * Lets the user pick players and a field type, then builds and saves a free-for-all tournament and
 * opens the game screen. onCreate wires the player check list, an auto-selection spinner and the
 * start button. Auto-selection goes through autoselectPlayers and selectMinMaxRandomPlayers, which
 * write a check array indexed by player id into the shared adapter. On start, the checked
 * positions become a shuffled round-robin list under key 1 plus a placeholder round under key 0.
 * These rounds and the settings from getGameProperties go into a ChampionShipHelper saved to
 * saveFileName, and ActivityGameFFA is launched; this activity closes once that one returns.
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
import java.util.HashMap;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.FieldProperties;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.adapters.PlayerCheckListAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.PlayerScored;

public class ActivityMakeGameFFA extends Activity {

	/**
	 * Auto-selection modes, also used by ActivityMakeGameOVSA; each value equals its own index in
	 * SELECT_TYPES, so a spinner position, a mode and an index into the table are interchangeable.
	 */
	public static final int MAKE_FFA_ALL_PLAYERS = 0;
	public static final int MAKE_FFA_NONE_PLAYERS = 1;
	public static final int MAKE_FFA_RND_HALF = 2;
	public static final int MAKE_FFA_MAX_HALF_PLAYERS = 3;
	public static final int MAKE_FFA_MIN_HALF_PLAYERS = 4;
	public static final int[] SELECT_TYPES = new int[] { MAKE_FFA_ALL_PLAYERS, MAKE_FFA_NONE_PLAYERS, MAKE_FFA_RND_HALF,
			MAKE_FFA_MAX_HALF_PLAYERS, MAKE_FFA_MIN_HALF_PLAYERS };

	/**
	 * Start needs strictly more than this many checked players, so at least three.
	 */
	private static final int MIN_NUM_SELECTED_PLAYERS = 2;

	protected Button b_start = null;
	protected Button b_home = null;
	protected ListView plist = null;

	protected Spinner pspinGameType = null;

	protected Spinner pspinPlayersSelector = null;
	protected TextView ptext_info = null;

	protected PlayerCheckListAdapter adapter = null;

	/**
	 * Players in the order getSortedScoredPlayers returns them; the half selectors read it from
	 * the front or the back and use each entry's pid as an index into the check array.
	 */
	private PlayerScored[] playerScored = null;
	/**
	 * Request code for the game activity; onActivityResult matches it to close this screen.
	 */
	protected final int ACT_RESULT_0 = 0;

	protected String saveFileName = StaticGameRes.TURN_GAME_FSAVE_FFA;

	/**
	 * checkPref is passed straight to UIUtils: true when called from onStart, false from the home
	 * button.
	 */
	private void getQuickHelp(boolean checkPref) {
		UIUtils.createQuickHelpDialogFast(this, R.drawable.brain_small_db_0,
				R.string.quickhelp_dialog_title_ffa_make, R.raw.quick_help_tgame_ffa_make, UIUtils.QH_TGAME_FFA_MAKE, checkPref);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getQuickHelp(true);
		// Runs on every start, so coming back from the settings screen re-reads the stored field
		// type and reselects it.
		pspinGameType.setSelection(UIUtils.getFieldTypePreference(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_create_turn_game, menu);
		return true;
	}

	/**
	 * selector indexes SELECT_TYPES, so values outside 0..4 throw ArrayIndexOutOfBoundsException;
	 * all and none go straight to the adapter, and the three half modes build a fresh check array.
	 */
	private void autoselectPlayers(int selector) {
		switch (SELECT_TYPES[selector]) {
		case MAKE_FFA_ALL_PLAYERS:
			adapter.selectAll(true);
			break;
		case MAKE_FFA_NONE_PLAYERS:
			adapter.selectAll(false);
			break;
		default:
			selectMinMaxRandomPlayers(selector);
			break;
		}
	}

	/**
	 * Checks num_players / 2 players with integer division (5 players give 2, 1 player gives none)
	 * and clears every other box; MAX takes the front of playerScored, MIN the back, RND a
	 * shuffled pick. Each pid must be below adapter.getCount(), and playerScored must hold at
	 * least that many entries.
	 */
	private void selectMinMaxRandomPlayers(int selector) {
		int num_players = adapter.getCount();
		boolean[] newChkPlayers = new boolean[num_players];
		Arrays.fill(newChkPlayers, false);

		switch (selector) {
		case MAKE_FFA_MAX_HALF_PLAYERS:
			for (int i = 0; i < num_players / 2; i++) {
				newChkPlayers[playerScored[i].pid] = true;
			}
			break;
		case MAKE_FFA_MIN_HALF_PLAYERS:
			for (int i = 0; i < num_players / 2; i++) {
				// Walks back from the end: with 6 players, i = 0..2 reads entries 5, 4 and 3.
				newChkPlayers[playerScored[num_players - i - 1].pid] = true;
			}
			break;
		case MAKE_FFA_RND_HALF:
			ArrayList<Integer> tmp = new ArrayList<Integer>();
			for (int i = 0; i < num_players; i++) {
				tmp.add(playerScored[i].pid);
			}
			// After shuffling, the first half of the pids becomes the random selection.
			Collections.shuffle(tmp);
			for (int i = 0; i < num_players / 2; i++) {
				newChkPlayers[tmp.get(i)] = true;
			}
			break;
		}
		// Replaces the whole selection, so boxes checked by hand before are lost.
		adapter.setCheckedPlayers(newChkPlayers);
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
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.turn_game_ffa_make);
		b_start = (Button) findViewById(R.id.turn_game_button_sel_game);
		b_home = (Button) findViewById(R.id.home_button);
		plist = (ListView) findViewById(R.id.turn_game_list_sel_player);

		pspinPlayersSelector = (Spinner) findViewById(R.id.tgame_ffa_selector);
		pspinGameType = (Spinner) findViewById(R.id.turn_game_spinner_sel_game_type);
		ptext_info = (TextView) findViewById(R.id.turn_game_list_sel_player_info);

		b_start.setEnabled(true);
		adapter = new PlayerCheckListAdapter(this, null);
		plist.setAdapter(adapter);
		plist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Read once per creation; the half selectors use this snapshot.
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
				// position goes through SELECT_TYPES here and again inside autoselectPlayers;
				// since the table maps each index to itself, the mode equals the position. The
				// count label is refreshed after the new selection.
				autoselectPlayers(SELECT_TYPES[position]);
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
				// The check is kept in the adapter, which the count label and the start button
				// both read.
				ad.checkPosition(position);
				UIUtils.refreshNumberOfSelectedPlayers(adapter, ptext_info);
			}
		});

		b_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num_selected_items = adapter.getNumCheckedPlayers();

				// With exactly 2 checked players the toast is shown instead.
				if (num_selected_items > MIN_NUM_SELECTED_PLAYERS) {

					GameProperties gameProperties = getGameProperties();

					ArrayList<Integer> selPlayersIds = new ArrayList<Integer>();
					// Indices of true entries are used as player ids, the same indexing the
					// auto-selectors use when they write by pid.
					boolean[] arr = adapter.getCheckedPlayers();
					for (int i = 0; i < arr.length; i++) {
						if (arr[i]) {
							selPlayersIds.add(i);
						}
					}

					HashMap<Integer, ArrayList<RoundData>> dataFFA = new HashMap<Integer, ArrayList<RoundData>>();
					ArrayList<RoundData> preliminary = new ArrayList<RoundData>();

					// every selected player meets every other selected player once
					for (int i = 0; i < num_selected_items; i++) {
						// j < i yields n(n-1)/2 pairs, with the lower list position first; ids
						// [0,2,5] give (0,2), (0,5), (2,5) before shuffling.
						for (int j = 0; j < i; j++) {
							preliminary.add(new RoundData(new int[] { selPlayersIds.get(j), selPlayersIds.get(i) },
									-1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 1));
						}
					}
					// Shuffling randomizes the playing order; the last RoundData argument, 1,
					// matches this map key.
					Collections.shuffle(preliminary);
					dataFFA.put(1, preliminary);

					ArrayList<RoundData> finish = new ArrayList<RoundData>();

					// Key 0 holds a single round with both player slots set to -1 and a last
					// argument of 0, matching its key.
					finish.add(new RoundData(new int[] { -1, -1 }, -1,
							Game.GameplayTypes.GAMEPLAY_TURNAMENT, 0));
					dataFFA.put(0, finish);

					ChampionShipHelper chmpshipFFAHelper = new ChampionShipHelper(dataFFA, gameProperties);
					chmpshipFFAHelper.setState(ChampionShipHelper.CHAMPIONSHIP_STATE_STARTED);
					// The intent below carries no extras, so the championship is written to
					// saveFileName first.
					IOSaveRestore.saveChampionship(ActivityMakeGameFFA.this, chmpshipFFAHelper, saveFileName);

					// Stores the chosen field type so onStart can restore it next time.
					UIUtils.setFieldTypePreference(ActivityMakeGameFFA.this,
							pspinGameType.getFirstVisiblePosition());

					Intent intent_turn_game = new Intent();
					intent_turn_game.setClass(ActivityMakeGameFFA.this, ActivityGameFFA.class);
					// Started for a result so onActivityResult can close this setup screen once
					// the game activity returns.
					startActivityForResult(intent_turn_game, ACT_RESULT_0);
				} else {
					Toast.makeText(
							ActivityMakeGameFFA.this,
							getResources().getString(
									R.string.turn_toast_select_at_least_three_players),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Box size defaults to 32 and colour count to 3; a non-numeric preference is logged and the
	 * default kept. Columns are width / boxSize with integer division, and rows are 80% of the
	 * height / boxSize, rounded. For example, 720x1280 at 32 gives 22 columns (22.5 truncated) and
	 * 32 rows.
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
		// The field type is GameFieldTypes.values() indexed by the game-type spinner's first
		// visible position, so the spinner entries must follow the enum order.
		GameProperties gameProperties = new GameProperties(new FieldProperties(Math.round(lenx / boxSize),
				Math.round(0.8f * leny / boxSize)), numColors, boxSize, Game.GameFieldTypes.values()[pspinGameType
				.getFirstVisiblePosition()]);
		return gameProperties;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACT_RESULT_0) {
			finish();
		}
	}
}
