package org.galbetec.filler.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

import org.galbetec.filler.R;
import org.galbetec.filler.ai.BrainComputerCentroid;
import org.galbetec.filler.ai.BrainComputerDiagonaler;
import org.galbetec.filler.ai.BrainComputerDoubleMaxColor;
import org.galbetec.filler.ai.BrainComputerHorizontaler;
import org.galbetec.filler.ai.BrainComputerMaxColor;
import org.galbetec.filler.ai.BrainComputerMaxOpponentColor;
import org.galbetec.filler.ai.BrainComputerMaxOpponentColor2;
import org.galbetec.filler.ai.BrainComputerRandom;
import org.galbetec.filler.ai.BrainComputerRandom2;
import org.galbetec.filler.ai.BrainComputerVerticaler;
import org.galbetec.filler.ai.BrainHuman;
import org.galbetec.filler.ai.VirtualMind;
import org.galbetec.filler.game.Player;

/** All static resources (bitmaps sized, player avatars, etc) are initialized in this class.<br>
 * All this methods must be called from Context.getResources().
 */
public class StaticGameRes {
	@SuppressWarnings("unused")
	private static final String TAG="DEBUG_StaticGameRes";
	
	/**
	 * Becomes true only after every init step has returned.
	 */
	private static boolean mIsInitializedRes=false;
	
	/**
	 * Used to get fonts indices from static StaticGameRes.fonts.
	 */
	public static final int FONT_DIGIT=0;	
	
	/**
	 * Array of different font types.
	 */
	public static Typeface[] fonts=null;
	
	/**
	 * Number of players statically defined in resources
	 */
	public static final int max_players=11;

	/**
	 * Max num colors statically defined in drawables
	 */
	public static final int max_colors=8;

	/**
	 * Number of championship levels statically defined in resources
	 */
	public static final int max_championship_levels=5;
	
	/**
	 * Current used GameColors
	 */
	public static final int[] colors=new int[max_colors];
	/**
	 * Current used GameColors
	 */
	public static final int[] colors_light=new int[max_colors];
	/**
	 * Current used GameColors
	 */
	public static final int[] colors_dark=new int[max_colors];
	/**
	 * String names with colors
	 */
	public static final String[] color_names=new String[max_colors];

	/**
	 * Color bitmaps from resources for square_field squared, ordered increasing by size
	 */
	public static final Bitmap[][] bitmap_color=new Bitmap[3][max_colors];
	public static final Bitmap[][] bitmap_color_light=new Bitmap[3][max_colors];
	/**
	 * Filled with the "pressed" bitmap variants.
	 */
	public static final Bitmap[][] bitmap_color_dark=new Bitmap[3][max_colors];

	/**
	 * Color bitmaps from resources for field hexagonal, ordered increasing by size
	 */
	public static final Bitmap[][] bitmap_color_hex=new Bitmap[3][max_colors];
	/**
	 * Filled with the "pressed" hexagonal bitmap variants.
	 */
	public static final Bitmap[][] bitmap_color_dark_hex=new Bitmap[3][max_colors];
	/**
	 * Hash table with fieldSize, idx
	 */
	public static HashMap<Integer, Integer> sizesHash=new HashMap<Integer, Integer>();

	/**
	 * Buttons for colors
	 */
	public static final Drawable[] buttons_bitmap=new Drawable[StaticGameRes.max_colors]; 

	/**
	 * Disabled buttons for colors
	 */
	public static final Drawable[] buttons_bitmap_disabled=new Drawable[StaticGameRes.max_colors]; 

	/**
	 * List of int resources id for bitmaps of players. Player0 is property from human
	 */
	public static final int[] players_bitmap_id={R.drawable.th0_player_0_x64,R.drawable.th0_player_1_x64,R.drawable.th0_player_2_x64,
		R.drawable.th0_player_3_x64,R.drawable.th0_player_4_x64,R.drawable.th0_player_5_x64,
		R.drawable.th0_player_6_x64,R.drawable.th0_player_7_x64,R.drawable.th0_player_8_x64,
		R.drawable.th0_player_9_x64,R.drawable.th0_player_10_x64};
	
