/*
 * Checks under Robolectric what application start-up leaves in place before any test code runs:
 * the static game resources, the default preference values, a seeded score database, and a start
 * screen whose buttons carry text and whose exit button finishes the activity.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void applicationLoadsPlayersColoursAndFont() {
		assertTrue(StaticGameRes.isInitialized());
		assertEquals(11, StaticGameRes.players.length);
		// Only the first max_players entries are checked, though the array is asserted to hold 11.
		for (int i = 0; i < StaticGameRes.max_players; i++) {
			assertTrue(StaticGameRes.players[i].getName().length() > 0);
			assertEquals(64, StaticGameRes.players[i].getPlayerBitmap().getWidth());
			assertEquals(StaticGameRes.playerMinds[i], StaticGameRes.players[i].getMind());
		}
		for (int i = 0; i < StaticGameRes.max_colors; i++) {
			assertNotNull(StaticGameRes.color_names[i]);
			// Each colour must differ from its dark variant.
			assertTrue(StaticGameRes.colors[i] != StaticGameRes.colors_dark[i]);
		}
		assertEquals(18, StaticGameRes.bitmap_color[1][0].getWidth());
		assertNotNull(StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]);
	}

	@Test
	public void preferenceDefaultsAreWritten() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("6", pref.getString("game_pref_colors", null));
		assertEquals("18", pref.getString("game_pref_field_size", null));
		assertEquals("0", pref.getString("game_pref_hidden_last_fieldtype", null));
		assertTrue(pref.getBoolean("game_pref_single_game_quickhelp", false));
	}

	@Test
	public void scoreDatabaseIsSeededOnce() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(DBGameWorker.isScoreDBInitialized(app));
		// Seed: player 2 beat player 1 four times and lost once.
		assertEquals(4, DBGameWorker.getOnePlayerSimpleStatistics(app, 2)[1][0]);
		// Winner index 0 of seats {0, 1} records player 0 beating player 1 once in a single game.
		DBGameWorker.appendGameResults(app, new RoundData(new int[]{0, 1}, 0, Game.GameplayTypes.GAMEPLAY_SINGLE, 0));
		// Running start-up a second time must not seed again: player 0 keeps the one appended win
		// over player 1, and player 2's seeded count stays 4 instead of doubling.
		app.onCreate();
		assertEquals(1, DBGameWorker.getOnePlayerSimpleStatistics(app, 0)[1][0]);
		assertEquals(4, DBGameWorker.getOnePlayerSimpleStatistics(app, 2)[1][0]);
	}

	@Test
	public void startScreenShowsSevenButtonsAndExitCloses() {
		ActivityStartScreen start = Robolectric.setupActivity(ActivityStartScreen.class);
		int[] ids = {R.id.startscreen_button_single_game, R.id.startscreen_button_tournament_game,
				R.id.startscreen_button_statistics, R.id.startscreen_button_help,
				R.id.startscreen_button_settings, R.id.startscreen_button_about, R.id.startscreen_button_exit};
		// Each of the seven buttons must be present and labelled; a missing id gives null and
		// fails with a NullPointerException on getText.
		for (int id : ids) assertTrue(((Button) start.findViewById(id)).getText().length() > 0);
		start.findViewById(R.id.startscreen_button_exit).performClick();
		assertTrue(start.isFinishing());
	}
}
