/*
 * Returns a random allowed color, drawn from those with a positive score for the current player
 * when any exist, else from all allowed colors; IAM_YIELD comes back when no color scores.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;

public class BrainComputerRandom2 implements VirtualMind {

    private Random random = new Random(System.currentTimeMillis());

    @Override
    public void refreshMind(Game game) {
        random.setSeed(System.currentTimeMillis());
    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        int [] scores = MathAlgorithm.getScoresByColors(game, game.getCurrentFieldMarker());
        int disabled_color_idx = game.getDisabledColorIdx();
        // Row 0 lists the allowed colors and row 1 the allowed colors with a positive score, each
        // filled from index 0 up to its counter.
        int[][] colors = new int[2][game.getNumColors()];
        int num_allowed_colors = 0;
        int num_nonzero_colors = 0;
        int max_score = 0;
        for (int i=0; i<game.getNumColors(); i++) {
            if (i != disabled_color_idx) {
                colors[0][num_allowed_colors] = i;
                num_allowed_colors++;
                if (scores[i] > 0) {
                    colors[1][num_nonzero_colors] = i;
                    num_nonzero_colors++;
                }
            }
            if (scores[i] > max_score) {
                max_score = scores[i];
            }
        }

        if (max_score == 0) {
            return IAM_YIELD;
        }

        // Example: scores {0,4,0,2} with color 3 disabled leave row 1 as {1}, so 1 is returned.
        if (num_nonzero_colors > 0) {
            return colors[1][random.nextInt(num_nonzero_colors)];
        }

        return colors[0][random.nextInt(num_allowed_colors)];
    }
}