	public static final int[] players_bitmap_id_small={R.drawable.th0_player_0_x64,R.drawable.th0_player_1_x64,R.drawable.th0_player_2_x64,
		R.drawable.th0_player_3_x64,R.drawable.th0_player_4_x64,R.drawable.th0_player_5_x64,
		R.drawable.th0_player_6_x64,R.drawable.th0_player_7_x64,R.drawable.th0_player_8_x64,
		R.drawable.th0_player_9_x64,R.drawable.th0_player_10_x64};
	
	/**
	 * List of players. Player0 is property from human
	 */
	public static final Player[] players=new Player[max_players];

	/**
	 * List of minds for players. Player0 is property from human
	 */
	public static final VirtualMind[] playerMinds={
			new BrainHuman(),
			new BrainComputerRandom(),
			new BrainComputerMaxColor(),
			new BrainComputerMaxOpponentColor(),
			new BrainComputerDoubleMaxColor(),
			new BrainComputerRandom2(),
			new BrainComputerHorizontaler(),
			new BrainComputerVerticaler(),
			new BrainComputerDiagonaler(),
			new BrainComputerCentroid(),
			new BrainComputerMaxOpponentColor2()
	};
	
	/**
	 * Possible drawables
	 */
	public static final Drawable[] roundDrawableResources=new Drawable[6]; 
	/**
	 * Drawable index for player win.
	 */
	public static final int ROUND_DRAWABLE_WIN_0=0; 
	/**
	 * Drawable index for player win
	 */
	public static final int ROUND_DRAWABLE_WIN_1=1; 
	/**
	 * Drawable index for player draw, have no win
	 */
	public static final int ROUND_DRAWABLE_WIN_NONE=2; 
	
	/**
	 * Drawable index for next played round not finished
	 */
	public static final int ROUND_DRAWABLE_BG_NONSTARTED=3;
	
	/**
	 * Drawable index for next played round that is current
	 */
	public static final int ROUND_DRAWABLE_BG_CURRENT=4;
	
	/**
	 * Drawable index for a finished round
	 */
	public static final int ROUND_DRAWABLE_BG_FINISHED=5;

	/**
	 * Names of championship levels.
	 */
	public static String[] championshiLevelsNames=new String[StaticGameRes.max_championship_levels];

	/**
	 * String used to save an OverSwiss tourney state in file. See also TURN_GAME_FSAVE_CHAMPIONSHIP
	 */
	public static String TURN_GAME_FSAVE_OVSA=null;

	/**
	 * String used to save an FFA tourney state in file see also TURN_GAME_FSAVE_CHAMPIONSHIP.
	 */
	public static String TURN_GAME_FSAVE_FFA=null;

	/**
	 * String used to save a Championship state in file.
	 */
	public static String TURN_GAME_FSAVE_CHAMPIONSHIP=null;

	/**
	 * String used to save a current state of SingleGame state in file.
	 */
	public static String SINGLE_GAME_FSAVE_SELPLAYERS=null;

	/**
	 * Key bundle for intent between tourney activities with the game field type.
	 */
	public static final String bundle_game_field_type="key_game_field_type";
	
	/**
	 * Key bundle for intent used between tourney activities; defined in RoundHelper.EXTRAS_*
	 */
	public static final String bundle_turn_game_prop="key_turn_game_prop";
	
	/**
	 * Key preference for using resource Bitmaps. If field is true game will use bitmaps instead of drawing with colors. 
	 */
	public static final String pref_use_bitmaps="game_pref_use_bitmaps";
	
	/**
	 * Key preference for using a fast playable hidden round per round.
	 */
	public static final String pref_use_fast_hidden_round="game_pref_use_fast_hidden_round";

