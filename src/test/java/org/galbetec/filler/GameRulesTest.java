/*
 * Plain JUnit tests of Game, MathAlgorithm and the VirtualMind implementations, run without
 * Android. game() builds a two-seat Game whose players share one mind. board() overwrites the 4 by
 * 3 playing cells of a square or hex field; its arrays are indexed from 1, with a border cell at
 * index 0 and at width + 1. Tests dry-run or apply colour choices with processSelectedColor, then
 * read scores, ownership from fill_field and colours from field.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.galbetec.filler.ai.*;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.Player;
import org.galbetec.filler.util.MathAlgorithm;
import org.galbetec.filler.util.PairIdx;
import org.junit.Test;

/** The rules under the single game: flood fill, the winner, the first mover and the computer minds. */
public class GameRulesTest {

	/**
	 * The ten computer minds run through the mind tests, each one in turn.
	 */
	private static final VirtualMind[] COMPUTER_MINDS = {new BrainComputerRandom(), new BrainComputerMaxColor(),
			new BrainComputerMaxOpponentColor(), new BrainComputerDoubleMaxColor(), new BrainComputerRandom2(),
			new BrainComputerHorizontaler(), new BrainComputerVerticaler(), new BrainComputerDiagonaler(),
			new BrainComputerCentroid(), new BrainComputerMaxOpponentColor2()};

	/**
	 * Player ids are 1 and 2. Field properties must be set before initGameField, which builds the
	 * arrays to that size.
	 */
	private static Game game(Game.GameFieldTypes type, int colours, int width, int height, VirtualMind mind) {
		Game game = new Game(2, colours, type);
		for (int i = 0; i < 2; i++) {
			game.gamePlayers[i] = new Player(i + 1, "p" + i, "");
			game.gamePlayers[i].setMind(mind);
		}
		game.fieldProp.setFieldProperties(width, height);
		game.initGameField();
		return game;
	}

	/** Player 0 starts at (1,3) in colour 0, player 1 at (4,1) in colour 1; rows are listed top down. */
	private static Game board(Game.GameFieldTypes type) {
		return board(type, 3, new int[][]{{2, 2, 1, 1}, {2, 0, 2, 1}, {0, 2, 1, 1}});
	}

	/**
	 * rows[j][i] goes to field[i + 1][j + 1], turning the top-down rows into column-first arrays
	 * with the border offset.
	 */
	private static Game board(Game.GameFieldTypes type, int colours, int[][] rows) {
		Game game = game(type, colours, 4, 3, new BrainHuman());
		for (int j = 0; j < 3; j++)
			for (int i = 0; i < 4; i++) game.field[i + 1][j + 1] = rows[j][i];
		return game;
	}

	@Test
	public void floodFillCountsTheJoinedCellsOnSquareAndHexBoards() {
		// From (1,3), colour 2 takes (1,2), (2,3), (1,1) and (2,1), which makes 4; colour 0 gains
		// nothing because it is the region's own colour.
		Game square = board(Game.GameFieldTypes.GAME_FIELD_SQURE);
		assertEquals(4, MathAlgorithm.processSelectedColor(square, 2, false, 1));
		assertEquals(0, MathAlgorithm.processSelectedColor(square, 0, false, 1));
		// hex columns touch one more neighbour: (2,3) reaches (3,2)
		assertEquals(5, MathAlgorithm.processSelectedColor(board(Game.GameFieldTypes.GAME_FIELD_HEX), 2, false, 1));
		// In order of colour: 0 gains nothing, 1 is the opponent's colour and gives -1, and 2
		// gains 4.
		assertArrayEquals(new int[]{0, -1, 4}, MathAlgorithm.getScoresByColors(square, 1, 1));
	}

	/**
	 * A dry run leaves fill_field untouched and the score at the single starting cell, 1. Applying
	 * the move adds 4, so the score becomes 5, and every owned cell gets marker 1 and colour 2.
	 * The free cell (3,2) keeps -1.
	 */
	@Test
	public void aDryRunLeavesTheBoardAndAMoveTakesIt() {
		Game game = board(Game.GameFieldTypes.GAME_FIELD_SQURE);
		int[][] before = new int[6][];
		for (int i = 0; i < 6; i++) before[i] = game.fill_field[i].clone();
		MathAlgorithm.processSelectedColor(game, 2, false, 1);
		for (int i = 0; i < 6; i++) assertArrayEquals(before[i], game.fill_field[i]);
		assertEquals(1, game.playerScores[0]);

		assertEquals(4, MathAlgorithm.processSelectedColor(game, 2, true, 1));
		assertEquals(5, game.playerScores[0]);
		int[][] owned = {{1, 3}, {1, 2}, {2, 3}, {1, 1}, {2, 1}};
		for (int[] c : owned) {
			assertEquals(1, game.fill_field[c[0]][c[1]]);
			assertEquals(2, game.field[c[0]][c[1]]);
		}
		assertEquals(-1, game.fill_field[3][2]);
		// (2,2) is the one cell left in colour 0 beside the region
		assertEquals(1, MathAlgorithm.processSelectedColor(game, 0, false, 1));
	}

