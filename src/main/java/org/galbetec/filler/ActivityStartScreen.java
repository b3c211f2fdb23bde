/*
 * Serves as the app's main menu screen. onCreate strips the title bar and calls checkTheme, which
 * sets the layout, loads the two dialog item arrays and routes each of the seven buttons to
 * onClick. onClick either starts a screen directly or shows one of the managed dialogs built in
 * onCreateDialog. Picking a single game starts FillerGame with a field-type ordinal in its extras.
 * Picking a tournament mode goes through startCheckSelectionDialog, which looks for a saved
 * unfinished game and then calls startMakeGameActivity or startTurnGameActivity. The options menu
 * opens statistics or a password-gated database screen, or exits.
 */
package org.galbetec.filler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.AboutActivity;
import org.galbetec.filler.ui.ActivityGameChampionship;
import org.galbetec.filler.ui.ActivityGameFFA;
import org.galbetec.filler.ui.ActivityGameOVSA;
import org.galbetec.filler.ui.ActivityGameStatistics;
import org.galbetec.filler.ui.ActivityMakeGameChampionship;
import org.galbetec.filler.ui.ActivityMakeGameFFA;
import org.galbetec.filler.ui.ActivityMakeGameOVSA;
import org.galbetec.filler.ui.ActivityManageDB;
import org.galbetec.filler.ui.FillerPreferences;
import org.galbetec.filler.ui.HelpActivity;
import org.galbetec.filler.util.IOSaveRestore;