	/**
	 * Prefix of theme resource names
	 */
	public static final String theme_preffix="th0_";
	
	
	/** 
	 * Init all sized resources inclusive colors dark and light, once.
	 * This method must be called in first creation (from instance Filler.java or other activity).
	 * 
	 * @param context
	 */
	public static void initializeStaticResources(Context context) {

		// If any step throws, the flag stays false, and the next call reruns every step from the
		// start.
		if(!mIsInitializedRes)
		{			
			// Each step loads resources by name. A missing name gives id 0, and the later get call
			// throws.
			initGameColorResources(context.getResources());
			initGameBitmapsResources(context.getResources());
			initPlayersData(context.getResources());
			initGameSaveFileEnv(context.getResources());
			initFontsResources(context);
			initChampionshipLevelsNames(context.getResources());
			initGameRoundDrawables(context.getResources());
		}
		
		mIsInitializedRes=true;
	}

	public static boolean isInitialized()
	{
		return mIsInitializedRes;
	}
	
	
	private static void initGameColorResources(Resources res) {

		boolean error=false; 
		for (int theme =0;theme<1;theme++) {
			// !error stops the loop at the first missing color. Entries before it stay set, and
			// then the exception below is thrown.
			for (int i =0;i<max_colors && !error;i++) {
				try {
					// getIdentifier returns 0 for an unknown name. getString(0) then throws
					// NotFoundException, which the catch turns into the error flag.
					color_names[i]=res.getString(res.getIdentifier(
							"color_"+i,"string","org.galbetec.filler"));					

					// Colors are looked up under resource type "drawable", so they must be defined
					// there, not as color resources.
					colors[i]=res.getColor((res.getIdentifier(
							"color_"+i,"drawable","org.galbetec.filler")));					
					colors_light[i]=res.getColor((res.getIdentifier(
							"color_"+i+"_light","drawable","org.galbetec.filler")));					
					colors_dark[i]=res.getColor((res.getIdentifier(
							"color_"+i+"_dark","drawable","org.galbetec.filler")));					
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					error=true;
				}
			}
		}
		if (error) throw new IllegalStateException("Error initialise GameColors, check max_colors=8 and color resources");
	}


	/**
	 * Loads square and hexagonal color bitmaps for every field size, and the color buttons.
	 * @param res
	 */
	private static void initGameBitmapsResources(Resources res) {
		// Each entry must parse as an int, or parseInt throws NumberFormatException. The bitmap
		// arrays have 3 rows, so more than 3 sizes throws ArrayIndexOutOfBoundsException.
		String[] sizesStr=res.getStringArray(R.array.preferences_items_field_size_values);
		int[] sizes=new int[sizesStr.length];
		int i=0;
		for (i=0;i<sizesStr.length;i++) {
			sizes[i]=Integer.parseInt(sizesStr[i]);
			// Maps a field size to its row in the bitmap arrays. The size at position 1 maps to
			// row 1.
			sizesHash.put(sizes[i], i);
		}
		for (int sizes_i=0;sizes_i<sizesStr.length;sizes_i++) {  
			for (i =0;i<max_colors;i++) {
				// The name is built as prefix, shape, color, state and size, for example
				// "th0_square_3_unpressed_" plus a size value. The cast requires a bitmap
				// resource. A NotFoundException here is not caught, unlike in the color step.
				bitmap_color[sizes_i][i]=((BitmapDrawable)res.getDrawable((res.getIdentifier(
						theme_preffix+"square_"+i+"_unpressed_"+sizes[sizes_i],"drawable","org.galbetec.filler")))).getBitmap();					
				bitmap_color_dark[sizes_i][i]=((BitmapDrawable)res.getDrawable((res.getIdentifier(
						theme_preffix+"square_"+i+"_pressed_"+sizes[sizes_i],"drawable","org.galbetec.filler")))).getBitmap();					
				bitmap_color_hex[sizes_i][i]=((BitmapDrawable)res.getDrawable((res.getIdentifier(
						theme_preffix+"hexa_"+i+"_unpressed_"+sizes[sizes_i],"drawable","org.galbetec.filler")))).getBitmap();					
				bitmap_color_dark_hex[sizes_i][i]=((BitmapDrawable)res.getDrawable((res.getIdentifier(
						theme_preffix+"hexa_"+i+"_pressed_"+sizes[sizes_i],"drawable","org.galbetec.filler")))).getBitmap();										
			}
		}
		for ( i =0;i<max_colors;i++) {
			// Buttons have one drawable per color and no size variants.
			buttons_bitmap[i]= (res.getDrawable(res.getIdentifier(
					theme_preffix+"bitmap_button_"+i,"drawable","org.galbetec.filler")));
			buttons_bitmap_disabled[i]= (res.getDrawable(res.getIdentifier(
					theme_preffix+"bitmap_button_disabled_"+i,"drawable","org.galbetec.filler")));
		}
	}

	
	/** Player data is loaded from resources, see players_bitmap_id[]
	 * @param res
	 */
	private static void initPlayersData(Resources res) {
		// The same index i selects name, info, bitmap and mind. players_bitmap_id and playerMinds
		// need at least max_players entries.
		for (int i=0;i<max_players;i++) {
			String p_name=res.getString(res.getIdentifier("player_name_"+i,"string","org.galbetec.filler"));
			String p_info=res.getString(res.getIdentifier("player_info_"+i,"string","org.galbetec.filler"));

			// id i+1 makes getPid() equal to i, the index into players.
			players[i]=new Player(i+1, p_name, p_info);
			players[i].setPlayerBitmap(BitmapFactory.decodeResource(res, players_bitmap_id[i]));
			// Each player gets the shared instance from playerMinds, not a new mind.
			players[i].setMind(playerMinds[i]);
		}
	}
	
