/*
 * Robolectric tests of the screens the start screen opens besides the games: statistics, help,
 * about, settings, the start menu and the database screen. openFromStartScreen clicks a start
 * button, takes the intent that click would launch and builds that activity by class name.
 * result() writes finished rounds into the statistics table, and the statistics and database tests
 * check that the screens show what the table holds.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.AboutActivity;
import org.galbetec.filler.ui.ActivityGameStatistics;
import org.galbetec.filler.ui.ActivityManageDB;
import org.galbetec.filler.ui.FillerPreferences;
import org.galbetec.filler.ui.FillerPreferencesHidden;
import org.galbetec.filler.ui.HelpActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The screens that the start screen opens besides the games. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static Activity openFromStartScreen(int buttonId) {
		ActivityStartScreen start = Robolectric.setupActivity(ActivityStartScreen.class);
		start.findViewById(buttonId).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		try {
			// The class is looked up by the intent's component name; a name that is not found
			// turns into an assertion failure rather than a checked exception.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The winner is a seat index, 0 or 1, and the round is stored as decided.
	 */
	private static void result(int pid0, int pid1, int winner, Game.GameplayTypes type) {
		DBGameWorker.appendGameResults(RuntimeEnvironment.getApplication(),
				new RoundData(new int[]{pid0, pid1}, winner, type, 0));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one event of the given action at (x, 5), with its down time and event time both set to
	 * now.
	 */
	private static void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0));
	}

	/**
	 * Player 0 wins the first two games and loses the third, so it shows "2/1" and player 3 shows
	 * "1/2". By type, player 0 is 1/1 in single games and 1/0 in tournaments. Its rating is 2 × 10
	 * - 5 = 15, which puts it first.
	 */
	@Test
	public void statisticsTabsListTheTableAndALongPressOpensTheGameTypes() {
		Context app = RuntimeEnvironment.getApplication();
		DBGameWorker.clearStatistics(app);
		result(0, 3, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		result(3, 0, 1, Game.GameplayTypes.GAMEPLAY_TURNAMENT);
		result(3, 0, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		ActivityGameStatistics stats = (ActivityGameStatistics) openFromStartScreen(R.id.startscreen_button_statistics);

		stats.getTabHost().setCurrentTabByTag(ActivityGameStatistics.TAB_STAT_ALL);
		ListView simple = stats.getTabHost().getCurrentView().findViewById(R.id.stat_simple_list);
		View human = simple.getAdapter().getView(0, null, simple);
		assertEquals(StaticGameRes.players[0].getName(), text(human, R.id.stat_item_text_pname));
		assertEquals("2/1", text(human, R.id.stat_item_text_score));
		assertEquals("1/2", text(simple.getAdapter().getView(3, null, simple), R.id.stat_item_text_score));
		simple.getOnItemLongClickListener().onItemLongClick(simple, human, 0, 0);
		AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1/1", ((TextView) types.findViewById(R.id.stat_dialog_player_gtype_singlegame_score)).getText().toString());
		assertEquals("1/0", ((TextView) types.findViewById(R.id.stat_dialog_player_gtype_tourn_score)).getText().toString());

		stats.getTabHost().setCurrentTabByTag(ActivityGameStatistics.TAB_STAT_DETAILED);
		ExpandableListView detailed = stats.getTabHost().getCurrentView().findViewById(R.id.stat_detailed_list);
		// Group 0 is player 0 and child 3 is its record against player 3.
		View humanVs3 = detailed.getExpandableListAdapter().getChildView(0, 3, false, null, detailed);
		assertTrue(text(humanVs3, R.id.stat_item_text_score).startsWith("2"));

		stats.getTabHost().setCurrentTabByTag(ActivityGameStatistics.TAB_STAT_RATING);
		ListView rating = stats.getTabHost().getCurrentView().findViewById(R.id.stat_simple_list);
		View first = rating.getAdapter().getView(0, null, rating);
		assertEquals("1", text(first, R.id.stat_item_place_num));
		assertEquals(StaticGameRes.players[0].getName(), text(first, R.id.stat_item_text_pname));
		assertEquals("15", text(first, R.id.stat_item_text_score));
		rating.getOnItemLongClickListener().onItemLongClick(rating, first, 0, 0);
		assertEquals(StaticGameRes.players[0].getName(), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		// The slider is the parent of the hidden help; each click toggles that help between
		// visible and gone.
		View hidden = stats.findViewById(R.id.sliderhelp_hidder);
		View slider = (View) hidden.getParent();
		slider.performClick();
		assertEquals(View.VISIBLE, hidden.getVisibility());
		slider.performClick();
		assertEquals(View.GONE, hidden.getVisibility());
	}

	/**
	 * All 11 players are listed. Clicking locked player 2 shows a toast ending with its quoted
	 * name, while clicking open player 1 shows its description. The "thelp" tab loads the rules
	 * page.
	 */
	@Test
	public void helpLocksStrongerPlayersAndLoadsTheRules() {
		HelpActivity help = (HelpActivity) openFromStartScreen(R.id.startscreen_button_help);
		ListView players = help.findViewById(R.id.help_player_list);
		ListAdapter adapter = players.getAdapter();
		assertEquals(11, adapter.getCount());
		// seed ratings: player 2 has 45, player 1 has -5, the human 0
		View locked = adapter.getView(2, null, players);
		assertEquals(View.VISIBLE, locked.findViewById(R.id.list_player_info_lock_img).getVisibility());
		players.performItemClick(locked, 2, 0);
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_winner_message);
		assertTrue(message.getText().toString().endsWith("'" + StaticGameRes.players[2].getName() + "'"));
		View open = adapter.getView(1, null, players);
		assertEquals(View.INVISIBLE, open.findViewById(R.id.list_player_info_lock_img).getVisibility());
		players.performItemClick(open, 1, 0);
		assertEquals(View.VISIBLE, adapter.getView(1, null, players).findViewById(R.id.list_player_info_description).getVisibility());

		help.getTabHost().setCurrentTabByTag("thelp");
		WebView rules = help.findViewById(R.id.test_about_vebview);
		assertTrue(shadowOf(rules).getLastLoadDataWithBaseURL().data.contains("half of the field"));
	}

	/**
	 * Releasing on the title switches the page to the developers text. A touch at x 20 shows the
	 * left-pressed image and, on release, brings back the first page; a release at x 100 brings
	 * back the developers page.
	 */
	@Test
	public void aboutPagesSwitchByTitleOrImageHalf() {
		AboutActivity about = (AboutActivity) openFromStartScreen(R.id.startscreen_button_about);
		WebView page = about.findViewById(R.id.test_about_vebview);
		ImageView image = about.findViewById(R.id.test_about_image_press);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("colour-flood"));
		touch(about.findViewById(R.id.about_text_galbetec), MotionEvent.ACTION_UP, 5);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Developers"));
		assertEquals(R.drawable.brain_right_selected_x128_1, shadowOf(image.getDrawable()).getCreatedFromResId());
		touch(image, MotionEvent.ACTION_DOWN, 20);
		assertEquals(R.drawable.brain_left_pressed_x128_1, shadowOf(image.getDrawable()).getCreatedFromResId());
		touch(image, MotionEvent.ACTION_UP, 20);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("colour-flood"));
		touch(image, MotionEvent.ACTION_UP, 100);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Developers"));
	}

	/**
	 * Values set through the settings screen's list preferences are read by a game created
	 * afterwards: 5 colours and a box width of 14.
	 */
	@Test
	public void settingsShowThePreferencesThatTheNextGameReads() {
		FillerPreferences settings = (FillerPreferences) openFromStartScreen(R.id.startscreen_button_settings);
		((ListPreference) settings.findPreference("game_pref_colors")).setValue("5");
		((ListPreference) settings.findPreference("game_pref_field_size")).setValue("14");
		FillerGame game = Robolectric.buildActivity(FillerGame.class).setup().get();
		assertEquals(5, game.game.getNumColors());
		assertEquals(14f, game.game_surface.boxWidth, 0);
	}

	@Test
	public void startMenuOpensStatisticsRefusesAWrongPasswordAndExits() {
		ActivityStartScreen start = Robolectric.setupActivity(ActivityStartScreen.class);
		shadowOf(start).clickMenuItem(R.id.menu_stat);
		assertEquals(ActivityGameStatistics.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		shadowOf(start).clickMenuItem(R.id.menu_db_debug);
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.dialog_db_password_edit)).setText("guess");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast is posted to the looper, so it appears only after the looper runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(start).clickMenuItem(R.id.menu_exit);
		assertTrue(start.isFinishing());
	}

	/**
	 * On the database screen, the generate button adds random games between players 0 and 1.
	 * Seeding then gives player 2 four wins over player 1. Player 2's 6 wins and 3 losses score 6
	 * × 10 - 3 × 5 = 45, which is shown first in the scored list. Clearing the table leaves player
	 * 2 with no wins.
	 */
	@Test
	public void databaseScreenButtonsDoTheirJobs() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManageDB db = Robolectric.setupActivity(ActivityManageDB.class);
		TextView out = db.findViewById(R.id.test_text);
		int[][] before = DBGameWorker.getAllPlayersSimpleStatistics(app);
		db.findViewById(R.id.b_test_gen).performClick();
		int[][] after = DBGameWorker.getAllPlayersSimpleStatistics(app);
		// ten random games between the human and player 1 (a player against itself counts twice)
		int added = after[0][0] + after[0][1] + after[1][0] + after[1][1] - before[0][0] - before[0][1] - before[1][0] - before[1][1];
		assertTrue(added >= 10 && added <= 20);

		db.findViewById(R.id.db_init_db_from_sql).performClick();
		assertEquals(4, DBGameWorker.getOnePlayerSimpleStatistics(app, 2)[1][0]);
		ShadowLog.clear();
		db.findViewById(R.id.b_test_show).performClick();
		// The show button writes 7 log lines under the DBG_DBGameWorker tag; the second line is
		// compared as the exact text the screen logs.
		assertEquals(7, ShadowLog.getLogsForTag("DBG_DBGameWorker").size());
		assertEquals("1|2|1|0|4|1|", ShadowLog.getLogsForTag("DBG_DBGameWorker").get(1).msg);

		db.findViewById(R.id.b_test_sstat).performClick();
		assertTrue(out.getText().toString().contains("[" + StaticGameRes.players[2].getName() + "] : win=6, los=3"));
		db.findViewById(R.id.b_test_sone).performClick();
		assertTrue(out.getText().toString().contains("{2,1} = [4,1]"));
		db.findViewById(R.id.b_test_sgtype).performClick();
		assertTrue(out.getText().toString().contains("GAMEPLAY_TURNAMENT=[3,1]"));
		db.findViewById(R.id.b_test_scored).performClick();
		assertTrue(out.getText().toString().contains("[0] : " + StaticGameRes.players[2].getName() + ":45"));
		db.findViewById(R.id.b_test_clear_text).performClick();
		assertEquals("", out.getText().toString());
		db.findViewById(R.id.db_check_sql).performClick();
		assertTrue(out.getText().toString().startsWith("# Seed"));
		db.findViewById(R.id.b_test_clear_text).performClick();
		db.findViewById(R.id.db_check_sql_only).performClick();
		assertTrue(out.getText().toString().startsWith("(pid0"));

		db.findViewById(R.id.b_test_clear).performClick();
		assertEquals(0, DBGameWorker.getAllPlayersSimpleStatistics(app)[2][0]);
		db.findViewById(R.id.b_test_hidden_pref).performClick();
		assertEquals(FillerPreferencesHidden.class.getName(), shadowOf(db).getNextStartedActivity().getComponent().getClassName());
		db.findViewById(R.id.b_test_display).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screen size: ["));
		db.findViewById(R.id.b_test_exit).performClick();
		assertTrue(db.isFinishing());
	}
}
