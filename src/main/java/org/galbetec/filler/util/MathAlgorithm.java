/*
 * Works out, for the player whose 1-based number is given, which cells a colour choice would
 * capture, on a square or a hexagonal board. The player's owned cells come from
 * game.player_idx_checked. The frontier starts as those owned cells with at least one neighbour
 * whose fill_field is negative. A breadth-first flood then adds, round by round, neighbours whose
 * fill_field is negative and whose field equals the chosen colour. With selectColor false the game
 * is only read, which is how getScoresByColors previews every colour; with true the fill_field,
 * field, owned set, score and fastMap are all updated.
 */
package org.galbetec.filler.util;

import java.util.HashSet;

import org.galbetec.filler.game.Game;

public class MathAlgorithm {
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private MathAlgorithm() {

	}
	
	/**
	 * Returns one entry per colour index 0..numColors-1, each a dry-run capture count, so no game
	 * state changes. For example, with 4 colours and disabledColor 2 the result is [a, b, -1, d].
	 */
	public static int[] getScoresByColors(Game game, int pId, int disabledColor)
	{
		int numColors=game.getNumColors();
		int ret[]=new int[numColors];
		for(int i=0;i<numColors;i++)
		{
			if(i!=disabledColor)
			{
				ret[i]=MathAlgorithm.processSelectedColor(game, i, false, pId);
			}else
			{
				// A real count is never below 0, so -1 marks the disabled colour unambiguously.
				ret[i]=-1;
			}
		}
		return ret;
	}
	/**
	 * No colour index equals -1, so every colour gets scored.
	 */
	public static int[] getScoresByColors(Game game, int pId)
	{
		return MathAlgorithm.getScoresByColors(game, pId, -1);
	}
	/**
	 * Returns false for any game type not listed.
	 */
	public static boolean isPointInactive(Game game, PairIdx p, int player_idx)
	{
		boolean ret=false;
		switch(game.getGameType())
		{
		case GAME_FIELD_SQURE:
			ret= isPointInactiveSquare( game, p,  player_idx);
			break;
		case GAME_FIELD_HEX2:
		case GAME_FIELD_HEX:
			ret= isPointInactiveHex( game, p,  player_idx);
			break;
		}
		return ret;
	}
	
	/**
	 * Returns -1 for an unlisted game type, otherwise the number of newly captured cells.
	 */
	public static int processSelectedColor(Game game, int idx_color, boolean selectColor, int selected_player)
	{
		int ret=-1;
		switch(game.getGameType())
		{
		case GAME_FIELD_SQURE:
			ret= processSelectedColorSquare( game,  idx_color,  selectColor,  selected_player);
			break;
		case GAME_FIELD_HEX2:
		case GAME_FIELD_HEX:
			ret= processSelectedColorHex( game,  idx_color,  selectColor,  selected_player);
			break;
		}
		return ret;
	}
	
	/**
	 * Returns null for an unlisted game type, otherwise the set of newly captured cells.
	 */
	public static HashSet<PairIdx> processSelectedColorEx(Game game, int idx_color, boolean selectColor, int selected_player)
	{
		HashSet<PairIdx> ret=null;
		switch(game.getGameType())
		{
		case GAME_FIELD_SQURE:
			ret= processSelectedColorSquareEx( game,  idx_color,  selectColor,  selected_player);
			break;
		case GAME_FIELD_HEX2:
		case GAME_FIELD_HEX:
			ret= processSelectedColorHexEx( game,  idx_color,  selectColor,  selected_player);
			break;
		}
		return ret;
	}

	
	
	/**
	 * A point is inactive when none of its neighbours has a negative fill_field, so it cannot grow
	 * the region; the player_idx argument is not read.
	 */
	public static boolean isPointInactiveHex(Game game, PairIdx p, int player_idx)
	{
		boolean ret=true;
		// Hex neighbour offsets differ between even and odd rows, so row parity selects the offset
		// row.
		int boundIdx = p.i % 2;
		// The bound comes from row 0, so both parity rows must hold the same number of offsets.
		// Neighbours are indexed without bounds checks, so every offset from a tested point must
		// stay inside fill_field.
		for (int k = 0; k < BoundIdx.bound_idx_hex[0].length; k++) {
			int ci=p.i+BoundIdx.bound_idx_hex[boundIdx][k].i;
			int cj=p.j+BoundIdx.bound_idx_hex[boundIdx][k].j;
			int cfield=game.fill_field[ci][cj];
			if(cfield<0)
			{
				ret=false;
				break;
			}
		}	
		return ret;
	}

