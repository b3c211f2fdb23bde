/*
 * Mixes play styles over a game. The first call after refreshMind uses BrainComputerMaxColor, the
 * next max_r2_count calls each use a fresh BrainComputerRandom2, and later calls pick any allowed
 * color uniformly, ignoring scores, unless no color gains, which gives IAM_YIELD.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;

public class BrainComputerRandom implements VirtualMind {

    public final static String TAG = "DBG_RandomMind";
    private Random random = new Random(System.currentTimeMillis());

    private int max_r2_count = 3;
    /**
     * Starts at -1 so that, without refreshMind, four calls go to BrainComputerRandom2 before
     * plain random play; refreshMind sets it to 0, which gives three.
     */
    private int r2_count = -1;
    private boolean fisrtStep = true;

    @Override
    public void refreshMind(Game game) {
        random.setSeed(System.currentTimeMillis());
        r2_count = 0;
        fisrtStep = true;
    }

    @Override
    public int thinkAboutColor(Context ctx, Game game) {
        if (fisrtStep) {
            VirtualMind vm = new BrainComputerMaxColor();
            vm.refreshMind(game);
            fisrtStep = false;
            return vm.thinkAboutColor(ctx, game);
        }

        if (r2_count >= max_r2_count) {
            int disabled_color_idx = game.getDisabledColorIdx();
            int[] scores = MathAlgorithm.getScoresByColors(game, game.getCurrentFieldMarker());
            int num_colors = scores.length;
            int[] allowed_colors = new int[num_colors - 1];
            int counter = 0;
            int max_score = 0;

            for (int i = 0; i < num_colors; i++) {
                if (scores[i] > max_score) {
                    max_score = scores[i];
                }
                if (i != disabled_color_idx) {
                    allowed_colors[counter] = i;
                    counter++;
                }
            }

            // max_score covers the disabled color too; allowed_colors holds scores.length - 1
            // entries, which assumes one disabled color.
            return (max_score == 0) ? IAM_YIELD : allowed_colors[random.nextInt(num_colors - 1)];
        } else {
            VirtualMind vm = new BrainComputerRandom2();
            vm.refreshMind(game);
            r2_count++;
            return vm.thinkAboutColor(ctx, game);
        }
    }
}