	/**
	 * Here are loaded all application fonts to static StaticGameRes.fonts
	 * Use this static var to load font: Typeface type = StaticGameRes.fonts[StaticGameRes.FONT_DIGIT]; 
	 * @param context
	 */
	private static void initFontsResources(Context context) {
		// Sized for FONT_DIGIT only. Adding a font index needs a larger array.
		StaticGameRes.fonts=new Typeface[1];
		// The font file must exist in the assets folder, or createFromAsset throws.
		StaticGameRes.fonts[FONT_DIGIT]=Typeface.createFromAsset(context.getAssets(), "DS-DIGIB.TTF");
	}


	private static void initGameSaveFileEnv(Resources res) {
		StaticGameRes.TURN_GAME_FSAVE_OVSA=res.getString(R.string.file_ovsa_save);
		StaticGameRes.TURN_GAME_FSAVE_FFA=res.getString(R.string.file_ffa_save);
		StaticGameRes.TURN_GAME_FSAVE_CHAMPIONSHIP=res.getString(R.string.file_championship_save);
		StaticGameRes.SINGLE_GAME_FSAVE_SELPLAYERS=res.getString(R.string.file_single_game_selplayers);
	} 

	/**
	 * Set Round Drawables into StaticGameRes.
	 * @param res
	 */
	private static final void initGameRoundDrawables(Resources res) {
		// Slots follow the ROUND_DRAWABLE_* indices 0 to 5, which fill the 6-element array.
		StaticGameRes.roundDrawableResources[ROUND_DRAWABLE_WIN_0]= res.getDrawable(R.drawable.winner_marker_0);
		StaticGameRes.roundDrawableResources[ROUND_DRAWABLE_WIN_1]= res.getDrawable(R.drawable.winner_marker_1);
		StaticGameRes.roundDrawableResources[ROUND_DRAWABLE_WIN_NONE]= res.getDrawable(R.drawable.trx32);
		StaticGameRes.roundDrawableResources[ROUND_DRAWABLE_BG_NONSTARTED]= res.getDrawable(R.drawable.button_9patch_nonstarted_x64);
		StaticGameRes.roundDrawableResources[ROUND_DRAWABLE_BG_CURRENT]= res.getDrawable(R.drawable.button_9patch_current_x64);
		StaticGameRes.roundDrawableResources[ROUND_DRAWABLE_BG_FINISHED]= res.getDrawable(R.drawable.button_9patch_x64);

	}

	private static void initChampionshipLevelsNames(Resources res) {
		// Reads strings named level_0 through level_4 for the 5 championship levels.
		for (int i =0;i<max_championship_levels;i++) {
			championshiLevelsNames[i]=res.getString(res.getIdentifier(
						"level_"+i,"string","org.galbetec.filler"));
			}
	}

	/**
	 * Class is static
	 */
	private StaticGameRes() {
		
	}

}