	public static int processSelectedColorHex(Game game, int idx_color, boolean selectColor, int selected_player) {

		// Sizes the sets for up to twice the cell count, so they should not need to rehash while
		// growing.
		int int_hash_map_size = game.fieldProp.numBoxX * game.fieldProp.numBoxY * 2;
		int int_field_size_X = game.fieldProp.numBoxX + 2;
		int int_field_size_Y = game.fieldProp.numBoxY + 2;

		HashSet<PairIdx> player_idx = new HashSet<PairIdx>(int_hash_map_size);
		HashSet<PairIdx> player_idx_checked = new HashSet<PairIdx>(int_hash_map_size);

		HashSet<PairIdx> player_idx_new_score = new HashSet<PairIdx>();

		int current_player = selected_player;
		// Copies the owned set rather than aliasing it, so the flood can add to player_idx_checked
		// without touching the game's own set.
		for (PairIdx p : game.player_idx_checked[current_player - 1])
		{
			player_idx_checked.add(p);
		}
		// iterate all points
		for (PairIdx p : player_idx_checked)
		{
			// Only border cells seed the frontier; interior cells could never reach an unclaimed
			// neighbour.
			if (!isPointInactiveHex(game,p, current_player))
			{
				player_idx.add(p);
			}
		}
		// Each round that continues adds at least one new cell, so the round count cannot exceed
		// the number of free cells; this cap only bounds the loop as well.
		int max_loop_iter = (game.fieldProp.numBoxX * game.fieldProp.numBoxY) * 2;
		int loop_counter = 0;
		int new_counter = 0;
		int new_counter_full = 0;
		// Example: the player owns (1,1), and colour 3 lies at (1,2) and then (1,3) in a chain.
		// Round 1 adds (1,2), round 2 adds (1,3), and round 3 finds nothing and stops, so the
		// method returns 2.
		do {
			HashSet<PairIdx> player_idx_new = new HashSet<PairIdx>();
			new_counter = 0;
			for (PairIdx p : player_idx)
			{
				int boundIdx = p.i % 2;
				for (int k = 0; k < BoundIdx.bound_idx_hex[0].length; k++) {
					int ci=p.i+BoundIdx.bound_idx_hex[boundIdx][k].i;
					int cj=p.j+BoundIdx.bound_idx_hex[boundIdx][k].j;
					PairIdx np = new PairIdx(ci,cj);
					// The three contains checks keep each cell counted once, so new_counter_full
					// always equals the size of player_idx_new_score.
					if (game.fill_field[ci][cj] < 0 &&
							game.field[ci][cj] == idx_color && !player_idx_new.contains(np) && !player_idx.contains(np) &&
							!player_idx_checked.contains(np)) {
						player_idx_new.add(np);
						new_counter++;
						new_counter_full++;
					}
				}
			}
			player_idx_checked.addAll(player_idx_new);
			player_idx_new_score.addAll(player_idx_new);
			// The new layer becomes the next frontier; earlier layers stay in player_idx_checked,
			// so they are never expanded again.
			player_idx.clear();
			player_idx = player_idx_new;
			loop_counter++;
		} while (new_counter > 0 && loop_counter < max_loop_iter);
		player_idx_checked.addAll(player_idx);
		if (selectColor) {
			// change the color
			for (PairIdx p : player_idx_checked) {
				// Covers old and new cells alike, so the whole region takes the chosen colour and
				// fill_field holds the player's 1-based number.
				game.fill_field[p.i][p.j] = current_player;
				game.field[p.i][p.j] = idx_color;
				
			}
			// Only the new cells are added and scored, because the old ones are already in the
			// owned set.
			game.player_idx_checked[current_player - 1].addAll(player_idx_new_score);
			game.calcScore(current_player - 1, new_counter_full);
			game.fastMap.appendMultyPoints(player_idx_new_score, current_player);
			game.fastMap.debugPrint();
			return new_counter_full;
		}
		return new_counter_full;
	}
	
