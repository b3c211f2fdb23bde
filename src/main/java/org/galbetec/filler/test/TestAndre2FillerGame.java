/*
 * Runs a two-player game screen on a hexagonal field. It reads the colour count from shared
 * preferences, builds a Game, restores the last chosen players and wires up a start/stop toggle,
 * player buttons and a colour grid. A Handler drives the turns: each message scores the board and
 * either shows the finish dialog on a win or asks the current player's mind for a colour. A
 * negative answer hands the move to the colour grid; otherwise the move is applied and the handler
 * posts itself again after 100 ms. startGame and stopGame switch which controls are enabled, and
 * onDestroy saves the player choices.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import org.galbetec.filler.FillerSurface;
import org.galbetec.filler.R;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.FillerPreferences;
import org.galbetec.filler.ui.HelpActivity;
import org.galbetec.filler.ui.RelativeLayoutExt;
import org.galbetec.filler.ui.adapters.ButtonGridViewAdapter;
import org.galbetec.filler.ui.adapters.PlayerSelectAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.MathAlgorithm;

public class TestAndre2FillerGame extends Activity implements View.OnClickListener{
	/**
	 * Ids 1 and 2 go through showDialog and onCreateDialog; id 3 goes through showDialogEx, which
	 * builds that dialog anew each time.
	 */
	private static final int DIALOG_PLAYER_TYPE_SELECT_0=1;
	private static final int DIALOG_PLAYER_TYPE_SELECT_1=2;
	private static final int DIALOG_GAME_FINISHED = 3;
	public static final int layout_id_square=R.layout.layout_game_square;
	public static final int layout_id_hex=R.layout.layout_game_hex;
	public static final int layout_id_hex2=R.layout.layout_game_hex2;
	public static final String TAG = "FILLER_GAME_DEBUG";
	/**
	 * Request code for the settings screen; onActivityResult reacts only to this one.
	 */
	public static final int ACT_RES_SETTINGS = 0;
	public static final int ACT_RES_HELP = 1;
	
	/**
	 * One row per GameFieldTypes ordinal, each holding two player resource indices; it is read and
	 * written at gameFieldType.
	 */
	private int[][] selectedSavePlayers=null;
	private int gameFieldType=-1;

	/**
	 * Each message performs one turn step; the chain of messages stops once the state is stopped
	 * or a human must choose.
	 */
	private Handler gameHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int current_player_idx,ret_color;
			long startTime;
			
			// The grid stays disabled while a move is computed and is re-enabled only when the
			// mind returns a negative colour.
			grid_buttons.setEnabled(false);
			// A stopped game posts nothing further, which ends the turn loop.
			if(game.getGameState()!=Game.GameStates.GAME_STATE_STOPPED){
				game.calcScore();	
				if(game.checkWin()>-1){
					showDialogEx(DIALOG_GAME_FINISHED);
				}else{
					// The field marker is one-based, so marker 1 selects gamePlayers[0].
					current_player_idx = game.getCurrentFieldMarker();
					startTime = System.currentTimeMillis();
					ret_color = game.gamePlayers[current_player_idx-1].getMind().thinkAboutColor(
							TestAndre2FillerGame.this,
							game);
					// A negative colour means the player waits for input: the grid is enabled and
					// the colour that may not be picked is passed to the adapter.
					if(ret_color<0){
						grid_buttons.setEnabled(true);
	        			((ButtonGridViewAdapter)grid_buttons.getAdapter()).setDisabledColorIdx(game.getDisabledColorIdx());
	        		}else{
	        			MathAlgorithm.processSelectedColor(game,ret_color,true,current_player_idx);
	        			Log.v(TAG,"time="+(System.currentTimeMillis()-startTime));
	        			setScore();
	        			game_surface.invalidate();
	        			game.goToTheNextPlayerIdx();
	        			// The 100 ms delay lets the redraw show before the next player's turn, so
	        			// computer moves chain until a human turn or a win.
	        			this.sendEmptyMessageDelayed(0, 100);
	        		}	
				}
			}			
		}	
	};
	
	private Resources resources = null;
	protected ImageButton button_player_0=null;
	protected ImageButton button_player_1=null;
	protected RelativeLayoutExt layout_top=null;
	protected LinearLayout layout_down=null;
	private GridView grid_buttons=null;
	protected FillerSurface game_surface=null;
	protected ToggleButton game_toggle=null;
	protected Game game=null;
	private Context context=null;
	private LayoutInflater layoutInflater=null;
	private Typeface tfaceDigit=null;
	protected TextView[] text_score=new TextView[2];
	protected TextView[] pnames=new TextView[2];
		
	/**
	 * Rebuilds the board only when the game reports itself initialized, picks a random first
	 * player, enables play, locks player selection and starts the handler loop.
	 */
	protected void startGame(){
		
		if(game.isInitialized()){
        	game.initGameField();
        	game_surface.invalidate();
        }
		game.initRandomCurrentPlayer();		
		game_surface.setEnabled(true);
		grid_buttons.setEnabled(true);
		button_player_0.setEnabled(false);
		button_player_1.setEnabled(false);
		setScore();
		game.setGameState(Game.GameStates.GAME_STATE_STARTED);
		// The first message lets a computer-controlled first player move without waiting for a
		// click.
		gameHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Setting the stopped state makes any pending handler message do nothing; unchecking the
	 * toggle keeps the button in step with the game.
	 */
	protected void stopGame(){
		game.setGameState(Game.GameStates.GAME_STATE_STOPPED);
		game_surface.setEnabled(false);
		grid_buttons.setEnabled(false);
		button_player_0.setEnabled(true);
		button_player_1.setEnabled(true);
		game_toggle.setChecked(false);
	}
	
	private void setScore(){
		// While the toggle is off the score labels keep their last text.
		if(game_toggle.isChecked()){
			game.calcScore();
			for(int i=0;i<text_score.length;++i){
				// Scores are zero-padded to three digits, so 7 shows as "007".
				String txt=String.format("%03d",game.playerScores[i]);
				text_score[i].setText(txt);
			};
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored, so the colour count is reread even if the user leaves
		// settings without changes.
		switch(requestCode){
			case ACT_RES_SETTINGS:{
				int numColors = getCurrentGameColors();
				game.setNumColors(numColors);
				Log.v("FILLER_GAME_DEBUG","["+game.checkDrawBitmaps(this)+"]");
				game.setUnInitialized();
				// One column per colour keeps every colour button on a single row.
				grid_buttons.setNumColumns(numColors);
				((ButtonGridViewAdapter)grid_buttons.getAdapter()).notifyDataSetInvalidated();
				game_surface.initBoxSize(this);
				game_surface.invalidate();
			};break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads "game_pref_colors" as a string with a default of "3"; a value that does not parse logs
	 * a stack trace and falls back to 3.
	 */
	private int getCurrentGameColors(){
		SharedPreferences pref_sh = PreferenceManager.getDefaultSharedPreferences(context);
		String numColorsStr = pref_sh.getString("game_pref_colors", "" + 3);
		int numColors = 3;
		try {
			numColors = Integer.parseInt(numColorsStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return numColors;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        int numColors=0;
        Bundle intentBundle=null;
        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        intentBundle = getIntent().getExtras();
        gameFieldType = Game.GameFieldTypes.GAME_FIELD_SQURE.ordinal();
        // getExtras returns null for an intent without extras; the resulting exception is caught
        // and the square default is kept.
        try{
        	gameFieldType = intentBundle.getInt(StaticGameRes.bundle_game_field_type,gameFieldType);
        }catch(Exception e){
        	e.printStackTrace();
        }
        // Whatever the extras supplied, the field type becomes hex, matching the hex layout loaded
        // next.
        gameFieldType=Game.GameFieldTypes.GAME_FIELD_HEX.ordinal();
        setContentView(layout_id_hex);
        
        int i;
        resources = getResources();
        context=this;
        layoutInflater=LayoutInflater.from(context);
        
        numColors = getCurrentGameColors();
        
        // The game is created as square and switched by setGameType to the type at gameFieldType.
        game=new Game(2, numColors,Game.GameFieldTypes.GAME_FIELD_SQURE);
        game.setPlayersByResIdx(new int[]{0,1});
        game.setGameType(Game.GameFieldTypes.values()[gameFieldType]);
        game.checkDrawBitmaps(this);
        
        //load last selected players
        selectedSavePlayers = IOSaveRestore.restoreSelectedPlayers(this);
        // A missing saved array, or one whose length differs from the number of field types, is
        // replaced by defaults of players 0 and 1 for every type.
        if(selectedSavePlayers==null||selectedSavePlayers.length!=Game.GameFieldTypes.values().length){
        	selectedSavePlayers=new int[Game.GameFieldTypes.values().length][2];
        	for(i=0;i<Game.GameFieldTypes.values().length;++i){
        		selectedSavePlayers[i][0]=0;
        		selectedSavePlayers[i][1]=1;
        	}
        }
        // The saved pair for the current field type replaces the 0,1 pair set above.
        game.setPlayersByResIdx(selectedSavePlayers[gameFieldType]);
        
        text_score[0]=(TextView)findViewById(R.id.text_score_0);
        text_score[1]=(TextView)findViewById(R.id.text_score_1);
        pnames[0]=(TextView)findViewById(R.id.text_pname_0);
        pnames[1]=(TextView)findViewById(R.id.text_pname_1);
        
        // This digit font is also reused for the scores in the finish dialog.
        tfaceDigit=Typeface.createFromAsset(getAssets(),"DS-DIGIB.TTF");
        for(TextView t:text_score){
        	t.setTypeface(tfaceDigit);
        }
        
        game_toggle = (ToggleButton)findViewById(R.id.toggle_button_game);
        game_toggle.setChecked(false);
        game_toggle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
		        // The toggle's new checked state decides whether the click starts or stops the
		        // game.
		        if(game_toggle.isChecked()){
		        	Toast.makeText(TestAndre2FillerGame.this, "Game Started", Toast.LENGTH_SHORT).show();
		        	startGame();
		        }else{
		        	Toast.makeText(TestAndre2FillerGame.this, "Game Breaked", Toast.LENGTH_SHORT).show();
		        	stopGame();
		        }
			}
        });
                
        game_surface = (FillerSurface)findViewById(R.id.filler_surface);
        game_surface.setGame(game);
        
        button_player_0 = (ImageButton)findViewById(R.id.button_player_0);
        button_player_1 = (ImageButton)findViewById(R.id.button_player_1);
        button_player_0.setOnClickListener(this);
        button_player_1.setOnClickListener(this);
        grid_buttons = (GridView)findViewById(R.id.gridbutton);
        grid_buttons.setAdapter(new ButtonGridViewAdapter(this,this.game));
		grid_buttons.setNumColumns(game.getNumColors());
		grid_buttons.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3){
				// Clicks count only while the game is started; the grid position arg2 is used as
				// the colour index, and the posted message hands the turn to the next player.
				if(game.getGameState()==Game.GameStates.GAME_STATE_STARTED){
					MathAlgorithm.processSelectedColor(game, arg2,true,game.getCurrentFieldMarker());
					setScore();
	        		game.goToTheNextPlayerIdx();
	        		game_surface.invalidate();
	        		gameHandler.sendEmptyMessage(0);
				}
			}
		});

		layout_top = (RelativeLayoutExt)findViewById(R.id.layout_square_buttons_top);
		layout_down = (LinearLayout)findViewById(R.id.layout_square_buttons_down);
		
		// The screen opens stopped, with player selection enabled and the toggle off.
		stopGame();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater minflater = getMenuInflater();
		minflater.inflate(R.menu.menu_single_game, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean return_value=true;
		Intent intent_settings,intent_help;
		
		switch(item.getItemId()){
		case R.id.menu_game_single_settings:{
			// Stopping before the settings screen opens halts the turn loop while the colour count
			// may change.
			stopGame();
			intent_settings = new Intent();
			intent_settings.setClass(this, FillerPreferences.class);
			startActivityForResult(intent_settings,ACT_RES_SETTINGS);
			}break;
		case R.id.menu_game_single_help:{
			stopGame();
			intent_help = new Intent();
			intent_help.setClass(this, HelpActivity.class);
			startActivity(intent_help);
		}break;
		case R.id.menu_exit:{
			finish();
		}break;
		default:{
			return_value=super.onOptionsItemSelected(item);
		}break;
		}
		return return_value;
	}

	@Override
	public void onClick(View v){
		// Each player button opens its own selection dialog; Android builds a dialog shown this
		// way once through onCreateDialog and reuses it.
		switch(v.getId()){
		case R.id.button_player_0:{
			showDialog(DIALOG_PLAYER_TYPE_SELECT_0);
			}break;
		case R.id.button_player_1:{
			showDialog(DIALOG_PLAYER_TYPE_SELECT_1);
			}break;
		}
	}
	
	@Override
	protected Dialog	onCreateDialog(int id){
		Log.v(TAG,"onCreateDialog()");
		AlertDialog dialog=null;
		switch(id){
		case DIALOG_PLAYER_TYPE_SELECT_0:{
			dialog=(new AlertDialog.Builder(this))
				.setTitle(resources.getString(R.string.dialog_player_select_0))
				.setAdapter(new PlayerSelectAdapter(this, game), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list position which indexes StaticGameRes.players directly, and that
						// shared player object becomes player 0.
						game.gamePlayers[0] = StaticGameRes.players[which];
						button_player_0.setImageBitmap(StaticGameRes.players[which].getPlayerBitmap());
						pnames[0].setText(StaticGameRes.players[which].getName());
					}
				}).create();
		}break;
		case DIALOG_PLAYER_TYPE_SELECT_1:{
			dialog=(new AlertDialog.Builder(this))
				.setTitle(resources.getString(R.string.dialog_player_select_1))
				.setAdapter(new PlayerSelectAdapter(this, game), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same as the first dialog, but for player 1 and its button and name
						// label.
						game.gamePlayers[1] = StaticGameRes.players[which];
						button_player_1.setImageBitmap(StaticGameRes.players[which].getPlayerBitmap());
						pnames[1].setText(StaticGameRes.players[which].getName());
					}
				}).create();
		}break;
		default:
			dialog=null;
		}
		return dialog;
	};

	/**
	 * The finish dialog is built on every call, so it always shows the current names and scores.
	 */
	protected void showDialogEx(int IdDialog){
		Dialog dg=null;
		switch(IdDialog){
		case DIALOG_GAME_FINISHED:{
			int winner=0;
			View v = layoutInflater.inflate(R.layout.layout_dialog_game_finish,null);
			TextView pname_0=null;
			TextView pname_1=null;
			TextView pscore_0=(TextView)v.findViewById(R.id.dialog_gamefin_score_0);
			TextView pscore_1=(TextView)v.findViewById(R.id.dialog_gamefin_score_1);
			ImageView icon0,icon1;
			String pwin;
			pscore_0.setTypeface(tfaceDigit);
			pscore_1.setTypeface(tfaceDigit);
			
			dg=(new AlertDialog.Builder(this))
				.setView(v)
				.setPositiveButton(R.string.dialog_game_finish_ok, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						stopGame();
						// After OK the game is stopped, then the overridable hook runs.
						onAfterGameFinished();
					}
				}).create();
			
			pname_0=(TextView)v.findViewById(R.id.dialog_gamefin_pname_0);
			pname_1=(TextView)v.findViewById(R.id.dialog_gamefin_pname_1);
			icon0=(ImageView)v.findViewById(R.id.dialog_gamefin_img_0);
			icon1=(ImageView)v.findViewById(R.id.dialog_gamefin_img_1);
			game.calcScore();
			winner=game.checkWin();
			// A winner of 0 marks player 0; any other value shows player 1's icon and name.
			if(winner==0){
				icon0.setVisibility(View.VISIBLE);
				icon1.setVisibility(View.INVISIBLE);
				pwin=game.gamePlayers[0].getName();
			}else{
				icon0.setVisibility(View.INVISIBLE);
				icon1.setVisibility(View.VISIBLE);
				pwin=game.gamePlayers[1].getName();
			}
			// When both sides are the same player, the winner index is appended, for example "Name
			// #1 win!".
			if(game.gamePlayers[0].getId()==game.gamePlayers[1].getId()){
				pwin+=" #"+winner;
			}
			pwin+=" win!";
			pname_0.setText(game.gamePlayers[0].getName());
			pname_1.setText(game.gamePlayers[1].getName());
			pscore_0.setText(String.format("%03d",game.playerScores[0]));
			pscore_1.setText(String.format("%03d",game.playerScores[1]));
			dg.setTitle(pwin);
			((AlertDialog)dg).setIcon(new BitmapDrawable(game.gamePlayers[winner].getPlayerBitmap()));
			dg.show();
		}break;
		}
	}
	
	/**
	 * Empty hook that runs after the finish dialog is confirmed; subclasses may override it.
	 */
	protected void onAfterGameFinished(){
	}
	
	@Override
	protected void onStop(){
		Log.v(TAG,"::onStop()");
		// Stopping here halts the turn loop while the activity is not visible.
		stopGame();
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		Log.v(TAG,"::FillerActivity:onDestroy()");
		if(selectedSavePlayers!=null){
        	// Each player's id minus one is stored, which is the form setPlayersByResIdx receives
        	// at the next onCreate.
        	selectedSavePlayers[gameFieldType][0]=game.gamePlayers[0].getId()-1;
        	selectedSavePlayers[gameFieldType][1]=game.gamePlayers[1].getId()-1;
        	IOSaveRestore.saveSelectedPlayers(this, selectedSavePlayers);
        }
		super.onDestroy();
	}
	
}
