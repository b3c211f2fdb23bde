/*
 * Exercises the tournament rule classes directly, with no Android runner: RoundHelper hands out a
 * flat list of rounds in order, ChampionShipHelper keeps rounds by level number with level 1
 * played first and level 0 the final, and processScorePlayersInThisGameEx turns decided rounds
 * into sorted scores. The builders create rounds with winner -1, so every round starts undecided,
 * and a championship is used only after its state is set to started and refreshed.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.util.PlayerScored;
import org.junit.Test;

/** The rounds and levels under the tournaments. */
public class TournamentRulesTest {

	private static final GameProperties PROPS = new GameProperties(10, 8, 4, 18, Game.GameFieldTypes.GAME_FIELD_SQURE);

	private static RoundData round(int pid0, int pid1, int level) {
		return new RoundData(new int[]{pid0, pid1}, -1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, level);
	}

	private static RoundHelper rounds(int n) {
		RoundData[] data = new RoundData[n];
		// Round i pits player 0 against player i + 1, so rounds(2) gives 0 v 1 and 0 v 2.
		for (int i = 0; i < n; i++) data[i] = round(0, i + 1, -1);
		return new RoundHelper(data, PROPS);
	}

	private static ChampionShipHelper levels(ArrayList<RoundData> first, int finals) {
		HashMap<Integer, ArrayList<RoundData>> data = new HashMap<>();
		data.put(1, first);
		ArrayList<RoundData> last = new ArrayList<>();
		// Final rounds start with both seats -1, to be filled by the winners of level 1.
		for (int i = 0; i < finals; i++) last.add(round(-1, -1, 0));
		data.put(0, last);
		ChampionShipHelper helper = new ChampionShipHelper(data, PROPS);
		// Setting the started state and then refreshing is what makes getCurrentLevel report level
		// 1 in the tests.
		helper.setState(ChampionShipHelper.CHAMPIONSHIP_STATE_STARTED);
		helper.refreshChampionshipStates();
		return helper;
	}

	@Test
	public void nextRoundHandsOutEachRoundThenFinishes() {
		RoundHelper helper = rounds(2);
		RoundData first = helper.nextRound();
		assertSame(helper.getRounds()[0], first);
		// Stepping back makes the next call hand out the same round object again.
		helper.goBackRound();
		assertSame(first, helper.nextRound());
		assertSame(helper.getRounds()[1], helper.nextRound());
		assertNull(helper.nextRound());
		assertEquals(RoundHelper.ROUNDS_STATE_FINISHED, helper.getState());
		helper = rounds(2);
		helper.goBackRound();
		assertEquals(0, helper.getCurrentRoundIdx());
	}

	@Test
	public void refreshRoundsStateFollowsTheDecidedRounds() {
		RoundHelper helper = rounds(3);
		helper.getRounds()[0].winner = 0;
		helper.getRounds()[1].winner = 1;
		// With rounds 0 and 1 decided, the current index moves to 2, the first undecided round.
		helper.refreshRoundsState();
		assertEquals(2, helper.getCurrentRoundIdx());
		assertEquals(RoundHelper.ROUNDS_STATE_STARTED, helper.getState());
		helper.getRounds()[2].winner = 0;
		helper.refreshRoundsState();
		assertEquals(RoundHelper.ROUNDS_STATE_FINISHED, helper.getState());
		assertEquals(3, helper.getNumberFinishedRounds());
	}

	@Test
	public void knockoutWinnersMeetInTheNextLevelDownToTheChampion() {
		ChampionShipHelper helper = levels(new ArrayList<>(Arrays.asList(round(1, 2, 1), round(3, 4, 1))), 1);
		assertEquals(1, helper.getCurrentLevel());
		// Winner index 1 of {1, 2} is player 2; the level stays 1 while 3 v 4 is undecided.
		helper.processRoundResults(new RoundData(new int[]{1, 2}, 1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 1));
		assertEquals(1, helper.getCurrentLevel());
		// Player 3 wins, so both level-1 rounds are decided and the championship moves to the
		// final.
		helper.processRoundResults(new RoundData(new int[]{3, 4}, 0, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 1));
		assertEquals(0, helper.getCurrentLevel());
		int[] finalists = helper.getCurrentRoundData().players_id.clone();
		Arrays.sort(finalists);
		assertArrayEquals(new int[]{2, 3}, finalists);
		assertFalse(helper.isFinished());
		helper.processRoundResults(new RoundData(finalists, 0, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 0));
		assertTrue(helper.isFinished());
		// Player 2 takes the final; the expected one win and one loss is player 3's record,
		// beating 4 and losing the final.
		assertArrayEquals(new int[]{1, 1}, ChampionShipHelper.getWinLostForPlayer(helper, helper.getCurrentRoundData().players_id[1]));
	}