	/**
	 * Same flood and update as processSelectedColorHex, but it returns the newly captured cells
	 * instead of their count.
	 */
	public static HashSet<PairIdx> processSelectedColorHexEx(Game game, int idx_color, boolean selectColor, int selected_player) {

		int int_hash_map_size = game.fieldProp.numBoxX * game.fieldProp.numBoxY * 2;
		int int_field_size_X = game.fieldProp.numBoxX + 2;
		int int_field_size_Y = game.fieldProp.numBoxY + 2;

		HashSet<PairIdx> player_idx = new HashSet<PairIdx>(int_hash_map_size);
		HashSet<PairIdx> player_idx_checked = new HashSet<PairIdx>(int_hash_map_size);

		HashSet<PairIdx> player_idx_new_score = new HashSet<PairIdx>();

		int current_player = selected_player;
		for (PairIdx p : game.player_idx_checked[current_player - 1])
		{
			player_idx_checked.add(p);
		}
		// iterate all points
		for (PairIdx p : player_idx_checked)
		{
			if (!isPointInactiveHex(game,p, current_player))
			{
				player_idx.add(p);
			}
		}
		int max_loop_iter = (game.fieldProp.numBoxX * game.fieldProp.numBoxY) * 2;
		int loop_counter = 0;
		int new_counter = 0;
		int new_counter_full = 0;
		do {
			HashSet<PairIdx> player_idx_new = new HashSet<PairIdx>();
			new_counter = 0;
			for (PairIdx p : player_idx)
			{
				int boundIdx = p.i % 2;
				for (int k = 0; k < BoundIdx.bound_idx_hex[0].length; k++) {
					int ci=p.i+BoundIdx.bound_idx_hex[boundIdx][k].i;
					int cj=p.j+BoundIdx.bound_idx_hex[boundIdx][k].j;
					PairIdx np = new PairIdx(ci,cj);
					if (game.fill_field[ci][cj] < 0 &&
							game.field[ci][cj] == idx_color && !player_idx_new.contains(np) && !player_idx.contains(np) &&
							!player_idx_checked.contains(np)) {
						player_idx_new.add(np);
						new_counter++;
						new_counter_full++;
					}
				}
			}
			player_idx_checked.addAll(player_idx_new);
			player_idx_new_score.addAll(player_idx_new);
			player_idx.clear();
			player_idx = player_idx_new;
			loop_counter++;
		} while (new_counter > 0 && loop_counter < max_loop_iter);
		player_idx_checked.addAll(player_idx);
		if (selectColor) {
			// change the color
			for (PairIdx p : player_idx_checked) {
				game.fill_field[p.i][p.j] = current_player;
				game.field[p.i][p.j] = idx_color;
				
			}
			game.player_idx_checked[current_player - 1].addAll(player_idx_new_score);
			game.calcScore(current_player - 1, new_counter_full);
			game.fastMap.appendMultyPoints(player_idx_new_score, current_player);
			game.fastMap.debugPrint();
			return player_idx_new_score;
		}
		return player_idx_new_score;
	}
	
	/**
	 * Same neighbour test as the hex variant, but with a single offset table that does not depend
	 * on row parity.
	 */
	public static boolean isPointInactiveSquare(Game game, PairIdx p, int player_idx)
	{
		boolean ret=true;
		for (int k = 0; k < BoundIdx.bound_idx.length; k++) {
			int ci=p.i+BoundIdx.bound_idx[k].i;
			int cj=p.j+BoundIdx.bound_idx[k].j;
			int cfield=game.fill_field[ci][cj];
			if(cfield<0)
			{
				ret=false;
				break;
			}
		}	
		return ret;
	}