public class ActivityStartScreen extends Activity implements
		android.view.View.OnClickListener {

	/**
	 * Request code used for both the statistics and the settings screens; onActivityResult
	 * compares this same value against the returned result code.
	 */
	public static final int ACT_RES_SETTINGS = 0;

	/* DIALOG IDS */
	public static final int DIALOG_GAME_TYPE = 0;
	public static final int DIALOG_ABOUT = 1;
	public static final int DIALOG_GAME_TURNAMENT_TYPE = 2;

	/**
	 * Row indexes of turnGameTypes. The tournament dialog matches the picked row against these,
	 * and both launchers map them to activity classes, so the array must list the OVSA, FFA and
	 * championship entries in this order.
	 */
	public static final int TURNAMENT_GAME_OVSA = 0;
	public static final int TURNAMENT_GAME_FFA = 1;
	public static final int TURNAMENT_GAME_CHAMPIONSHIP = 2;

	/**
	 * Item labels for the single-game and tournament pick lists, filled by checkTheme.
	 * onCreateDialog reads them, so they must be loaded before either dialog is first shown.
	 */
	private String[] singleGameTypes;
	private String[] turnGameTypes;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which checkTheme calls, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		checkTheme();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////// MENU
	// //////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int MENU_STAT = 0;
	public static final int MENU_DB_DEBUG = 1;
	public static final int MENU_EXIT = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_start_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		Intent stscreenIntent = new Intent();
		switch (item.getItemId()) {
		case R.id.menu_stat:
			stscreenIntent.setClass(this, ActivityGameStatistics.class);
			startActivity(stscreenIntent);
			break;
		/** DEBUG MENU item **/
		case R.id.menu_db_debug: {
			// The custom view holds the password field, which is read only when the positive
			// button is pressed; it is declared final so the anonymous listener can reach it.
			LayoutInflater factory = LayoutInflater.from(this);
			final View view = factory.inflate(
					R.layout.dialog_db_check_access, null);
			// The negative button has a null listener, so pressing it only dismisses the dialog.
			Dialog alertDialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.brain_small_db_0).setTitle(
					R.string.dialog_db_password_title).setView(view)
					.setPositiveButton(R.string.dialog_db_password_button_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText edit = (EditText) view
											.findViewById(R.id.dialog_db_password_edit);
									String pass = edit.getText().toString();
									// Access is decided by DBGameWorker.checkDBActivityAccess on
									// the typed text. On failure only a short toast appears, and
									// the dialog has already closed because AlertDialog buttons
									// dismiss it by default.
									if (DBGameWorker
											.checkDBActivityAccess(pass)) {
										Intent intent = new Intent();
										intent.setClass(
												ActivityStartScreen.this,
												ActivityManageDB.class);
										startActivity(intent);
									} else {
										Toast
												.makeText(
														ActivityStartScreen.this,
														R.string.dialog_db_password_bad_pass,
														Toast.LENGTH_SHORT)
												.show();
									}
								}
							}).setNegativeButton(
							R.string.dialog_db_password_button_no, null)
					.create();
			alertDialog.show();
		}
			break;
		case R.id.menu_exit:
			finish();
			retValue = false;
			break;
		default:
			startActivity(stscreenIntent);
			break;
		}
		return retValue;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////
	// ///////////////////// MENU END
	// //////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startscreen_button_single_game:
			// showDialog builds each dialog through onCreateDialog on first use and reuses that
			// instance afterwards, so later reloads of singleGameTypes or turnGameTypes do not
			// change an already-built list.
			showDialog(DIALOG_GAME_TYPE);
			break;

		case R.id.startscreen_button_tournament_game:
			showDialog(DIALOG_GAME_TURNAMENT_TYPE);
			break;

		case R.id.startscreen_button_statistics: {
			Intent intent_stat = new Intent();
			intent_stat.setClass(this, ActivityGameStatistics.class);
			// Statistics and settings are started for a result so that onActivityResult runs on
			// return; help and about are started without one.
			startActivityForResult(intent_stat, ACT_RES_SETTINGS);
		}
			break;

		case R.id.startscreen_button_help: {
			Intent intent_help = new Intent();
			intent_help.setClass(this, HelpActivity.class);
			startActivity(intent_help);
		}
			break;

		case R.id.startscreen_button_settings: {
			Intent intent_preferences = new Intent();
			intent_preferences.setClass(this, FillerPreferences.class);
			startActivityForResult(intent_preferences, ACT_RES_SETTINGS);
		}
			break;

		case R.id.startscreen_button_about:
			Intent intent_about = new Intent();

			intent_about.setClass(this, AboutActivity.class);
			startActivity(intent_about);
			break;

		case R.id.startscreen_button_exit:
			this.finish();
			break;

		}
	}

	/**
	 * Rebuilds the whole screen. A fresh setContentView creates new button views, so all seven
	 * listeners must be attached again and both item arrays reloaded. It is called from onCreate
	 * and again from onActivityResult.
	 */
	private void checkTheme() {
		PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.layout_start_screen_th3);
		singleGameTypes = getResources().getStringArray(
				R.array.items_single_game_types);
		turnGameTypes = getResources().getStringArray(
				R.array.turn_game_dialog_types);

		((Button) findViewById(R.id.startscreen_button_single_game))
				.setOnClickListener(this);
		((Button) findViewById(R.id.startscreen_button_tournament_game))
				.setOnClickListener(this);
		((Button) findViewById(R.id.startscreen_button_statistics))
				.setOnClickListener(this);
		((Button) findViewById(R.id.startscreen_button_help))
				.setOnClickListener(this);
		((Button) findViewById(R.id.startscreen_button_settings))
				.setOnClickListener(this);
		((Button) findViewById(R.id.startscreen_button_about))
				.setOnClickListener(this);
		((Button) findViewById(R.id.startscreen_button_exit))
				.setOnClickListener(this);
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and any additional data
	 * from it. The <var>resultCode</var> will be {@link #RESULT_CANCELED} if
	 * the activity explicitly returned that, didn't return any result, or
	 * crashed during its operation.
	 * 
	 * <p>
	 * You will receive this call immediately before onResume() when your
	 * activity is re-starting.
	 * 
	 * @param requestCode
	 *            The integer request code originally supplied to
	 *            startActivityForResult(), allowing you to identify who this
	 *            result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller (various
	 *            data can be attached to Intent "extras").
	 * 
	 * @see #startActivityForResult
	 * @see #createPendingResult
	 * @see #setResult(int)
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Branches on the result code. Any child returning 0, which is the value of both
		// ACT_RES_SETTINGS and RESULT_CANCELED, triggers checkTheme. For example, leaving settings
		// with back returns RESULT_CANCELED and rebuilds the layout.
		switch (resultCode) {
		case ACT_RES_SETTINGS:
			checkTheme();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * showDialog calls this only the first time each id is requested. Ids other than the three
	 * handled here fall through to the base class.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_GAME_TYPE:
			dialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.th3_selectgame_single_0).setTitle(
					R.string.dialog_startscreen_title).setItems(
					singleGameTypes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the row index in singleGameTypes: 0 is square, 1 is hex and
							// 2 is hex2. Each case sends the GameFieldTypes ordinal under
							// StaticGameRes.bundle_game_field_type, so reordering that enum
							// changes which field FillerGame opens for a row.
							switch (which) {
							case 0: {
								Bundle b0 = new Bundle();
								b0
										.putInt(
												StaticGameRes.bundle_game_field_type,
												Game.GameFieldTypes.GAME_FIELD_SQURE
														.ordinal());
								Intent intent_game_square = new Intent();
								intent_game_square.setClass(
										ActivityStartScreen.this,
										FillerGame.class);
								intent_game_square.putExtras(b0);
								startActivity(intent_game_square);
							}
								break;
							case 1: {
								Bundle b1 = new Bundle();
								b1
										.putInt(StaticGameRes.bundle_game_field_type,
												Game.GameFieldTypes.GAME_FIELD_HEX
														.ordinal());
								Intent intent_game_hex = new Intent();
								intent_game_hex.setClass(
										ActivityStartScreen.this,
										FillerGame.class);

								intent_game_hex.putExtras(b1);
								startActivity(intent_game_hex);
							}
								break;
							case 2: {
								Bundle b2 = new Bundle();
								b2
										.putInt(
												StaticGameRes.bundle_game_field_type,
												Game.GameFieldTypes.GAME_FIELD_HEX2
														.ordinal());
								Intent intent_game_hex2 = new Intent();
								intent_game_hex2.setClass(
										ActivityStartScreen.this,
										FillerGame.class);
								intent_game_hex2.putExtras(b2);
								startActivity(intent_game_hex2);
							}
								break;
							default:
								break;
							}
						}
					}).create();
			break;
		case DIALOG_ABOUT:
			// The message is a link built with Html.fromHtml. The button's listener is empty, so
			// pressing it only dismisses the dialog.
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.filler)
					.setTitle(R.string.game_idea).setMessage(
							Html
									.fromHtml("<a href='http://game-author.example'>game-author.example</a>"))
					.setPositiveButton(R.string.dialog_game_about,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		case DIALOG_GAME_TURNAMENT_TYPE:
			dialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.th3_selectgame_turnament_0).setTitle(
					R.string.turn_game_type_dialog_select_title).setItems(
					turnGameTypes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each recognised row passes the save-file name for its mode together
							// with the mode's TURNAMENT_GAME constant. Rows beyond the three
							// constants do nothing.
							switch (which) {
							case TURNAMENT_GAME_OVSA:
								startCheckSelectionDialog(
										StaticGameRes.TURN_GAME_FSAVE_OVSA,
										TURNAMENT_GAME_OVSA);
								break;
							case TURNAMENT_GAME_FFA:
								startCheckSelectionDialog(
										StaticGameRes.TURN_GAME_FSAVE_FFA,
										TURNAMENT_GAME_FFA);
								break;
							case TURNAMENT_GAME_CHAMPIONSHIP:
								startCheckSelectionDialog(
										StaticGameRes.TURN_GAME_FSAVE_CHAMPIONSHIP,
										TURNAMENT_GAME_CHAMPIONSHIP);
								break;
							default:
								break;
							}

						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;

		}
		return dialog;
	}

	/**
	 * fsname names the save file checked for an unfinished game of the chosen mode, and selection
	 * is forwarded to whichever launcher runs. If a save exists, the user chooses from
	 * turn_game_dialog_start_if_saved: row 0 starts the setup activity and row 1 opens the mode's
	 * game activity. Without a save, it goes straight to setup.
	 */
	private void startCheckSelectionDialog(final String fsname,
			final int selection) {
		if (IOSaveRestore.checkThatNonFinishedGameExist(this, fsname)) {
			Dialog dialogIfSaved = new AlertDialog.Builder(this).setIcon(
					R.drawable.th3_selectgame_turnament_0).setTitle(
					R.string.turn_game_dialog_if_saved_title).setItems(
					getResources().getStringArray(
							R.array.turn_game_dialog_start_if_saved),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								startMakeGameActivity(selection);
								break;
							case 1:
								startTurnGameActivity(selection);
								break;
							default:
								break;

							}
						}
					}).create();
			// This dialog is built and shown directly rather than through showDialog, so it is
			// created anew on every tournament pick.
			dialogIfSaved.show();

		} else {
			startMakeGameActivity(selection);
		}
	}

	/**
	 * Maps a TURNAMENT_GAME constant to the in-game activity for that mode; only row 1 of the
	 * saved-game choice reaches it.
	 */
	private void startTurnGameActivity(int gameType) {
		Intent intentActivity = new Intent();
		switch (gameType) {
		case (TURNAMENT_GAME_OVSA): {
			intentActivity.setClass(this, ActivityGameOVSA.class);
		}
			break;

		case (TURNAMENT_GAME_FFA): {
			intentActivity.setClass(this, ActivityGameFFA.class);
		}
			break;

		case (TURNAMENT_GAME_CHAMPIONSHIP): {
			intentActivity.setClass(this, ActivityGameChampionship.class);
		}
			break;
		default:
			break;
		}
		startActivity(intentActivity);
	}

	/**
	 * Maps a TURNAMENT_GAME constant to the setup activity for that mode. It is used both when no
	 * save exists and for row 0 of the saved-game choice.
	 */
	private void startMakeGameActivity(int gameType) {
		Intent intentActivity = new Intent();
		switch (gameType) {
		case (TURNAMENT_GAME_OVSA): {
			intentActivity.setClass(this, ActivityMakeGameOVSA.class);
		}
			break;

		case (TURNAMENT_GAME_FFA): {
			intentActivity.setClass(this, ActivityMakeGameFFA.class);
		}
			break;

		case (TURNAMENT_GAME_CHAMPIONSHIP): {
			intentActivity.setClass(this, ActivityMakeGameChampionship.class);
		}
			break;
		default:
			break;
		}
		startActivity(intentActivity);
	}



}