	/** Plays the all-play-all of players 1, 2 and 3 with the given winners, as ActivityGameFFA does. */
	private static HashSet<Integer> ffaFinalists(int[] winners, int[] totals) {
		ChampionShipHelper helper = levels(new ArrayList<>(Arrays.asList(round(1, 2, 1), round(1, 3, 1), round(2, 3, 1))), 1);
		PlayerScored[] inGame = {new PlayerScored(1, 0), new PlayerScored(2, 0), new PlayerScored(3, 0)};
		PlayerScored[] total = {new PlayerScored(1, totals[0]), new PlayerScored(2, totals[1]), new PlayerScored(3, totals[2])};
		// Each winner is a seat index into the current round, and the rounds are 1 v 2, 1 v 3, 2 v
		// 3 in that order.
		for (int winner : winners) {
			helper.getCurrentRoundData().winner = winner;
			// In-game scores are computed before the round result and the totals are processed.
			helper.processScorePlayersInThisGameEx(inGame);
			helper.processRoundResultsForFFA(helper.getCurrentRoundData(), inGame, total);
		}
		assertEquals(0, helper.getCurrentLevel());
		int[] pids = helper.getCurrentRoundData().players_id;
		return new HashSet<>(Arrays.asList(pids[0], pids[1]));
	}

	/**
	 * Traced: winners {0, 1, 0} give 1 beating 2, 3 beating 1 and 2 beating 3, one win each, so
	 * totals 50, 10 and 30 put players 1 and 3 through.
	 */
	@Test
	public void freeForAllFinalistsAreTheTwoBestWithTotalsBreakingTies() {
		// player 1 wins twice, player 2 once
		assertEquals(new HashSet<>(Arrays.asList(1, 2)), ffaFinalists(new int[]{0, 0, 0}, new int[]{0, 0, 0}));
		// one win each: the totals decide
		assertEquals(new HashSet<>(Arrays.asList(1, 3)), ffaFinalists(new int[]{0, 1, 0}, new int[]{50, 10, 30}));
	}

	@Test
	public void aWinScoresTenWithItsMarginAsFillsALossTakesTwo() {
		RoundHelper helper = new RoundHelper(new RoundData[]{
				new RoundData(new int[]{1, 2}, 0, Game.GameplayTypes.GAMEPLAY_TURNAMENT, -1, new int[]{30, 12}),
				new RoundData(new int[]{2, 3}, 0, Game.GameplayTypes.GAMEPLAY_TURNAMENT, -1, new int[]{25, 20}),
				round(1, 3, -1)}, PROPS);
		PlayerScored[] scored = {new PlayerScored(3, 0), new PlayerScored(2, 0), new PlayerScored(1, 0)};
		// Player 1 wins 30 to 12: 10 points and 18 fills. Player 2 loses that for -2 and wins 25
		// to 20 for 10, so 8 with one win and one loss. Player 3 only loses: -2. The undecided
		// third round counts for nothing, and the array comes back sorted by score, highest first.
		ChampionShipHelper.processScorePlayersInThisGameEx(scored, helper);
		assertEquals(1, scored[0].pid);
		assertEquals(10, scored[0].score);
		assertEquals(18, scored[0].fills);
		assertEquals(2, scored[1].pid);
		assertEquals(8, scored[1].score);
		assertArrayEquals(new int[]{1, 1}, scored[1].winloss);
		assertEquals(3, scored[2].pid);
		assertEquals(-2, scored[2].score);
	}
}
