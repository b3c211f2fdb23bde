/*
 * Chooses a color index for the current player by sizing, for every allowed color, the set
 * processSelectedColorEx returns. It favors the color whose set comes nearest the next player's
 * start position, measured with getLength2, and takes it whenever its gain is more than half the
 * best gain. direction is filled at the start of thinkAboutColor and then bounds
 * calcNearestDsitance; state is only set, to DIAGONAL, by refreshMind. When only the disabled
 * color gains, a random allowed color comes back.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import java.util.HashSet;
import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;
import org.galbetec.filler.util.PairIdx;

public class BrainComputerDiagonaler implements VirtualMind {

    private static final String TAG = "BrainComputerDiagonaler";

    private Random random = new Random(System.currentTimeMillis());
    private PairIdx direction = null;

    private StatesMotion state;
    public enum StatesMotion {
        DIAGONAL, HORIZONTAL, VERTICAL
    }

    @Override
    public void refreshMind(Game game) {
        random.setSeed(System.currentTimeMillis());
        state = StatesMotion.DIAGONAL;
    }

    /**
     * Smallest distance from dst to any point under the given measure, starting from
     * direction.getLength2(); with no closer point, or no points at all, that bound is returned.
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
        direction = game.getNextPlayerInitPos().minus(game.getCurrentPlayerInitPos());

        int num_colors = game.getNumColors();
        int disabled_color_idx = game.getDisabledColorIdx();
        int curr_player_idx = game.getCurrentFieldMarker();
        int max_score = 0;

        HashSet<PairIdx> newp;

        // Sized for exactly one disabled color among 0..num_colors-1; the random fallback draws
        // from it.
        int[] allowed_colors = new int[num_colors-1];
        int counter = 0;

        int color_max_score = 0;
        int color_max_score_idx = 0;

        int tmp;

        double min_dst = direction.getLength2();
        double min_dst_tmp;
        int min_dst_color_idx = 0;
        int min_dst_color_score = 0;

        for (int i=0; i<num_colors; i++) {
            if (i != disabled_color_idx) {
                allowed_colors[counter] = i;
                counter++;

                newp = MathAlgorithm.processSelectedColorEx(game, i, false, curr_player_idx);

                min_dst_tmp = calcNearestDsitance(newp, game.getNextPlayerInitPos(), state);
                // Ties keep the earlier color. If no set gets under the bound, min_dst_color_score
                // stays 0 and the largest gain is chosen below.
                if (min_dst > min_dst_tmp) {
                    min_dst = min_dst_tmp;
                    min_dst_color_idx = i;
                    min_dst_color_score = newp.size();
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
                // The disabled color counts only toward max_score, so IAM_YIELD comes back only
                // when no color gains anything.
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
            // Example: the nearest color gains 6 and the best gains 11, so 12 > 11 returns the
            // nearest; with 6 and 12, 12 is not above 12 and the best color is returned.
            if (min_dst_color_score * 2 > color_max_score) {
                return min_dst_color_idx;
            } else {
                return color_max_score_idx;
            }
        } else {
            return allowed_colors[random.nextInt(num_colors - 1)];
        }
    }
}
