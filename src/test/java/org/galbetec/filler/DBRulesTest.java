/*
 * Robolectric tests of DBGameWorker's statistics table, run against the application context and
 * starting each time from an emptied table. Rounds are written through appendGameResults by the
 * result helper. They are then read back through the per-opponent, per-game-type, all-players and
 * scored readers. The tests also cover the SQL seeding, the database screen's password check and
 * the resolver that picks a random winner for a hidden round.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.util.PlayerScored;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics table: its readers, its seeding and the database screen's gate. */
@RunWith(RobolectricTestRunner.class)
public class DBRulesTest {

	private Context app;

	/**
	 * Clearing before each test makes every count start from zero, so no test depends on what
	 * another one wrote.
	 */
	@Before
	public void emptyTable() {
		app = RuntimeEnvironment.getApplication();
		DBGameWorker.clearStatistics(app);
	}

	/**
	 * The winner is a seat index, 0 or 1, not a player id; the round is stored as already decided.
	 */
	private void result(int pid0, int pid1, int winner, Game.GameplayTypes type) {
		DBGameWorker.appendGameResults(app, new RoundData(new int[]{pid0, pid1}, winner, type, 0));
	}

	/**
	 * Sums wl[0], the wins, over all players; each stored game has exactly one winner, so the sum
	 * equals the number of games.
	 */
	private int gamesInTable() {
		int games = 0;
		for (int[] wl : DBGameWorker.getAllPlayersSimpleStatistics(app)) games += wl[0];
		return games;
	}

	/**
	 * Player 2 wins the first game, then loses the second and the third, whichever seat it sat in,
	 * giving {1, 2}; player 5 mirrors this as {2, 1}. By game type, player 2 is {1, 1} in single
	 * games and {0, 1} in tournaments.
	 */
	@Test
	public void readersCountBothSeatOrdersPerGameType() {
		result(2, 5, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		result(2, 5, 1, Game.GameplayTypes.GAMEPLAY_SINGLE);
		result(5, 2, 0, Game.GameplayTypes.GAMEPLAY_TURNAMENT);
		assertArrayEquals(new int[]{1, 2}, DBGameWorker.getOnePlayerSimpleStatistics(app, 2)[5]);
		assertArrayEquals(new int[]{2, 1}, DBGameWorker.getOnePlayerSimpleStatistics(app, 5)[2]);
		assertArrayEquals(new int[]{1, 1}, DBGameWorker.getPlayerGTStatistics(app, 2)[0]);
		assertArrayEquals(new int[]{0, 1}, DBGameWorker.getPlayerGTStatistics(app, 2)[1]);
		assertArrayEquals(new int[]{2, 1}, DBGameWorker.getAllPlayersSimpleStatistics(app)[5]);
	}

	/**
	 * Player 2 has three wins and one loss, 30 - 5 = 25; player 5 has three losses, -15; player 7
	 * has one win, 10. With true the result is sorted best first, with false it is indexed by
	 * player id, and player 0, who never played, maps to 0.
	 */
	@Test
	public void scoreIsTenPerWinLessFivePerLossBestFirst() {
		for (int i = 0; i < 3; i++) result(2, 5, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		result(7, 2, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		PlayerScored[] sorted = DBGameWorker.getSortedScoredPlayers(app, true);
		assertEquals(2, sorted[0].pid);
		assertEquals(25, sorted[0].score);
		assertEquals(5, sorted[sorted.length - 1].pid);
		assertEquals(-15, sorted[sorted.length - 1].score);
		PlayerScored[] byPid = DBGameWorker.getSortedScoredPlayers(app, false);
		assertEquals(10, byPid[7].score);
		assertEquals(Integer.valueOf(0), DBGameWorker.getHashScoredPlayers(app).get(0));
	}

	/**
	 * Seeding gives 25 games. After one more game is added, a second seeding still gives 25, so
	 * seeding replaces the table's rows rather than adding to them. A missing SQL file returns
	 * false.
	 */
	@Test
	public void seedingSkipsCommentsAndARerunReplacesTheRows() {
		assertTrue(DBGameWorker.initScoreDBFromSQLFile(app, DBGameWorker.INIT_DBFILE_SQL));
		assertEquals(25, gamesInTable());
		result(0, 1, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		assertTrue(DBGameWorker.initScoreDBFromSQLFile(app, DBGameWorker.INIT_DBFILE_SQL));
		assertEquals(25, gamesInTable());
		assertFalse(DBGameWorker.initScoreDBFromSQLFile(app, "db/missing.sql"));
	}

	@Test
	public void databaseScreenRefusesAWrongOrMissingPassword() {
		assertFalse(DBGameWorker.checkDBActivityAccess(null));
		assertFalse(DBGameWorker.checkDBActivityAccess(""));
		assertFalse(DBGameWorker.checkDBActivityAccess("password"));
	}

	/**
	 * The field is 10 by 9, so the two scores must add up to 90 and the winner needs at least 45.
	 * Random seeded with 7 makes the 200 draws repeat on every run. Seats alternate between
	 * players 2 and 5. The round passed in keeps winner -1, and the decision comes back in the
	 * returned RoundData.
	 */
	@Test
	public void aRandomHiddenRoundGivesTheWinnerAtLeastHalfTheField() {
		for (int i = 0; i < 5; i++) result(2, 5, 0, Game.GameplayTypes.GAMEPLAY_SINGLE);
		GameProperties props = new GameProperties(10, 9, 4, 18, Game.GameFieldTypes.GAME_FIELD_SQURE);
		java.util.Random random = new java.util.Random(7);
		for (int i = 0; i < 200; i++) {
			RoundData round = new RoundData(new int[]{i % 2 == 0 ? 2 : 5, i % 2 == 0 ? 5 : 2}, Game.GameplayTypes.GAMEPLAY_TURNAMENT);
			RoundData decided = DBGameWorker.calcRandomWinnerAndScoreByScore(app, random, round, props);
			assertEquals(-1, round.winner);
			assertTrue(decided.winner == 0 || decided.winner == 1);
			assertTrue(decided.players_scores[decided.winner] >= 45);
			assertEquals(90, decided.players_scores[0] + decided.players_scores[1]);
		}
	}
}
