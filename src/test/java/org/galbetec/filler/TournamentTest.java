/*
 * Plays tournaments end to end through the user interface under Robolectric, from the start
 * screen's tournament dialog through the set-up screen, the tournament screen and its game
 * screens, then checks the rows shown and the results stored in the score database. The helpers
 * chain: chooseTournament picks a kind, openMake starts the set-up screen, setUp fills it and
 * returns the intent it started, start builds the activity an intent names, and next presses the
 * tournament's next button and returns what that launched. Game results are fed back with
 * receiveResult, and the main looper is advanced by hand with idle so posted and delayed work
 * runs.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.ActivityGameChampionship;
import org.galbetec.filler.ui.ActivityGameFFA;
import org.galbetec.filler.ui.ActivityGameOVSA;
import org.galbetec.filler.ui.ActivityGameStatistics;
import org.galbetec.filler.ui.ActivityHiddenGame;
import org.galbetec.filler.ui.HelpActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

	/**
	 * Advances the main looper's clock by the given time and runs every task that falls due within
	 * it, delayed ones included.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Activity start(Intent intent) {
		try {
			// The intent must name its component; intents from getNextStartedActivity do, and a
			// null intent throws NullPointerException here.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// A short idle lets work posted during setup run before the test reads the screen.
			idle(50);
			return activity;
		} catch (ClassNotFoundException e) {
			// Wrapped so callers need not declare the checked exception, and a bad class name
			// still fails the test.
			throw new AssertionError(e);
		}
	}

	/** Start screen, Tournament, the kind: the screen that opens (the set-up, or the resume question). */
	private static ActivityStartScreen chooseTournament(int kind) {
		ActivityStartScreen startScreen = Robolectric.setupActivity(ActivityStartScreen.class);
		startScreen.findViewById(R.id.startscreen_button_tournament_game).performClick();
		// The kind constants double as item positions in the tournament dialog's list.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(kind);
		return startScreen;
	}

	private static Activity openMake(int kind) {
		ActivityStartScreen startScreen = chooseTournament(kind);
		return start(shadowOf(startScreen).getNextStartedActivity());
	}

	/** Checks exactly the given players through the list, after the selector's "no player". */
	private static void checkPlayers(Activity make, int selectorId, int... pids) {
		((Spinner) make.findViewById(selectorId)).setSelection(1);
		// Runs the selection handling the spinner posts, before the list is touched.
		idle(50);
		ListView list = make.findViewById(R.id.turn_game_list_sel_player);
		// The item position is the player id, and each click toggles that player, as the
		// championship test shows by clicking 5 twice.
		for (int pid : pids) list.performItemClick(null, pid, 0);
	}

	/** Fills a set-up screen (the main player of one-versus-all, the checked players) and starts: the tournament's intent. */
	private static Intent setUp(int kind, int mainPlayer, int... pids) {
		Activity make = openMake(kind);
		// Only one-versus-all has the main player spinner.
		if (kind == ActivityStartScreen.TURNAMENT_GAME_OVSA) {
			((Spinner) make.findViewById(R.id.turn_game_spinner_sel_player)).setSelection(mainPlayer);
			idle(50);
		}
		checkPlayers(make, R.id.tgame_ffa_selector, pids);
		make.findViewById(R.id.turn_game_button_sel_game).performClick();
		// Null when the set-up refuses to start, as with too few players.
		return shadowOf(make).getNextStartedActivity();
	}

	private static Intent next(Activity tournament) {
		tournament.findViewById(R.id.turn_game_button_next).performClick();
		// Null when the press starts no activity, such as a round played in place or the end of a
		// tournament.
		return shadowOf(tournament).getNextStartedActivity();
	}

	private static Intent scores(int score0, int score1) {
		// Two scores, one per seat, under the result key the tournament screens are given.
		return new Intent().putExtra("res_game_score", new int[]{score0, score1});
	}

	private static void fastHiddenRounds(Activity tournament) {
		// commit writes synchronously, so the preference is set before the next press; with it and
		// the hidden box checked, next plays a computers-only round in place, which is why tests
		// call next repeatedly without feeding results back.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("game_pref_use_fast_hidden_round", true).commit();
		((CheckBox) tournament.findViewById(R.id.turn_game_chk_hidden)).setChecked(true);
	}

	private static String dialogTitle() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	@Test
	public void oneVersusAllPlaysEachOpponentAndStoresTheResults() {
		// Main player 2 with players 0, 2 and 3 checked gives two rounds, against 0 and 3, since
		// the main player is no opponent.
		ActivityGameOVSA ovsa = (ActivityGameOVSA) start(setUp(ActivityStartScreen.TURNAMENT_GAME_OVSA, 2, 0, 2, 3));
		ListView rounds = ovsa.findViewById(R.id.turn_game_list_rounds);
		assertEquals(2, rounds.getAdapter().getCount());

		// round 1, against the human: the game screen, left without a result, is played again
		Intent game = next(ovsa);
		assertEquals(FillerGameTurnament.class.getName(), game.getComponent().getClassName());
		int[] settings = game.getIntArrayExtra(StaticGameRes.bundle_turn_game_prop);
		// The two values match the main player 2 and the human opponent 0.
		assertEquals(2, settings[5]);
		assertEquals(0, settings[6]);
		// A cancelled game leaves the round undecided, so the next press starts the same pairing
		// again.
		shadowOf(ovsa).receiveResult(game, Activity.RESULT_CANCELED, null);
		game = next(ovsa);
		assertEquals(0, game.getIntArrayExtra(StaticGameRes.bundle_turn_game_prop)[6]);
		// Result code 1 is seat 0 winning, by the result-code-minus-one rule used for the hidden
		// game below, so the main player's marker appears in row 0.
		shadowOf(ovsa).receiveResult(game, 1, scores(60, 40));
		View row = rounds.getAdapter().getView(0, null, rounds);
		assertEquals(R.drawable.winner_marker_1, shadowOf(((ImageView) row.findViewById(R.id.turn_round_player0_winimg)).getDrawable()).getCreatedFromResId());

		// round 2, computers only, hidden
		((CheckBox) ovsa.findViewById(R.id.turn_game_chk_hidden)).setChecked(true);
		game = next(ovsa);
		assertEquals(ActivityHiddenGame.class.getName(), game.getComponent().getClassName());
		ActivityController<ActivityHiddenGame> hiddenController = Robolectric.buildActivity(ActivityHiddenGame.class, game).setup();
		ActivityHiddenGame hidden = hiddenController.get();
		// Ten minutes of looper time lets the timed computer moves run.
		idle(600_000);
		ProgressBar progress0 = hidden.findViewById(R.id.game_hidden_pid0_progress);
		ProgressBar progress1 = hidden.findViewById(R.id.game_hidden_pid1_progress);
		assertTrue(progress0.getProgress() + progress1.getProgress() > 2);
		// The push button ends the game; the result code is the winning seat plus one.
		hidden.findViewById(R.id.test_button_push).performClick();
		assertTrue(hidden.isFinishing());
		int winnerSeat = shadowOf(hidden).getResultCode() - 1;
		assertTrue(winnerSeat == 0 || winnerSeat == 1);
		ImageView winnerMark = hidden.findViewById(winnerSeat == 0 ? R.id.game_hidden_img_winner_0 : R.id.game_hidden_img_winner_1);
		assertEquals(R.drawable.winner_marker_1, shadowOf(winnerMark.getDrawable()).getCreatedFromResId());
		shadowOf(ovsa).receiveResult(game, shadowOf(hidden).getResultCode(), shadowOf(hidden).getResultIntent());

		assertEquals(dialogTitle(), "One versus all is over: " + StaticGameRes.players[2].getName() + "!");
		// Read before the closing press, which stores both rounds: two more games for player 2,
		// one more win for round one, and another if the hidden round's seat 0 won, which assumes
		// player 2 sat in seat 0.
		int[] before = DBGameWorker.getPlayerGTStatistics(ovsa, 2)[1];
		assertNull(next(ovsa));
		assertTrue(ovsa.isFinishing());
		int[] after = DBGameWorker.getPlayerGTStatistics(ovsa, 2)[1];
		assertEquals(before[0] + before[1] + 2, after[0] + after[1]);
		assertEquals(before[0] + 1 + (winnerSeat == 0 ? 1 : 0), after[0]);
	}

	@Test
	public void freeForAllPlaysEveryPairThenTheFinalOfTheTwoBest() {
		ActivityGameFFA ffa = (ActivityGameFFA) start(setUp(ActivityStartScreen.TURNAMENT_GAME_FFA, 0, 1, 2, 3));
		ListView rounds = ffa.findViewById(R.id.turn_game_list_rounds);
		assertEquals(3, rounds.getAdapter().getCount());
		// The final's panel stays hidden until every pair has played.
		View finalPanel = ffa.findViewById(R.id.tgame_ffa_finish_layout_root);
		assertEquals(View.GONE, finalPanel.getVisibility());

		// the first round in the tournament's game screen, played to its end
		Intent game = next(ffa);
		assertEquals(FillerGameTurnament.class.getName(), game.getComponent().getClassName());
		// The game screen is built and run for real instead of faking its result.
		FillerGameTurnament round = Robolectric.buildActivity(FillerGameTurnament.class, game).setup().get();
		idle(600_000);
		// checkWin gives the winning seat, which the result code must equal plus one once the end
		// dialog is confirmed.
		int winner = round.game.checkWin();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A zero-time idle runs what the click posted.
		idle(0);
		assertEquals(winner + 1, shadowOf(round).getResultCode());
		shadowOf(ffa).receiveResult(game, shadowOf(round).getResultCode(), shadowOf(round).getResultIntent());
		View row = rounds.getAdapter().getView(0, null, rounds);
		assertEquals(R.drawable.winner_marker_1, shadowOf(((ImageView) row.findViewById(
				winner == 0 ? R.id.turn_round_player0_winimg : R.id.turn_round_player1_winimg)).getDrawable()).getCreatedFromResId());

		fastHiddenRounds(ffa);
		// Rounds two and three are played in place, after which the two finalists appear.
		next(ffa);
		next(ffa);
		assertEquals(View.VISIBLE, finalPanel.getVisibility());
		String finalist0 = ((TextView) finalPanel.findViewById(R.id.turn_round_player_0)).getText().toString();
		String finalist1 = ((TextView) finalPanel.findViewById(R.id.turn_round_player_1)).getText().toString();
		// The final is played in place too, and the end dialog must name one of the two finalists.
		assertNull(next(ffa));
		String title = dialogTitle();
		assertTrue(title, title.equals("Free for all won by " + finalist0 + "!") || title.equals("Free for all won by " + finalist1 + "!"));
		int games = gamesStored();
		// This press closes the tournament and stores its games: three pairings plus the final
		// make four.
		next(ffa);
		assertTrue(ffa.isFinishing());
		assertEquals(games + 4, gamesStored());
	}

	/**
	 * Sums the first count of every player's record; the checks below count stored games as this
	 * sum growing by one per game.
	 */
	private static int gamesStored() {
		int games = 0;
		for (int[] wl : DBGameWorker.getAllPlayersSimpleStatistics(RuntimeEnvironment.getApplication())) games += wl[0];
		return games;
	}

	@Test
	public void championshipTakesFourOrEightAndKnocksOutDownToTheChampion() {
		Activity make = openMake(ActivityStartScreen.TURNAMENT_GAME_CHAMPIONSHIP);
		// the selector's "the 4 best": players 2, 8, 9 and 3 by the seed's ratings
		((Spinner) make.findViewById(R.id.tgame_champship_selector)).setSelection(2);
		idle(50);
		Button startButton = make.findViewById(R.id.turn_game_button_sel_game);
		// Four players checked gives a valid two-level knockout.
		assertTrue(startButton.isEnabled());
		assertEquals("Start, levels [2]", startButton.getText().toString());
		ListView list = make.findViewById(R.id.turn_game_list_sel_player);
		// Checking player 5 makes five, which is refused and disables the button; the second click
		// unchecks 5 again.
		list.performItemClick(null, 5, 0);
		assertFalse(startButton.isEnabled());
		assertEquals("Check 4 or 8 players [5/11]", startButton.getText().toString());
		assertEquals(View.VISIBLE, make.findViewById(R.id.tgame_champship_text_info).getVisibility());
		list.performItemClick(null, 5, 0);
		startButton.performClick();

		ActivityGameChampionship championship = (ActivityGameChampionship) start(shadowOf(make).getNextStartedActivity());
		ExpandableListView levels = championship.findViewById(R.id.tgame_exlist_chmpship);
		// Two levels, the first holding two rounds for the four players.
		assertEquals(2, levels.getExpandableListAdapter().getGroupCount());
		assertEquals(2, levels.getExpandableListAdapter().getChildrenCount(1));
		fastHiddenRounds(championship);
		// One semi-final is played in place, and next returns null since no game screen opens.
		assertNull(next(championship));
		View group = levels.getExpandableListAdapter().getGroupView(1, false, null, levels);
		assertEquals("[1 / 2]", ((TextView) group.findViewById(R.id.test_stacked_group_state)).getText().toString());
		View played = levels.getExpandableListAdapter().getChildView(1, 0, false, null, levels);
		View current = levels.getExpandableListAdapter().getChildView(1, 1, false, null, levels);
		View waiting = levels.getExpandableListAdapter().getChildView(0, 0, false, null, levels);
		// Played, current and not-started rounds each get their own background, and the final's
		// seats show "?" until its players are known.
		assertEquals(R.drawable.button_9patch_x64, shadowOf(played.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_9patch_current_x64, shadowOf(current.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.button_9patch_nonstarted_x64, shadowOf(waiting.getBackground()).getCreatedFromResId());
		assertEquals("?", ((TextView) waiting.findViewById(R.id.test_stacked_children_pname_0)).getText().toString());
		// The second semi-final and then the final.
		next(championship);
		next(championship);
		assertTrue(dialogTitle().startsWith("Champion: "));
		int games = gamesStored();
		// Closing stores two semi-finals and the final: three games.
		next(championship);
		assertTrue(championship.isFinishing());
		assertEquals(games + 3, gamesStored());
	}

	@Test
	public void tooFewPlayersAreRefused() {
		Activity ovsa = openMake(ActivityStartScreen.TURNAMENT_GAME_OVSA);
		// the main player, player 0 here, is no opponent
		checkPlayers(ovsa, R.id.tgame_ffa_selector, 0, 4);
		// With only player 4 left as an opponent, the start is refused and nothing is launched.
		ovsa.findViewById(R.id.turn_game_button_sel_game).performClick();
		assertEquals("Check at least two opponents", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ovsa).getNextStartedActivity());
		Activity ffa = openMake(ActivityStartScreen.TURNAMENT_GAME_FFA);
		// Two players are one short for free-for-all.
		checkPlayers(ffa, R.id.tgame_ffa_selector, 4, 5);
		ffa.findViewById(R.id.turn_game_button_sel_game).performClick();
		assertEquals("Check at least three players", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ffa).getNextStartedActivity());
	}

	@Test
	public void aTournamentLeftMidwayIsResumedFromTheStartScreen() {
		Intent tournament = setUp(ActivityStartScreen.TURNAMENT_GAME_OVSA, 2, 4, 5);
		ActivityController<ActivityGameOVSA> controller = Robolectric.buildActivity(ActivityGameOVSA.class, tournament).setup();
		fastHiddenRounds(controller.get());
		// One round is played in place before the screen is destroyed mid-tournament.
		next(controller.get());
		controller.pause().stop().destroy();

		ActivityStartScreen startScreen = chooseTournament(ActivityStartScreen.TURNAMENT_GAME_OVSA);
		AlertDialog resume = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("A tournament is not finished", shadowOf(resume).getTitle().toString());
		// Item 1 of the resume dialog reopens the saved tournament.
		shadowOf(resume).clickOnItem(1);
		ActivityGameOVSA resumed = (ActivityGameOVSA) start(shadowOf(startScreen).getNextStartedActivity());
		ListView rounds = resumed.findViewById(R.id.turn_game_list_rounds);
		View first = rounds.getAdapter().getView(0, null, rounds);
		View second = rounds.getAdapter().getView(1, null, rounds);
		// The played round's led is red, the pending round's black.
		assertEquals(R.drawable.th3_point_red, shadowOf(((ImageView) first.findViewById(R.id.turn_round_led_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.th3_point_black, shadowOf(((ImageView) second.findViewById(R.id.turn_round_led_img)).getDrawable()).getCreatedFromResId());
		fastHiddenRounds(resumed);
		// The last round finishes the resumed tournament.
		next(resumed);
		assertTrue(dialogTitle().startsWith("One versus all is over: "));
	}

	@Test
	public void aResultArrivingAfterTheScreenWasRecreatedIsKept() {
		ActivityController<ActivityGameOVSA> controller = Robolectric.buildActivity(ActivityGameOVSA.class,
				setUp(ActivityStartScreen.TURNAMENT_GAME_OVSA, 2, 0, 3)).setup();
		Intent game = next(controller.get());
		// The screen is recreated between starting the game and getting its result; the result
		// must still mark round one.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(game, 1, scores(60, 40));
		ListView rounds = controller.get().findViewById(R.id.turn_game_list_rounds);
		View row = rounds.getAdapter().getView(0, null, rounds);
		assertEquals(R.drawable.winner_marker_1, shadowOf(((ImageView) row.findViewById(R.id.turn_round_player0_winimg)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSaveThatCannotBeRestoredClosesTheTournament() {
		for (Class<? extends Activity> screen : Arrays.asList(ActivityGameOVSA.class, ActivityGameFFA.class, ActivityGameChampionship.class)) {
			// Built with no intent there is no tournament to restore, and each screen must finish
			// itself.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			assertTrue(controller.get().isFinishing());
			// The lifecycle is run to its end before the next screen is tried.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void statisticsDialogAndMenu() {
		ActivityGameFFA ffa = (ActivityGameFFA) start(setUp(ActivityStartScreen.TURNAMENT_GAME_FFA, 0, 4, 5, 6));
		fastHiddenRounds(ffa);
		next(ffa);
		// After one round, the home button shows the statistics table with one row per player.
		ffa.findViewById(R.id.home_button).performClick();
		AlertDialog stats = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Tournament statistics", shadowOf(stats).getTitle().toString());
		ListView table = stats.findViewById(R.id.list);
		assertEquals(3, table.getAdapter().getCount());
		View best = table.getAdapter().getView(0, null, table);
		// The top row's 10 is one win's score, as a win scores ten in the rules.
		assertEquals("10", ((TextView) best.findViewById(R.id.player_tournament_score)).getText().toString());
		shadowOf(ffa).clickMenuItem(R.id.menu_stat_tournament);
		// The menu item opens a fresh statistics dialog.
		assertTrue(ShadowDialog.getLatestDialog() != stats);
		shadowOf(ffa).clickMenuItem(R.id.menu_game_help);
		assertEquals(HelpActivity.class.getName(), shadowOf(ffa).getNextStartedActivity().getComponent().getClassName());
		shadowOf(ffa).clickMenuItem(R.id.menu_stat_total);
		assertEquals(ActivityGameStatistics.class.getName(), shadowOf(ffa).getNextStartedActivity().getComponent().getClassName());
		shadowOf(ffa).clickMenuItem(R.id.menu_exit);
		assertTrue(ffa.isFinishing());
	}
}
