/*
 * A SurfaceView base that holds the game, a paint, the box size and two bitmap arrays used for
 * drawing cells. The box size comes from the "game_pref_field_size" preference at construction,
 * and setBoxSize can override it. onSizeChanged and onDraw call initField while the game is
 * uninitialized; initField and initBitmaps are empty in this class.
 */
package org.galbetec.filler;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.galbetec.filler.game.Game;

/**
 * extended View implementation for surface (cells) drawing in game
 */
public class FillerSurface extends SurfaceView{

	protected static final String TAG = "FSURF_DEBUG";
	/**
	 * Shared by all drawing, with antialiasing turned on in the constructor.
	 */
	protected Paint paint = new Paint();
	protected Game game = null;
	/**
	 * Cell size in pixels, -1 until the constructor sets it from preferences.
	 */
	protected float boxWidth = -1.0f;
	protected float boxHeight = -1.0f;
	protected float displX = 0;
	protected float displY = 0;

	protected Bitmap [] bitmaps = null;
	protected Bitmap [] bitmaps_dark = null;

	public FillerSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		initBoxSize(context);

	}


	/**
	 * init box size
	 * @param width
	 * @param height
	 */
	public void setBoxSize(int width, int height){
		boxWidth = width;
		boxHeight = height;
	}

	/**
	 * init bitmaps
	 */
	public void initBitmaps(){

	}


	/**
	 * initialize field
	 * @param width
	 * @param height
	 */
	public void initField(int width, int height){

	}

	/**
	 * set game
	 * @param game
	 */
	public void setGame(Game game){
		this.game = game;
	}


	/**
	 * initialize box size
	 * @param context
	 */
	public void initBoxSize(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing or non-numeric value leaves 32, and the width and height are always set equal.
		String boxSizeStr = preferences.getString("game_pref_field_size", "32");
		int boxSize = 32;

		try{
			boxSize = Integer.parseInt(boxSizeStr);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}


		setBoxSize(boxSize, boxSize);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// setGame must be called before layout, because game is dereferenced here and in onDraw.
		if(!game.isInitialized()){
			initField(w, h);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!game.isInitialized()){
			initField(getWidth(), getHeight());
		}
	}
}