	/**
	 * Same flood as processSelectedColorHex, using the square offset table; it returns the count
	 * of captured cells.
	 */
	public static int processSelectedColorSquare(Game game, int idx_color, boolean selectColor, int selected_player) {

		int int_hash_map_size = game.fieldProp.numBoxX * game.fieldProp.numBoxY * 2;
		int int_field_size_X = game.fieldProp.numBoxX + 2;
		int int_field_size_Y = game.fieldProp.numBoxY + 2;
		
		HashSet<PairIdx> player_idx = new HashSet<PairIdx>(int_hash_map_size);
		HashSet<PairIdx> player_idx_checked = new HashSet<PairIdx>(int_hash_map_size);
		
		HashSet<PairIdx> player_idx_new_score = new HashSet<PairIdx>();
		
		int current_player = selected_player;
		for (PairIdx p : game.player_idx_checked[current_player - 1])
		{
			player_idx_checked.add(p);
		}
		// iterate all points
		for (PairIdx p : player_idx_checked)
		{
			if (!isPointInactiveSquare(game,p, current_player))
			{
				player_idx.add(p);
			}
		}
		int max_loop_iter = (game.fieldProp.numBoxX * game.fieldProp.numBoxY) * 2;
		int loop_counter = 0;
		int new_counter = 0;
		int new_counter_full = 0;
		do {
			HashSet<PairIdx> player_idx_new = new HashSet<PairIdx>();
			new_counter = 0;
			for (PairIdx p : player_idx)
			{
				for (int k = 0; k < BoundIdx.bound_idx.length; k++) {
					int ci=p.i+BoundIdx.bound_idx[k].i;
					int cj=p.j+BoundIdx.bound_idx[k].j;
					PairIdx np = new PairIdx(ci,cj);
					if (game.fill_field[ci][cj] < 0 &&
							game.field[ci][cj] == idx_color && !player_idx_new.contains(np) && !player_idx.contains(np) &&
							!player_idx_checked.contains(np)) {
						player_idx_new.add(np);
						new_counter++;
						new_counter_full++;
					}
				}
			}
			player_idx_checked.addAll(player_idx_new);
			player_idx_new_score.addAll(player_idx_new);
			player_idx.clear();
			player_idx = player_idx_new;
			loop_counter++;
		} while (new_counter > 0 && loop_counter < max_loop_iter);
		if (selectColor) {
			// change the color
			for (PairIdx p : player_idx_checked) {
				game.fill_field[p.i][p.j] = current_player;
				game.field[p.i][p.j] = idx_color;
				
			}
			game.player_idx_checked[current_player - 1].addAll(player_idx_new_score);
			game.calcScore(current_player - 1, new_counter_full);
			game.fastMap.appendMultyPoints(player_idx_new_score, current_player);
			game.fastMap.debugPrint();
			return new_counter_full;
		}
		return new_counter_full;
	}
	

	/**
	 * 
	 * @param game
	 * @param idx_color
	 * @param selectColor
	 * @param selected_player
	 * @return points newly gained with the selected color
	 */
	public static HashSet<PairIdx> processSelectedColorSquareEx(Game game, int idx_color, boolean selectColor, int selected_player) {

		// Returns the newly captured cells and never includes cells the player already owned.
		int int_hash_map_size = game.fieldProp.numBoxX * game.fieldProp.numBoxY * 2;
		int int_field_size_X = game.fieldProp.numBoxX + 2;
		int int_field_size_Y = game.fieldProp.numBoxY + 2;
		
		HashSet<PairIdx> player_idx = new HashSet<PairIdx>(int_hash_map_size);
		HashSet<PairIdx> player_idx_checked = new HashSet<PairIdx>(int_hash_map_size);
		
		HashSet<PairIdx> player_idx_new_score = new HashSet<PairIdx>();
		
		int current_player = selected_player;
		for (PairIdx p : game.player_idx_checked[current_player - 1])
		{
			player_idx_checked.add(p);
		}
		// iterate all points
		for (PairIdx p : player_idx_checked)
		{
			if (!isPointInactiveSquare(game,p, current_player))
			{
				player_idx.add(p);
			}
		}
		int max_loop_iter = (game.fieldProp.numBoxX * game.fieldProp.numBoxY) * 2;
		int loop_counter = 0;
		int new_counter = 0;
		int new_counter_full = 0;
		do {
			HashSet<PairIdx> player_idx_new = new HashSet<PairIdx>();
			new_counter = 0;
			for (PairIdx p : player_idx)
			{
				for (int k = 0; k < BoundIdx.bound_idx.length; k++) {
					int ci=p.i+BoundIdx.bound_idx[k].i;
					int cj=p.j+BoundIdx.bound_idx[k].j;
					PairIdx np = new PairIdx(ci,cj);
					if (game.fill_field[ci][cj] < 0 &&
							game.field[ci][cj] == idx_color && !player_idx_new.contains(np) && !player_idx.contains(np) &&
							!player_idx_checked.contains(np)) {
						player_idx_new.add(np);
						new_counter++;
						new_counter_full++;
					}
				}
			}
			player_idx_checked.addAll(player_idx_new);
			player_idx_new_score.addAll(player_idx_new);
			player_idx.clear();
			player_idx = player_idx_new;
			loop_counter++;
		} while (new_counter > 0 && loop_counter < max_loop_iter);
		if (selectColor) {
			// change the color
			for (PairIdx p : player_idx_checked) {
				game.fill_field[p.i][p.j] = current_player;
				game.field[p.i][p.j] = idx_color;
				
			}
			game.player_idx_checked[current_player - 1].addAll(player_idx_new_score);
			game.calcScore(current_player - 1, new_counter_full);
			game.fastMap.appendMultyPoints(player_idx_new_score, current_player);
			game.fastMap.debugPrint();
			return player_idx_new_score;
		}
		return player_idx_new_score;
	}

}
