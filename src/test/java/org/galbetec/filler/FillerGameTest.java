/*
 * Robolectric tests that drive FillerGame as a player would, through the start screen's field-type
 * dialog, the start toggle, the colour grid, the player buttons and the options menu. Most tests
 * first turn the quick-help dialog off through its preference, so that the latest dialog is the
 * one under test. The main looper is advanced by hand with idle, which lets layout and the
 * computer's turns run. The tests read the activity's game, surface, grid and score fields
 * directly, and put StaticGameRes players into the game's seats before the toggle starts play.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.ActivityGameStatistics;
import org.galbetec.filler.ui.FillerPreferences;
import org.galbetec.filler.ui.HelpActivity;
import org.galbetec.filler.ui.adapters.ButtonGridViewAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FillerGameTest {

	/** Opens the game from the start screen's field type dialog, as a player does. */
	private static FillerGame openFromStartScreen(int fieldType) {
		// The single-game button opens a dialog whose item index is the field type, in
		// GameFieldTypes order: 0 square, 1 hex, 2 the second hex surface.
		ActivityStartScreen start = Robolectric.setupActivity(ActivityStartScreen.class);
		start.findViewById(R.id.startscreen_button_single_game).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(fieldType);
		// The start screen only records the intent it would launch, so the game activity is built
		// from that intent by hand.
		Intent started = shadowOf(start).getNextStartedActivity();
		FillerGame game = Robolectric.buildActivity(FillerGame.class, started).setup().get();
		// lets the first layout pass build the field
		idle(50);
		return game;
	}

	/**
	 * Moves the main looper's clock forward by millis, running every posted or delayed task that
	 * falls due in that span; 0 runs only what is already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * commit writes synchronously, so an activity created next reads the new value.
	 */
	private static void preference(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString(key, value).commit();
	}

	/**
	 * Turning this off keeps the quick-help dialog from opening, so ShadowDialog.getLatestDialog
	 * returns the dialog under test.
	 */
	private static void quickHelpOff() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("game_pref_single_game_quickhelp", false).commit();
	}

	/**
	 * Indices are into StaticGameRes.players. Call this before the toggle starts the game, so that
	 * the chosen players are the ones who play.
	 */
	private static void choosePlayers(FillerGame activity, int pid0, int pid1) {
		activity.game.gamePlayers[0] = StaticGameRes.players[pid0];
		activity.game.gamePlayers[1] = StaticGameRes.players[pid1];
	}

	/**
	 * This loop checks all three field types, one activity each.
	 */
	@Test
	public void eachFieldTypeOpensAndTheToggleStartsAGame() {
		quickHelpOff();
		Class<?>[] surfaces = {FillerSurfaceSquare.class, FillerSurfaceHex.class, FillerSurfaceHex2.class};
		for (int type = 0; type < 3; type++) {
			FillerGame activity = openFromStartScreen(type);
			assertEquals(surfaces[type], activity.game_surface.getClass());
			assertEquals(Game.GameFieldTypes.values()[type], activity.game.getGameType());
			assertTrue(activity.game.isInitialized());
			int width = activity.game_surface.getWidth();
			// 18 px cells (the default size) across the surface's width, less the margin
			int expected = type == 1 ? Math.round(width / (0.75f * 18)) - 2 : Math.round(width / 18f) - 1;
			assertEquals(expected, activity.game.fieldProp.numBoxX);
			activity.game_toggle.performClick();
			assertEquals(Game.GameStates.GAME_STATE_STARTED, activity.game.getGameState());
		}
	}

	/**
	 * Seat 0 is the human and seat 1 is player 2. The first mover is drawn at random, so
	 * setCurrentPlayer(0) forces the human to move first.
	 */
	@Test
	public void humanMoveFloodsTheChosenColourThenTheComputerAnswers() {
		quickHelpOff();
		FillerGame activity = openFromStartScreen(0);
		choosePlayers(activity, 0, 2);
		activity.game_toggle.performClick();
		activity.game.setCurrentPlayer(0);
		idle(0);
		Game game = activity.game;
		// The field marker is the seat index plus one: 1 for seat 0, 2 for seat 1.
		assertEquals(1, game.getCurrentFieldMarker());
		ButtonGridViewAdapter adapter = (ButtonGridViewAdapter) activity.grid_buttons.getAdapter();
		int disabled = game.getDisabledColorIdx();
		assertFalse(adapter.isEnabled(disabled));
		// Picks 0, or 1 when 0 is the disabled colour, so the chosen colour is always allowed.
		int colour = disabled == 0 ? 1 : 0;
		assertTrue(adapter.isEnabled(colour));
		// A dry run (false) counts the cells the click will add without changing the board, so the
		// score can be predicted before the click.
		int gain = org.galbetec.filler.util.MathAlgorithm.processSelectedColor(game, colour, false, 1);
		int before = game.playerScores[0];
		activity.grid_buttons.performItemClick(null, colour, 0);
		assertEquals(before + gain, game.playerScores[0]);
		// The score label shows the score zero-padded to three digits, for example 7 as "007".
		assertEquals(String.format("%03d", before + gain), activity.text_score[0].getText().toString());
		assertEquals(colour, game.field[game.playersInitPos[0].i][game.playersInitPos[0].j]);
		assertEquals(2, game.getCurrentFieldMarker());
		// The computer's reply is posted to the looper, so it runs only here.
		idle(0);
		// the computer has moved and handed the turn back
		assertEquals(1, game.getCurrentFieldMarker());
	}

	/**
	 * Both seats are computer players. Ten minutes of looper time lets their turns play out until
	 * checkWin reports a winner.
	 */
	@Test
	public void aGamePlayedToItsEndShowsTheWinnerAndIsCounted() {
		quickHelpOff();
		FillerGame activity = openFromStartScreen(0);
		choosePlayers(activity, 2, 4);
		// Index 0 holds the single-game wins and losses of player 2; one finished game must add
		// exactly one to their sum.
		int[] before = DBGameWorker.getPlayerGTStatistics(activity, 2)[0];
		activity.game_toggle.performClick();
		idle(600_000);
		Game game = activity.game;
		int winner = game.checkWin();
		assertTrue(winner > -1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(game.gamePlayers[winner].getName() + " wins!", shadowOf(dialog).getTitle().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_gamefin_score_0)).getText().toString()
				.startsWith(String.format("%03d", game.playerScores[0])));
		int[] after = DBGameWorker.getPlayerGTStatistics(activity, 2)[0];
		assertEquals(before[0] + before[1] + 1, after[0] + after[1]);
	}

	/**
	 * Seat 0 starts at (1, numBoxY); the two cells set below are its only square neighbours inside
	 * the field.
	 */
	@Test
	public void aYieldHandsTheWinAndTheFreeCellsToTheOtherPlayer() {
		quickHelpOff();
		FillerGame activity = openFromStartScreen(0);
		choosePlayers(activity, 2, 3);
		activity.game_toggle.performClick();
		Game game = activity.game;
		game.setCurrentPlayer(0);
		// player 0's corner is walled in by cells of player 1: no colour gains anything, so it yields
		int corner = game.fieldProp.numBoxY;
		game.fill_field[2][corner] = 2;
		game.fill_field[1][corner - 1] = 2;
		idle(0);
		assertEquals(1, game.checkWin());
		// Every cell except the two starting cells is free.
		int free = game.fieldProp.numBoxX * game.fieldProp.numBoxY - 2;
		assertEquals(0, game.getPidOfYield());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The winner's label shows its own score and then "+" and the free cells it is handed; the
		// loser keeps its single starting cell, "001".
		assertEquals("001+" + free, ((TextView) dialog.findViewById(R.id.dialog_gamefin_score_1)).getText().toString());
		assertEquals("001", ((TextView) dialog.findViewById(R.id.dialog_gamefin_score_0)).getText().toString());
	}

	/**
	 * The activity is built directly with field type 1, hex, without going through the start
	 * screen.
	 */
	@Test
	public void theChosenPlayerIsShownAndRememberedPerFieldType() {
		quickHelpOff();
		ActivityController<FillerGame> controller = Robolectric.buildActivity(FillerGame.class,
				new Intent().putExtra("key_game_field_type", 1)).setup();
		FillerGame activity = controller.get();
		activity.button_player_1.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The player dialog lists all 11 StaticGameRes players.
		assertEquals(11, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(5);
		assertEquals(StaticGameRes.players[5].getName(), activity.pnames[1].getText().toString());
		// Running the lifecycle to destroy is what stores the choice, which the next hex game
		// reads back.
		controller.pause().stop().destroy();
		FillerGame again = Robolectric.buildActivity(FillerGame.class,
				new Intent().putExtra("key_game_field_type", 1)).setup().get();
		assertSame(StaticGameRes.players[5], again.game.gamePlayers[1]);
		FillerGame square = Robolectric.buildActivity(FillerGame.class,
				new Intent().putExtra("key_game_field_type", 0)).setup().get();
		// The square field keeps its own seat 1 choice, players[1], so choices are stored per
		// field type.
		assertSame(StaticGameRes.players[1], square.game.gamePlayers[1]);
		// Saves a fresh three-by-two selection table and checks that the save reports success.
		assertTrue(IOSaveRestore.saveSelectedPlayers(square, new int[3][2]));
	}

	/**
	 * A settings result, even a cancelled one, makes the game read the preferences again. With 4
	 * colours the grid shows 4 columns and 4 buttons, and no cell keeps a colour of 4 or more.
	 */
	@Test
	public void theMenuOpensSettingsHelpStatisticsAndExits() {
		quickHelpOff();
		FillerGame activity = openFromStartScreen(0);
		shadowOf(activity).clickMenuItem(R.id.menu_game_single_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(FillerPreferences.class.getName(), settings.getComponent().getClassName());
		preference("game_pref_colors", "4");
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		idle(0);
		assertEquals(4, activity.game.getNumColors());
		assertEquals(4, activity.grid_buttons.getNumColumns());
		assertEquals(4, activity.grid_buttons.getAdapter().getCount());
		android.view.View surface = activity.game_surface;
		// Draws the surface onto a bitmap of its own size, running its draw path outside a window.
		surface.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
				surface.getWidth(), surface.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		assertTrue(activity.game.isInitialized());
		for (int[] column : activity.game.field) for (int colour : column) assertTrue(colour < 4);
		shadowOf(activity).clickMenuItem(R.id.menu_game_single_help);
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_stat);
		assertEquals(ActivityGameStatistics.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Without quickHelpOff the help dialog opens with the game. Ticking its box and pressing OK
	 * stores the choice, so a second game shows no new dialog and the shown count stays the same.
	 */
	@Test
	public void quickHelpShowsUntilItsBoxIsTicked() {
		FillerGame activity = openFromStartScreen(0);
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertTrue(org.galbetec.filler.ui.UIUtils.getQHelPreference(activity, 0));
		((CheckBox) help.findViewById(R.id.quickhelp_checkbox)).setChecked(true);
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(FillerGame.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * With bitmaps on and field size 24, the hex surface draws from
	 * StaticGameRes.bitmap_color_hex[2]. The grid gives the disabled colour the disabled button
	 * bitmap and the other colours the normal one.
	 */
	@Test
	public void withBitmapsOnTheFieldAndGridUseTheImages() {
		quickHelpOff();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("game_pref_use_bitmaps", true).commit();
		preference("game_pref_field_size", "24");
		FillerGame activity = openFromStartScreen(1);
		assertSame(StaticGameRes.bitmap_color_hex[2], activity.game_surface.bitmaps);
		activity.game_toggle.performClick();
		activity.game.setCurrentPlayer(0);
		idle(0);
		GridView grid = activity.grid_buttons;
		ButtonGridViewAdapter adapter = (ButtonGridViewAdapter) grid.getAdapter();
		int disabled = activity.game.getDisabledColorIdx();
		int enabled = disabled == 0 ? 1 : 0;
		assertSame(StaticGameRes.buttons_bitmap_disabled[disabled],
				adapter.getView(disabled, null, grid).getBackground());
		assertSame(StaticGameRes.buttons_bitmap[enabled], adapter.getView(enabled, null, grid).getBackground());
	}
}
