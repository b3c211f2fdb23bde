/*
 * Alternates between blocking and greedy play. While isMinOpponent is set, which refreshMind does,
 * it returns the color the opponent would gain most with and clears the flag. Otherwise it returns
 * BrainComputerMaxColor's choice and, with probability prob_of_min percent, sets the flag so the
 * next call blocks again. Before blocking it checks that the current player can gain something,
 * returning IAM_YIELD if not.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;

public class BrainComputerMaxOpponentColor2 implements VirtualMind {

    private Random random = new Random(System.currentTimeMillis());

    private int color_counter_max = 1;
    private int color_counter = 0;

    private int old_color_idx = -1;

    // Must be >0..100<
    private static final int prob_of_min = 30;

    /**
     * Starts false, so if refreshMind has not run, the first call plays greedily.
     */
    private boolean isMinOpponent = false;

    @Override
    public void refreshMind(Game game) {
        color_counter = 0;
        old_color_idx = -1;
        isMinOpponent = true;
        random.setSeed(System.currentTimeMillis());
    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        int max_color_idx;

        if (isMinOpponent) {
            int[] scores = MathAlgorithm.getScoresByColors(game, game.getCurrentFieldMarker());
            int max_score = 0;

            for (int i = 0; i < scores.length; i++) {
                if (scores[i] > max_score) {
                    max_score = scores[i];
                }
            }

            // Checked before the opponent search, so when the current player can gain nothing,
            // IAM_YIELD is returned without blocking.
            if (max_score == 0) {
                return IAM_YIELD;
            }

            max_color_idx = 0;
            int num_colors = game.getNumColors();
            int max_val = -1;
            int tmp_max;
            int disabled_color_idx = game.getDisabledColorIdx();
            int player_idx_opponent = game.getNextFieldMarker();
            for (int i = 0; i < num_colors; i++) {
                if (i != disabled_color_idx) {
                    tmp_max = MathAlgorithm.processSelectedColor(game, i, false, player_idx_opponent);
                    // The disabled color is skipped; max_val starts at -1, so ties and zero gains
                    // keep the lowest eligible index.
                    if (tmp_max > max_val) {
                        max_color_idx = i;
                        max_val = tmp_max;
                    }
                }
            }

            isMinOpponent = false;

            return max_color_idx;

        } else {
            // Take the best own color; with probability prob_of_min the next move blocks the opponent
            VirtualMind vm = new BrainComputerMaxColor();
            vm.refreshMind(game);
            // nextInt(100) gives 0..99, so the values 0..29 set the flag: 30 chances in 100. The
            // draw happens before the greedy choice and does not change it.
            if (random.nextInt(100) < prob_of_min) {
                isMinOpponent = true;
            }
            max_color_idx = vm.thinkAboutColor(ctx, game);
            return max_color_idx;
        }
    }
}
