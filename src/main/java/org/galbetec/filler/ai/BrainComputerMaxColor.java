/*
 * Greedy choice: returns the allowed color with the highest score from getScoresByColors for the
 * current player, or IAM_YIELD when no color scores; it keeps no state, so refreshMind does
 * nothing.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;

public class BrainComputerMaxColor implements VirtualMind {

    @Override
    public void refreshMind(Game game) {

    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        int[] scores = MathAlgorithm.getScoresByColors(game, game.getCurrentFieldMarker());
        int max_color_idx = 0;
        int max_val = -1;
        int tmp_max;
        int disabled_color_idx = game.getDisabledColorIdx();
        int max_score = 0;

        for (int i=0; i<game.getNumColors(); i++) {
            if (disabled_color_idx != i) {
                tmp_max = scores[i];
                // max_val starts at -1, so the first allowed color is taken even with score 0, and
                // ties keep the lower index.
                if (tmp_max > max_val) {
                    max_color_idx = i;
                    max_val = tmp_max;
                }
            }
            if (scores[i] > max_score) {
                max_score = scores[i];
            }
        }

        // max_score includes the disabled color, so IAM_YIELD comes back only when nothing gains.
        return (max_score == 0) ? IAM_YIELD : max_color_idx;
    }
}
