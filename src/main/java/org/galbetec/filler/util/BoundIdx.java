/*
 * Holds fixed tables of (i, j) neighbour offsets for a cell of a w by h grid, with one table each
 * for the centre, the four edges and the four corners. getIndexes sorts a cell into one of these
 * classes and returns the matching table. When w and h are at least 2, adding any offset in that
 * table to the cell keeps it inside the grid. The square table lists four orthogonal offsets, and
 * the hexagonal table holds two rows of six offsets.
 */
package org.galbetec.filler.util;

public class BoundIdx {
	// arrays of displacement for check bounds:
	// left-top
	public static PairIdx bound_left_top_idx[] = {
		new PairIdx(1, 0), new PairIdx(1, 1), new PairIdx(0, 1) };

	// right-top
	public static PairIdx bound_right_top_idx[] = { new PairIdx(-1, 0),
			new PairIdx(-1, 1), new PairIdx(0, 1) };

	// left-down
	public static PairIdx bound_left_down_idx[] = { new PairIdx(0, -1),
			new PairIdx(1, -1), new PairIdx(1, 0) };

	// right-down
	public static PairIdx bound_right_down_idx[] = {
			new PairIdx(-1, 0), new PairIdx(-1, -1), new PairIdx(0, -1) };

	// left
	public static PairIdx bound_left_idx[] = { new PairIdx(0, -1),
			new PairIdx(1, -1), new PairIdx(1, 0), new PairIdx(1, 1),
			new PairIdx(0, 1) };

	// right
	public static PairIdx bound_right_idx[] = { new PairIdx(0, -1),
			new PairIdx(-1, -1), new PairIdx(-1, 0), new PairIdx(-1, 1),
			new PairIdx(0, 1) };

	// top
	public static PairIdx bound_top_idx[] = { new PairIdx(-1, 0),
			new PairIdx(-1, 1), new PairIdx(0, 1), new PairIdx(1, 1),
			new PairIdx(1, 0) };

	// down
	public static PairIdx bound_down_idx[] = { new PairIdx(-1, 0),
			new PairIdx(-1, -1), new PairIdx(0, -1), new PairIdx(1, -1),
			new PairIdx(1, 0) };

	// center
	public static PairIdx bound_center_idx[] = { new PairIdx(-1, -1),
			new PairIdx(0, -1), new PairIdx(1, -1), new PairIdx(1, 0),
			new PairIdx(1, 1), new PairIdx(0, 1), new PairIdx(-1, 1),
			new PairIdx(-1, 0) };

	/* special indexes for square field*/
	public static PairIdx bound_idx[] = { new PairIdx(-1, 0),
			new PairIdx(0, -1), new PairIdx(1, 0), new PairIdx(0, 1) };

	/* special indexes for hexagonal field*/
	public static PairIdx bound_idx_hex[][] = { 
		{
			new PairIdx(-1, -1), new PairIdx(0, -1), new PairIdx(1, -1), 
			new PairIdx(1, 0), new PairIdx(0, 1), new PairIdx(-1, 0) 
		},
		{
			new PairIdx(-1, 0), new PairIdx(0, -1), new PairIdx(1, 0), 
			new PairIdx(1, 1), new PairIdx(0, 1), new PairIdx(-1, 1)	
		}
	};
	
	// find what indexes for cycle check must be for idx (i,j)
	public static PairIdx[] getIndexes(int i, int j, int w, int h) {
		// mi and mj are the last valid i and j; for example w = 5 and h = 4 give mi = 4 and mj =
		// 3.
		final int mi = w - 1;
		final int mj = h - 1;
		PairIdx ret[] = null;

		if (i > 0 && j > 0 && i < mi && j < mj)
			ret = BoundIdx.bound_center_idx;
		else if (i == 0) {
			// In column 0, a j that is neither inside nor 0 is treated as the last row. So (0, 3)
			// with h = 4 gets the left-down table, reaching (0, 2), (1, 2) and (1, 3).
			if (j > 0 && j < mj)
				ret = BoundIdx.bound_left_idx;
			else if (j == 0)
				ret = BoundIdx.bound_left_top_idx;
			else
				ret = BoundIdx.bound_left_down_idx;
		} else if (i == mi) {
			if (j > 0 && j < mj)
				ret = BoundIdx.bound_right_idx;
			else if (j == 0)
				ret = BoundIdx.bound_right_top_idx;
			else
				ret = BoundIdx.bound_right_down_idx;
		} else if (j == 0)
			ret = BoundIdx.bound_top_idx;
		else
			ret = BoundIdx.bound_down_idx;

		// The returned array is the shared static table, not a copy, so writing into it changes it
		// for every later call.
		return ret;
	}

	public BoundIdx() {

	}
}
