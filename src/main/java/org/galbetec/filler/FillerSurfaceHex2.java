/*
 * Draws the game field as rectangular tiles in columns, with every other column lowered by half a
 * tile so that each cell has hexagon-style neighbours. initField fits the column and row counts to
 * the view, centres them, starts the game and builds a normal and a dimmed tile per colour. onDraw
 * then paints each cell from the game's colour and fill grids and marks the current player's
 * starting cell.
 */
package org.galbetec.filler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PairIdx;

public class FillerSurfaceHex2 extends FillerSurface {
	private final static String TAG="FSURF_HEX2_DEBUG";

	
	/**
	 * In the non-bitmap mode each tile is a 1-pixel black frame around a colour fill. The dark
	 * copy fills at alpha 200 over black, so it looks darker. Otherwise prebuilt sets are picked
	 * by rounded width, which must be a key of sizesHash.
	 */
	@Override
	public void initBitmaps() {
		super.initBitmaps();
		
		if (!game.isDrawBitmaps()) {
			Paint p= new Paint();
			p.setAntiAlias(true);
			
			bitmaps = new Bitmap[StaticGameRes.max_colors];
			bitmaps_dark = new Bitmap[StaticGameRes.max_colors];
			
			for(int i = 0; i<StaticGameRes.max_colors; i++) {
				bitmaps[i] = Bitmap.createBitmap(
						Math.round(boxWidth), Math.round(boxHeight), Bitmap.Config.ARGB_8888);
				Canvas cb = new Canvas(bitmaps[i]);
				p.setColor(Color.BLACK);
				cb.drawRect(0, 0, boxWidth, boxHeight, p);
				
				p.setColor(StaticGameRes.colors[i]);
				cb.drawRect(1, 1, boxWidth-1, boxHeight-1, p);
				
				bitmaps_dark[i] = Bitmap.createBitmap(
						Math.round(boxWidth), Math.round(boxHeight), Bitmap.Config.ARGB_8888);
				Canvas cd = new Canvas(bitmaps_dark[i]);
				p.setColor(Color.BLACK);
				cd.drawRect(0, 0, boxWidth, boxHeight, p);
				
				p.setColor(StaticGameRes.colors[i]);
				// The next pass's setColor restores the colour's own alpha, so 200 only reaches
				// the dark copy.
				p.setAlpha(200);
				cd.drawRect(1, 1, boxWidth-1, boxHeight-1, p);

			}
		}
		else {        
        	bitmaps = StaticGameRes.bitmap_color[
    	        	StaticGameRes.sizesHash.get(Math.round(boxWidth))];
        	bitmaps_dark = StaticGameRes.bitmap_color_dark[
	        	    	StaticGameRes.sizesHash.get(Math.round(boxWidth))];
		}
	}

	public FillerSurfaceHex2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initField(int w, int h) {
        super.initField(w, h);        		
		// One column and one row are dropped from what fits: w = 480 and width 40 give 12 - 1 = 11
		// columns.
		game.fieldProp.setFieldProperties(
				Math.round(w/boxWidth)-1,
				Math.round(h/boxHeight)-1
		);
        // With 11 columns of 40, displX = (480 - 440)/2 = 20.
        displX = (w-game.fieldProp.numBoxX*boxWidth)*1.0f/2.0f;
        // Half an extra box is reserved for the lowered columns: 14 rows of 40 in h = 600 give
        // displY = (600 - 580)/2 = 10.
        displY = (h-(game.fieldProp.numBoxY+0.5f)*boxHeight)/2.0f;        
        // Counts and offsets are set before the game starts, and tiles are built last.
        game.initializeGame();
        initBitmaps();
    }

	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		
		boolean bi = true;
		
		float dx, dy, dy_add;

		paint.setColor(Color.BLACK);
		// Alpha is reset because the stopped branch below can leave it at 220 from the previous
		// frame.
		paint.setAlpha(255);
		
        for(int i=0; i<game.fieldProp.numBoxX; i++) {
        	dx = this.displX+boxWidth*i;
        	// every other column is shifted down by half a box
        	if (bi) {
        		dy_add = boxHeight/2;
        		bi = false;
        	}
        	else {
        		dy_add = 0;
        		bi = true;
        	}
        	for (int j=0; j<game.fieldProp.numBoxY; j++) {
        		dy = this.displY+dy_add+boxHeight*j;
        		// While running, filled cells use the dark tile. When stopped, every cell uses the
        		// last tile, and filled ones are faded to alpha 220 instead.
        		if (game.getGameState() != Game.GameStates.GAME_STATE_STOPPED) {
        			if (game.fill_field[i+1][j+1]>0)
        				canvas.drawBitmap(bitmaps_dark[game.field[i+1][j+1]], dx, dy, paint);
        			else
        				canvas.drawBitmap(bitmaps[game.field[i+1][j+1]], dx, dy, paint);
        		}
        		else {
        			if (game.fill_field[i+1][j+1]>0)
        				paint.setAlpha(220);
        			else
        				paint.setAlpha(255);
        			canvas.drawBitmap(bitmaps[bitmaps.length-1], dx, dy, paint);
        		}

        		int fillValue = game.fill_field[i+1][j+1];        		
        	}
        }        

        // p is 1-based, so it names view cell (p.i-1, p.j-1), and subtracting a half reaches that
        // cell's centre. An odd p.i means an even, lowered column, hence the half-height shift.
        // setColor also resets alpha to full.
        PairIdx p = game.getCurrentPlayerInitPos();
        paint.setColor(Color.RED);
        dy_add = boxHeight/2*(p.i%2);
        canvas.drawCircle(this.displX+boxWidth*(p.i-0.5f), this.displY+dy_add+boxHeight*(p.j-0.5f), boxWidth/4, paint);
    }
    
}
