package org.galbetec.filler.ai;

import android.content.Context;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;

public class BrainComputerMaxOpponentColor implements VirtualMind {

    private int color_counter_max = 3;
    private int color_counter = 0;

    /**
     * Colors equal to this are left out of the opponent search. Only the blocking branch writes
     * it.
     */
    private int old_color_idx = -1;

    @Override
    public void refreshMind(Game game) {
        color_counter = 0;
        old_color_idx = -1;
    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        // Ends as the allowed color that would add the most cells for the next player.
        int max_color_idx = 0;
        int max_val = -1;
        int tmp_max;
        int disabled_color_idx = game.getDisabledColorIdx();
        int player_idx = game.getNextFieldMarker();
        for (int i=0; i<game.getNumColors(); i++) {
            if ((disabled_color_idx != i) && (old_color_idx != i)) {
                tmp_max = MathAlgorithm.processSelectedColor(game, i, false, player_idx);
                if (tmp_max > max_val) {
                    max_color_idx = i;
                    max_val = tmp_max;
                }
            }
        }

        // A new blocking color is taken and remembered, so the next search leaves it out, at most
        // color_counter_max times in a row. Then a fresh BrainComputerRandom2 decides and
        // color_counter restarts at 0.
        if (old_color_idx != max_color_idx && color_counter < color_counter_max) {
            color_counter++;
            int[] scores = MathAlgorithm.getScoresByColors(game, game.getCurrentFieldMarker());
            int max_score = 0;

            for (int i=0; i<scores.length; i++) {
                if (scores[i] > max_score) {
                    max_score = scores[i];
                }
            }

            // Checked only in this branch; the other branch leaves it to BrainComputerRandom2.
            if (max_score == 0) {
                return IAM_YIELD;
            }

            old_color_idx = max_color_idx;
        } else {
            color_counter = 0;
            VirtualMind vm = new BrainComputerRandom2();
            vm.refreshMind(game);
            max_color_idx = vm.thinkAboutColor(ctx, game);
        }

        return max_color_idx;
    }
}