	/**
	 * The board has 12 cells, so 6 is half and wins, while 5 against 5 decides nothing. When seat
	 * 1 yields, seat 0 wins.
	 */
	@Test
	public void halfTheFieldWinsAndAYieldHandsTheWinOver() {
		Game game = board(Game.GameFieldTypes.GAME_FIELD_SQURE);
		game.playerScores[0] = 5;
		game.playerScores[1] = 6;
		assertEquals(1, game.checkWin());
		game.playerScores[1] = 5;
		assertEquals(-1, game.checkWin());
		game.setCurrentPlayer(1);
		game.iamYield();
		assertEquals(0, game.checkWin());
	}

	/**
	 * If both markers are equally likely, all 64 draws land on one side with a chance of 2 in
	 * 2^64.
	 */
	@Test
	public void theFirstMoverIsDrawnAtRandom() {
		Game game = board(Game.GameFieldTypes.GAME_FIELD_SQURE);
		Set<Integer> movers = new HashSet<>();
		for (int i = 0; i < 64; i++) {
			game.initRandomCurrentPlayer();
			movers.add(game.getCurrentFieldMarker());
		}
		assertEquals(2, movers.size());
	}

	/**
	 * Each mind plays up to 20 turns on a 12 by 10 board with 6 colours, for every field type.
	 * Every answer must be in range and must not be the disabled colour, unless the mind yields.
	 */
	@Test
	public void computerMindsAnswerAnAllowedColour() {
		for (VirtualMind mind : COMPUTER_MINDS) {
			for (Game.GameFieldTypes type : Game.GameFieldTypes.values()) {
				Game game = game(type, 6, 12, 10, mind);
				for (int turn = 0; turn < 20 && game.checkWin() < 0; turn++) {
					int colour = mind.thinkAboutColor(null, game);
					if (colour == VirtualMind.IAM_YIELD) break;
					assertTrue(mind.getClass().getSimpleName(), colour >= 0 && colour < 6);
					assertNotEquals(mind.getClass().getSimpleName(), game.getDisabledColorIdx(), colour);
					MathAlgorithm.processSelectedColor(game, colour, true, game.getCurrentFieldMarker());
					game.goToTheNextPlayerIdx();
				}
			}
		}
	}

	@Test
	public void theBlockerTakesTheColourTheOpponentWantsMost() {
		// player 0 gains only with colour 3; colour 2 would give player 1 four cells
		Game game = board(Game.GameFieldTypes.GAME_FIELD_SQURE, 4, new int[][]{{3, 3, 2, 1}, {3, 3, 2, 2}, {0, 3, 3, 2}});
		game.setCurrentPlayer(0);
		// Player 1 sits at (4,1) in colour 1, and colour 2 would give it (3,1), (4,2), (3,2) and
		// (4,3). The blocker picks 2, which gains nothing for player 0, over colour 3.
		assertEquals(2, new BrainComputerMaxOpponentColor().thinkAboutColor(null, game));
		PairIdx[] positions = new PairIdx[2];
		// With no moves made, each player's position is still its starting cell.
		game.getExtFieldPlayerState(positions, null, null);
		assertArrayEquals(new PairIdx[]{game.playersInitPos[0], game.playersInitPos[1]}, positions);
	}

	/**
	 * On a 5 by 5 board seat 0 starts at (1,5); once (2,5) and (1,4) are owned by seat 1, no
	 * colour gains anything, so every mind must yield.
	 */
	@Test
	public void computerMindsYieldWhenNoColourGains() {
		for (VirtualMind mind : COMPUTER_MINDS) {
			Game game = game(Game.GameFieldTypes.GAME_FIELD_SQURE, 4, 5, 5, mind);
			// player 0's corner is walled in by player 1's cells
			game.fill_field[2][5] = 2;
			game.fill_field[1][4] = 2;
			assertEquals(mind.getClass().getSimpleName(), VirtualMind.IAM_YIELD, mind.thinkAboutColor(null, game));
		}
	}
}
