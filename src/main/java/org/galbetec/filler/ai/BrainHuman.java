/*
 * Human player: refreshMind does nothing and thinkAboutColor returns -1, leaving the color choice
 * to the UI.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import org.galbetec.filler.game.Game;

//Real human - only UI
public class BrainHuman implements VirtualMind {

    @Override 
    public  void refreshMind(Game game) {
    }

    @Override 
    public int thinkAboutColor(Context context, Game game) {
        return -1;
    }
}
