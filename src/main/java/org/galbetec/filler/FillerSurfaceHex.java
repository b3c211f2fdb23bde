/*
 * Draws the game field as a honeycomb of flat-topped hexagonal tiles. setBoxSize turns the cell
 * height into hexagon proportions. initField then works out how many columns and rows fit, centres
 * them, starts the game and builds one tile per colour. onDraw reads the game's colour and fill
 * grids each frame, stamps the matching tile for each cell and marks the current player's starting
 * cell.
 */
package org.galbetec.filler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.PairIdx;

public class FillerSurfaceHex extends FillerSurface {
	private final static String TAG="FSURF_HEX_DEBUG";

	/**
	 * Scales the height set by the base call by about 0.866, so a 40 by 40 box becomes 40 by about
	 * 34.64.
	 */
	@Override
	public void setBoxSize(int bw, int bh) {
		super.setBoxSize(bw, bh);
		// a regular hexagon is sqrt(3)/2 times as high as it is wide
		boxHeight *= Math.sqrt(3)/2;
	}

		
	/**
	 * In the non-bitmap mode this builds one hexagon per colour. Otherwise it picks a prebuilt set
	 * by rounded width, which must be a key of sizesHash. No dark set is built, so onDraw dims
	 * filled cells through paint alpha.
	 */
	@Override
	public void initBitmaps() {
		super.initBitmaps();
		
		if (!game.isDrawBitmaps()) {
			Paint p= new Paint();
			p.setAntiAlias(true);
			
			bitmaps = new Bitmap[StaticGameRes.max_colors];
	        float wb = boxWidth, hb = boxHeight;
	        float r = boxWidth/2;
	        	        
	        for(int i = 0; i<StaticGameRes.max_colors; i++) {
	        	bitmaps[i] = Bitmap.createBitmap(
	        			Math.round(boxWidth), Math.round(boxHeight), Bitmap.Config.ARGB_8888);
	        	Canvas c = new Canvas(bitmaps[i]);
	        	Path path = new Path();
	        	path.moveTo(0, hb/2);
	        	// six vertices of the hexagon around the box centre
	        	for (int j = 0; j<6; j++) {
	        		// With r half the width and the height scaled as above, j = 0 repeats the left
	        		// point, j = 1 lands at (wb/4, 0) and j = 3 at (wb, hb/2), so the hexagon
	        		// touches every side of the bitmap.
	        		float xn = (float) (wb/2 - r*Math.cos(Math.PI/3*j)); 
	        		float yn = (float) (hb/2 - r*Math.sin(Math.PI/3*j));
	        		path.lineTo(xn, yn);
	        	}
	        	p.setColor(StaticGameRes.colors[i]);
	        	c.drawPath(path, p);
	        }
		}
		else {
        	bitmaps = StaticGameRes.bitmap_color_hex[
    	        	StaticGameRes.sizesHash.get(Math.round(boxWidth))];			
		}
	}

	public FillerSurfaceHex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initField(int w, int h) {
        super.initField(w, h);        		
		// Columns advance by three quarters of a width because neighbouring hexagons interlock,
		// and two are taken off each count. With w = 480 and width 40, 480/30 = 16 gives 14
		// columns.
		game.fieldProp.setFieldProperties(
				Math.round(1f*w/(0.75f*boxWidth))-1-1,
				Math.round(h/boxHeight)-1-1
		);
        // The spanned width is 0.75 width per column plus a quarter for the last tile: 14 columns
        // of 40 cover 430, so displX = (480 - 430)/2 = 25. displY also allows for the half height
        // of the lowered columns.
        displX = (w-0.75f*game.fieldProp.numBoxX*boxWidth-0.25f*boxWidth)*1.0f/2.0f;
        displY = (h-game.fieldProp.numBoxY*boxHeight-boxHeight/2)/2.0f;        
        // Counts and offsets are set before the game starts, and tiles are built last, once the
        // box size is final.
        game.initializeGame();
        initBitmaps();
    }

	@Override
	protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		
		boolean bi = true;
		
		float dx, dy, dy_add;

		paint.setColor(Color.BLACK);		

        // View column i reads grid entry i+1, and likewise for rows.
        for(int i=0; i<game.fieldProp.numBoxX; i++) {
        	dx = this.displX+0.75f*boxWidth*i;
        	// every other column is shifted down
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
        		// Filled cells are marked only by drawing them at alpha 230.
        		if (game.fill_field[i+1][j+1]>0)
        			paint.setAlpha(230);
        		else
        			paint.setAlpha(255);
        		// While stopped, every cell shows the last tile in the set.
        		if (game.getGameState()!=Game.GameStates.GAME_STATE_STOPPED) {   		            			
        			canvas.drawBitmap(bitmaps[game.field[i+1][j+1]], dx, dy, paint);
        		}
        		else {
        			canvas.drawBitmap(bitmaps[bitmaps.length-1], dx, dy, paint);
        		}

        		int fillValue = game.fill_field[i+1][j+1];
        	}
        }
        
        // setColor also resets alpha to full. Because p is 1-based, an odd p.i is a lowered view
        // column and gets the half-height drop. For p = (1, 1) the dot sits at displX +
        // 0.375*boxWidth, displY + boxHeight.
        PairIdx p = game.getCurrentPlayerInitPos();
        paint.setColor(Color.RED);
        dy_add = boxHeight/2*(p.i%2);
        canvas.drawCircle(this.displX+0.75f*boxWidth*(p.i-0.5f), this.displY+dy_add+boxHeight*(p.j-0.5f), boxWidth/4, paint);

	}

    
}
