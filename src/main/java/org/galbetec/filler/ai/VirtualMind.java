/*
 * Player contract: refreshMind prepares per-game state, and thinkAboutColor returns a color index
 * or IAM_YIELD.
 */
package org.galbetec.filler.ai;

import android.content.Context;

import org.galbetec.filler.game.Game;

public interface VirtualMind {

    public static final int IAM_YIELD = 100;

    public void refreshMind(Game game);

    public int thinkAboutColor(Context context, Game game);
}
