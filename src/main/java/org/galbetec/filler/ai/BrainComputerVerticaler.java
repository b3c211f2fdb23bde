/*
 * Picks a color for the computer player by measuring how close each allowed color's cells come to
 * the next player's start position. For each color except the disabled one, thinkAboutColor gets
 * the set of cells from MathAlgorithm.processSelectedColorEx and passes it to calcNearestDsitance,
 * which measures distance along the axis in state. The color with the smallest distance wins. The
 * disabled color is only counted toward deciding whether to yield. thinkAboutColor sets direction
 * before any distance is computed, because calcNearestDsitance reads it as its starting bound;
 * refreshMind reseeds the random source and resets the axis to VERTICAL.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import java.util.HashSet;
import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.util.MathAlgorithm;
import org.galbetec.filler.util.PairIdx;

//AI that picks the color whose cells come closest to the opponent's start position along the chosen motion axis
public class BrainComputerVerticaler implements VirtualMind {


    public enum StatesMotion {
        DIAGONAL, HORIZONTAL, VERTICAL
    }
    
    // ---- CONSTANTS AND PATTERNS ----

    private static final String TAG = "BrainComputerVerticaler";
    
    // ---- VARIABLES ----
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Vector from the current player's start position to the next player's, rebuilt on each
     * thinkAboutColor call; its getLength2() is the starting bound for every distance search.
     */
    private PairIdx direction=null;
    private StatesMotion state;

    
    @Override 
    public  void refreshMind(Game game) {
        // Reseeding from the clock gives each game a fresh random sequence for the fallback color
        // pick.
        random.setSeed(System.currentTimeMillis());
        state=StatesMotion.VERTICAL;;
    }

    
    /**
     * Returns the smallest distance from any point to dst, starting from direction.getLength2(),
     * so an empty set or one with nothing closer returns that bound. DIAGONAL uses getLength2 of
     * the difference, HORIZONTAL uses |di| and VERTICAL uses |dj|. Example: dst (0,9) and p (3,4)
     * under VERTICAL gives |9-4| = 5.
     */
    private double  calcNearestDsitance(HashSet<PairIdx> points, PairIdx dst, StatesMotion type) {
        double min_dst=direction.getLength2();
        double min_dst_tmp = min_dst;
        for (PairIdx p : points) {
            switch (type) {
                case DIAGONAL:
                    min_dst_tmp = dst.minus(p).getLength2();
                    break;
                case HORIZONTAL:
                    min_dst_tmp = Math.abs(dst.i - p.i );
                    break;
                case VERTICAL:
                    min_dst_tmp = Math.abs(dst.j - p.j  );
                    break;
                
            }


            if (min_dst_tmp < min_dst) min_dst = min_dst_tmp;
        }
        
        return min_dst;
    }
    
    

    // ----- CHOOSE COLOR ALGORITHM -----
    @Override 
    public int thinkAboutColor(Context context, Game game) {
        direction = game.getNextPlayerInitPos().minus(game.getCurrentPlayerInitPos());

        
        final int num_colors = game.getNumColors();
        final int disabled_color_idx = game.getDisabledColorIdx();
        final int curr_player_idx = game.getCurrentFieldMarker();
        final int[] allowed_colors = new int[num_colors - 1];
        int counter = 0;
        int color_max_score = 0;
        double min_dst = direction.getLength2();
        int min_dst_color_idx = 0;
        int max_score=0;

        
        for (int i = 0; i < num_colors; i++) {
            
            
            if (i != disabled_color_idx) {
                allowed_colors[counter] = i;
                counter++;
                HashSet<PairIdx> newp=MathAlgorithm.processSelectedColorEx(game, i,
                        false, curr_player_idx);
                double min_dst_tmp = calcNearestDsitance(newp,
                        game.getNextPlayerInitPos(), state);
                // Strict comparison, so on a tie the lower color index is kept; if no color beats
                // the starting bound, min_dst_color_idx stays 0.
                if (min_dst > min_dst_tmp) {
                    min_dst = min_dst_tmp;
                    min_dst_color_idx = i;
                    int tmp=newp.size();
                }
    
                int color_max_score_tmp = newp.size();
                if (color_max_score_tmp > color_max_score) {
                    color_max_score = color_max_score_tmp;
                }
                if(newp.size()>max_score) max_score=newp.size();
            }
            else
            {
                // The disabled color can't be chosen, but its gain still counts toward max_score,
                // so the player yields only when no color at all would add cells.
                int tmp= MathAlgorithm.processSelectedColor(game, i,
                        false, curr_player_idx);
                if(tmp>max_score) max_score=tmp;
            }
        }

        // No color gains anything: yield the move
        if (max_score == 0)
            return VirtualMind.IAM_YIELD;
        else {
            int ret = 0;
            // If some allowed color gains cells, the nearest-distance color is returned; otherwise
            // a random allowed color is drawn from the num_colors-1 entries.
            if (color_max_score > 0)
                ret = min_dst_color_idx;
            else
                ret = allowed_colors[random.nextInt(num_colors - 1)];
            return ret;
        }
    }
}
