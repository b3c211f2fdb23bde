/*
 * Chooses a color index for the current player by trying every allowed color and sizing the set
 * that processSelectedColorEx returns for it. The largest set normally wins. While the center
 * phase is on, the color whose set holds the point nearest the next player's start position is
 * taken instead, as long as its set is big enough. thinkAboutColor sets direction before
 * calcNearestDsitance reads it, and state is assigned only by refreshMind, which must run first.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import java.util.HashSet;
import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;
import org.galbetec.filler.util.PairIdx;

public class BrainComputerCentroid implements VirtualMind {

    private static final String TAG = "BrainComputerCentroid";

    private Random random = new Random(System.currentTimeMillis());
    private PairIdx direction = null;
    /**
     * Set true by refreshMind and turned false once fastMap.map[3][3] is 0 or more; nothing else
     * turns it back on.
     */
    private boolean isMoveToCenter = true;

    private StatesMotion state;
    public enum StatesMotion {
        DIAGONAL, HORIZONTAL, VERTICAL
    }

    @Override
    public void refreshMind(Game game) {
        random.setSeed(System.currentTimeMillis());
        state = StatesMotion.DIAGONAL;
        isMoveToCenter = true;
    }

    /**
     * Returns the smallest distance from dst to any point, measured by type: getLength2 of dst
     * minus p for DIAGONAL, the row gap for HORIZONTAL and the column gap for VERTICAL. The search
     * starts at direction.getLength2(), so an empty set, or one with no closer point, returns that
     * bound.
     */
    private double calcNearestDsitance(HashSet<PairIdx> points, PairIdx dst, StatesMotion type) {
        double min_dst = direction.getLength2();
        double min_dst_tmp = min_dst;
        for (PairIdx p : points) {
            switch (type) {
                case DIAGONAL:
                    min_dst_tmp = (dst.minus(p)).getLength2();
                    break;
                case HORIZONTAL:
                    min_dst_tmp = Math.abs(dst.i - p.i);
                    break;
                case VERTICAL:
                    min_dst_tmp = Math.abs(dst.j - p.j);
                    break;
            }
            if (min_dst_tmp < min_dst) {
                min_dst = min_dst_tmp;
            }
        }
        return min_dst;
    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        // Vector from the current player's start to the next player's start; its getLength2 bounds
        // every distance this turn.
        direction = game.getNextPlayerInitPos().minus(game.getCurrentPlayerInitPos());

        int num_colors = game.getNumColors();
        int disabled_color_idx = game.getDisabledColorIdx();
        int curr_player_idx = game.getCurrentFieldMarker();
        int max_score = 0;

        HashSet<PairIdx> newp;

        int[] allowed_colors = new int[num_colors-1];
        int counter = 0;

        int color_max_score = 0;
        int color_max_score_idx = 0;

        int tmp;

        // Stop heading for the center once cell (3,3) is occupied
        if (isMoveToCenter) {
            if (game.fastMap.map[3][3] >= 0) {
                isMoveToCenter = false;
            }
        }

        double min_dst = direction.getLength2();
        double min_dst_tmp;
        int min_dst_color_idx = 0;
        int min_dst_color_score = 0;

        for (int i=0; i<num_colors; i++) {
            if (i != disabled_color_idx) {
                allowed_colors[counter] = i;
                counter++;

                newp = MathAlgorithm.processSelectedColorEx(game, i, false, curr_player_idx);

                if (isMoveToCenter) {
                    min_dst_tmp = calcNearestDsitance(newp, game.getNextPlayerInitPos(), state);
                    // The strict comparison keeps the first color that reaches the smallest
                    // distance, and its set size is stored for the threshold below.
                    if (min_dst > min_dst_tmp) {
                        min_dst = min_dst_tmp;
                        min_dst_color_idx = i;
                        min_dst_color_score = newp.size();
                    }
                }

                tmp = newp.size();

                if (tmp > color_max_score) {
                    color_max_score = tmp;
                    color_max_score_idx = i;
                }

                if (newp.size() > max_score) {
                    max_score = newp.size();
                }
            } else {
                // The disabled color still counts toward max_score, so IAM_YIELD comes back only
                // when no color at all gains cells.
                tmp = MathAlgorithm.processSelectedColor(game, i, false, curr_player_idx);
                if (tmp > max_score) {
                    max_score = tmp;
                }
            }
        }

        if (max_score == 0) {
            return IAM_YIELD;
        }

        if (color_max_score > 0) {
            // The nearest color wins when four times its gain beats the best gain. Sizes 3 and 10
            // give 12 > 10, so the nearest is taken; sizes 3 and 13 keep the largest.
            if (isMoveToCenter && (min_dst_color_score * 4 > color_max_score)) {
                color_max_score_idx = min_dst_color_idx;
            }
            return color_max_score_idx;
        } else {
            // Reached when only the disabled color gains: a random allowed color is drawn instead.
            return allowed_colors[random.nextInt(num_colors - 1)];
        }
    }
}
