/*
 * Picks a color by comparing the opponent's best possible gain with the current player's. When the
 * opponent could gain more, the opponent's best color is taken to block it; otherwise the current
 * player's best allowed color is taken. old_color_idx carries the last blocking color into the
 * next call, where it is left out of the opponent search; refreshMind clears it.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;

public class BrainComputerDoubleMaxColor implements VirtualMind {
    private int old_color_idx = -1;
    private int diff_score = 0;

    @Override
    public void refreshMind(Game game) {
        old_color_idx = -1;
        diff_score = 0;
    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        int max_color_idx_opponent = 0;
        int max_val_opponent = -1;
        int tmp_max;

        int max_color_idx = 0;
        int max_val = -1;

        int num_colors = game.getNumColors();

        int disabled_color_idx = game.getDisabledColorIdx();
        int player_idx = game.getNextFieldMarker();
        for (int i=0; i<num_colors; i++) {
            // The opponent search starts at -1, so the first eligible color always wins; ties keep
            // the lower index.
            if ((disabled_color_idx != i) && (old_color_idx != i)) {
                tmp_max = MathAlgorithm.processSelectedColor(game, i, false, player_idx);
                if (tmp_max > max_val_opponent) {
                    max_color_idx_opponent = i;
                    max_val_opponent = tmp_max;
                }
            }
        }

        int[] scores = MathAlgorithm.getScoresByColors(game, game.getCurrentFieldMarker());
        player_idx = game.getCurrentFieldMarker();
        int max_score = 0;

        for (int i=0; i<num_colors; i++) {
            if (disabled_color_idx != i) {
                tmp_max = scores[i];
                if (tmp_max > max_val) {
                    max_color_idx = i;
                    max_val = tmp_max;
                }
            }
            if (scores[i] > max_score) {
                max_score = scores[i];
            }
        }

        // The disabled color counts here too, so IAM_YIELD comes back only when no color gains the
        // current player anything.
        if (max_score == 0) {
            return IAM_YIELD;
        }

        // Example: the opponent gains 8 with color 2 and the own best is 5 with color 4, so 2 is
        // returned and remembered; on equal gains the own color is kept.
        if (max_val_opponent > max_val) {
            old_color_idx = max_color_idx_opponent;
            return max_color_idx_opponent;
        } else {
            old_color_idx = -1;
            return max_color_idx;
        }
    }
}
