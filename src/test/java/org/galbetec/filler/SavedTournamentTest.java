/*
 * Robolectric tests of IOSaveRestore's tournament and championship save files in the application's
 * private storage. Each test either saves a RoundHelper or ChampionShipHelper under a file name
 * and restores it, or uses write() to put raw text in a file and checks that it restores as
 * nothing. The tests compare the rounds, winners, scores, current position and game properties
 * that come back.
 */
package org.galbetec.filler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.game.RoundHelper;
import org.galbetec.filler.util.IOSaveRestore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The save files of the tournaments. */
@RunWith(RobolectricTestRunner.class)
public class SavedTournamentTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shared field properties for the saves: a hex field with box size 24 and numBoxY 8.
	 */
	private static final GameProperties PROPS = new GameProperties(10, 8, 5, 24, Game.GameFieldTypes.GAME_FIELD_HEX);

	/**
	 * MODE_PRIVATE replaces any file of that name, so the malformed cases can reuse one name.
	 */
	private void write(String name, String text) throws IOException {
		try (OutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes());
		}
	}

	/**
	 * The first round is decided, won by seat 1 with scores 20 and 60; the second is unplayed. On
	 * restore the current round index is 1, the first round without a winner.
	 */
	@Test
	public void roundsComeBackWhereTheyStood() {
		RoundHelper helper = new RoundHelper(new RoundData[]{
				new RoundData(new int[]{2, 3}, 1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, -1, new int[]{20, 60}),
				new RoundData(new int[]{2, 5}, Game.GameplayTypes.GAMEPLAY_TURNAMENT)}, PROPS);
		assertTrue(IOSaveRestore.saveRounds(app, helper, "rounds"));
		assertTrue(IOSaveRestore.checkThatNonFinishedGameExist(app, "rounds"));
		RoundHelper back = IOSaveRestore.restoreRounds(app, "rounds");
		assertEquals(2, back.getNumRounds());
		assertEquals(1, back.getCurrentRoundIdx());
		assertArrayEquals(new int[]{2, 3}, back.getRounds()[0].players_id);
		assertEquals(1, back.getRounds()[0].winner);
		assertArrayEquals(new int[]{20, 60}, back.getRounds()[0].players_scores);
		assertEquals(-1, back.getRounds()[1].winner);
		assertEquals(Game.GameFieldTypes.GAME_FIELD_HEX, back.getGameProperties().gameFieldType);
		assertEquals(24, back.getGameProperties().boxSize);
		assertEquals(8, back.getGameProperties().fieldProp.numBoxY);
	}

	/**
	 * Level 1 holds one decided round and one open round, and level 0 holds one round whose
	 * players are still -1. The restore comes back at level 1, on the open {3, 4} round, and
	 * reports the championship as not finished.
	 */
	@Test
	public void aChampionshipComesBackLevelByLevel() {
		HashMap<Integer, ArrayList<RoundData>> data = new HashMap<>();
		data.put(1, new ArrayList<>(Arrays.asList(
				new RoundData(new int[]{1, 2}, 0, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 1),
				new RoundData(new int[]{3, 4}, -1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 1))));
		data.put(0, new ArrayList<>(Arrays.asList(new RoundData(new int[]{-1, -1}, -1, Game.GameplayTypes.GAMEPLAY_TURNAMENT, 0))));
		ChampionShipHelper helper = new ChampionShipHelper(data, PROPS);
		helper.setState(ChampionShipHelper.CHAMPIONSHIP_STATE_STARTED);
		assertTrue(IOSaveRestore.saveChampionship(app, helper, "chmp"));
		ChampionShipHelper back = IOSaveRestore.restoreChampionship(app, "chmp");
		assertEquals(2, back.getNumLevels());
		assertEquals(1, back.getCurrentLevel());
		assertArrayEquals(new int[]{3, 4}, back.getCurrentRoundData().players_id);
		assertEquals(0, back.getChampionatData()[1].getRounds()[0].winner);
		assertEquals(1, back.getNumLevelRounds(0));
		assertFalse(back.isFinished());
	}

	/**
	 * A missing file restores as null and offers nothing to resume, and so does a file whose first
	 * line is "f". The bad texts are an empty file, a header line with too few fields, a
	 * non-number, a last value of 9, a round line with too few fields and a round line with a
	 * letter; each must restore as null for both kinds of save.
	 */
	@Test
	public void malformedOrFinishedFilesGiveNothingToResume() throws IOException {
		assertNull(IOSaveRestore.restoreRounds(app, "missing"));
		assertFalse(IOSaveRestore.checkThatNonFinishedGameExist(app, "missing"));
		write("f", "f\n5_10_8_24_1\n");
		assertFalse(IOSaveRestore.checkThatNonFinishedGameExist(app, "f"));
		String[] bad = {"", "s\n5_10_8\n", "s\n5_10_8_24_x\n", "s\n5_10_8_24_9\n", "s\n5_10_8_24_1\n2_3\n", "s\n5_10_8_24_1\n2_a_1\n"};
		for (String text : bad) {
			write("bad", text);
			assertNull(text, IOSaveRestore.restoreRounds(app, "bad"));
			assertNull(text, IOSaveRestore.restoreChampionship(app, "bad"));
		}
	}
}
