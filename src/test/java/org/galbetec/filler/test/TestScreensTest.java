/*
 * Robolectric tests that click the numbered buttons of the test menu screen, check that each
 * starts the expected screen, then build that screen and inspect it. The helper open joins the
 * click, the intent check and the screen setup. Two more tests cover the checked-text screen's
 * record of states and the OK button of the tournament statistics screen.
 */
package org.galbetec.filler.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.galbetec.filler.R;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.ActivityTournamentStatistics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The program's own test screens, and the spare screens that only the manifest starts. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

	/** Clicks a button of the test menu and starts the screen it asks for. */
	private static Activity open(TestOfTheTestActivity menu, int button, Class<? extends Activity> expected) {
		menu.findViewById(button).performClick();
		// Robolectric records the intent the click asked for without starting anything, so the
		// test reads it here.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The screen is built from that same intent and run through setup, so it sees whatever the
		// menu put into it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void theTestMenuButtonsDoTheirJobs() {
		TestOfTheTestActivity menu = Robolectric.setupActivity(TestOfTheTestActivity.class);
		open(menu, 100, TestActivity9PatchDraw.class);

		TestStackedActivity stacked = (TestStackedActivity) open(menu, 101, TestStackedActivity.class);
		ExpandableListView levels = stacked.findViewById(R.id.test_stacked_ex_list);
		ExpandableListAdapter adapter = levels.getExpandableListAdapter();
		assertEquals(4, adapter.getGroupCount());
		// Group n must hold 2^n children, so the counts are 1, 2, 4 and 8.
		for (int level = 0; level < 4; level++) assertEquals(1 << level, adapter.getChildrenCount(level));
		levels.expandGroup(1);
		levels.expandGroup(3);
		assertTrue(levels.isGroupExpanded(3));
		// After group 1 and then group 3 are expanded, only group 3 may stay open, so the screen
		// keeps at most one group expanded.
		assertTrue(!levels.isGroupExpanded(1));
		stacked.findViewById(R.id.test_stacked_button0).performClick();
		assertTrue(stacked.isFinishing());

		TestAndre2FillerGame hexGame = (TestAndre2FillerGame) open(menu, 102, TestAndre2FillerGame.class);
		// Lets main-thread tasks due within 50 ms run before the surface type is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(org.galbetec.filler.FillerSurfaceHex.class, hexGame.game_surface.getClass());
		// The two player slots are replaced before the toggle, so the game runs with these
		// entries.
		hexGame.game.gamePlayers[0] = StaticGameRes.players[2];
		hexGame.game.gamePlayers[1] = StaticGameRes.players[4];
		hexGame.game_toggle.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// A score total above 2 after a second of looper time shows that moves were played.
		assertTrue(hexGame.game.playerScores[0] + hexGame.game.playerScores[1] > 2);

		// Button 103 starts no screen and only shows a toast, so it is clicked directly.
		menu.findViewById(103).performClick();
		String winner = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_winner_message)).getText().toString();
		assertTrue(winner, winner.endsWith("wins the game!"));

		// Clearing first means only lines logged by button 104 are counted.
		ShadowLog.clear();
		menu.findViewById(104).performClick();
		List<ShadowLog.LogItem> winners = ShadowLog.getLogsForTag("DBG_TEST");
		// Eleven lines are expected, pairing players[3] with players[0] through players[10] in
		// order.
		assertEquals(11, winners.size());
		for (int i = 0; i < 11; i++)
			assertTrue(winners.get(i).msg.startsWith("[" + StaticGameRes.players[3].getName() + " : " + StaticGameRes.players[i].getName() + "]="));

		open(menu, 105, TestBottomTabs.class);
		menu.findViewById(106).performClick();
		// The toast text must look like "[480x800]".
		assertTrue(ShadowToast.getTextOfLatestToast().matches("\\[\\d+x\\d+\\]"));
		open(menu, 107, TestCenterLayout.class);
	}

	@Test
	public void eachPushAppendsTheCheckedStateBeforeAndAfter() {
		TestActivityCheckedText screen = Robolectric.setupActivity(TestActivityCheckedText.class);
		screen.findViewById(R.id.test_button_push).performClick();
		screen.findViewById(R.id.test_button_push).performClick();
		// Each push appends "before -> after" and a blank line: the first goes from false to true,
		// and the second stays true.
		assertEquals("false -> true\n\ntrue -> true\n\n", ((TextView) screen.findViewById(R.id.test_text)).getText().toString());
	}

	@Test
	public void tournamentStatisticsOkCloses() {
		ActivityTournamentStatistics screen = Robolectric.setupActivity(ActivityTournamentStatistics.class);
		screen.findViewById(R.id.okbutton).performClick();
		assertTrue(screen.isFinishing());
	}
}
