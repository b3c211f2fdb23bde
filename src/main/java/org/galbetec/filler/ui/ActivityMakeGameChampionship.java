/*
 * Lets the user pick 4 or 8 players for a knock-out championship, builds the round tree for it,
 * saves it and hands over to ActivityGameChampionship. Selection state lives in the
 * PlayerCheckListAdapter. Both the list clicks and the auto-selection spinner change it and then
 * call checkGoodPlayersSelection, which enables the start button and labels it. The start click
 * reads the checked flags, shuffles them into first-level pairs and adds empty placeholder rounds
 * for the later levels. It then persists the championship together with the chosen field type.
 * When the started activity returns, this one finishes.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.galbetec.filler.R;
import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.game.ChampionShipHelper;
import org.galbetec.filler.game.FieldProperties;
import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.GameProperties;
import org.galbetec.filler.game.Player;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.ui.adapters.PlayerCheckListAdapter;
import org.galbetec.filler.util.IOSaveRestore;
import org.galbetec.filler.util.PlayerScored;

public class ActivityMakeGameChampionship extends Activity{
	public static final String TAG="DBG_MakeGameChampionship";
	//
	public static final int MAKE_CHAMPSHIP_MIN_4_PLAYERS=4;
	public static final int MAKE_CHAMPSHIP_MIN_8_PLAYERS=5;
	public static final int MAKE_CHAMPSHIP_MAX_4_PLAYERS=2;
	public static final int MAKE_CHAMPSHIP_MAX_8_PLAYERS=3;
	public static final int MAKE_CHAMPSHIP_RND_4_PLAYERS=0;
	public static final int MAKE_CHAMPSHIP_RND_8_PLAYERS=1;
	
	
	/**
	 * Maps a spinner position (0 to 5) to one of the MAKE_CHAMPSHIP_* selection codes used by
	 * autoSelectPlayers.
	 */
	private static final int[] SELECT_TYPES;
	static {
		// Index 0 is never assigned and keeps the default 0, which equals
		// MAKE_CHAMPSHIP_RND_4_PLAYERS, so position 0 means four random players.
		SELECT_TYPES=new int[6];//0,1,2,3,4,5
		SELECT_TYPES[1]=MAKE_CHAMPSHIP_RND_8_PLAYERS;
		SELECT_TYPES[2]=MAKE_CHAMPSHIP_MAX_4_PLAYERS;
		SELECT_TYPES[3]=MAKE_CHAMPSHIP_MAX_8_PLAYERS;
		SELECT_TYPES[4]=MAKE_CHAMPSHIP_MIN_4_PLAYERS;
		SELECT_TYPES[5]=MAKE_CHAMPSHIP_MIN_8_PLAYERS;
	}
	
	//to be found in strings from resources of this activity
	private String text_button_selp_good=null;
	private String text_button_selp_bad=null;
	
	protected TextView textInfo=null; // shown while the player selection is not valid
	
	protected Button b_start=null;// starts the championship
	protected Button b_home=null;// shows the quick help
	protected ListView plist=null;// The list of players is kept here
	protected Spinner pspinGameType=null; // game field type selection
	protected Spinner pspinChmpshipSelector=null; // automatic player selection
	//sorted scored players, used by the automatic selections
	private PlayerScored[] playerScored=null;
	
	private String text_info_selp_bad=null;
	// number of selected players
	protected TextView ptext_info=null; 
	
	// players' list adapter + some functionality
	protected PlayerCheckListAdapter adapter=null;
	
	//CONSTS
	protected final int ACT_RESULT_0=0;/* request code */
	/**
	 * Only these checked-player counts enable the start button; each is a power of two, so the
	 * knock-out tree halves cleanly at every level.
	 */
	public int[] allowedNumbersOfPlayers={4,8};
	
	//save champioship
	protected String saveFileName=StaticGameRes.TURN_GAME_FSAVE_OVSA;
	public ActivityMakeGameChampionship(){
		saveFileName=StaticGameRes.TURN_GAME_FSAVE_OVSA;
	}
	/**
	 * With checkPref true the helper decides from the stored preference whether to show the
	 * dialog. The home button passes false so the help is shown on demand.
	 */
	private void getQuickHelp(boolean checkPref){
		//quickhelp
		UIUtils.createQuickHelpDialogFast(ActivityMakeGameChampionship.this, R.drawable.brain_small_db_0, 
				R.string.quickhelp_dialog_title_chmp_make, 
				R.raw.quick_help_tgame_chmp_make,
				UIUtils.QH_TGAME_CHMP_MAKE, 
				checkPref);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the field-type spinner is reset to the stored
		// preference, which the settings screen may have changed.
		getQuickHelp(true);
		//re-read the preferences
		pspinGameType.setSelection(UIUtils.getFieldTypePreference(ActivityMakeGameChampionship.this));
	}
	
	//updates the start button and the info text
	//returns: TRUE if the number of checked players is one of allowedNumbersOfPlayers
	public boolean checkGoodPlayersSelection(){
			boolean isGoodSelected=false;
			int numCheckedPlayers = adapter.getNumCheckedPlayers();
			for(int i=0; i<allowedNumbersOfPlayers.length; i++){
				if(numCheckedPlayers==allowedNumbersOfPlayers[i])
					isGoodSelected=true;
			}
			if(isGoodSelected){
				// Number of knock-out levels, rounded to absorb floating error, e.g. 4 players
				// give 2 and 8 players give 3; the button then reads like "<good text> [3]".
				int numLevels=(int)Math.round(Math.log(numCheckedPlayers)/Math.log(2.0));
				b_start.setText(""+text_button_selp_good+" ["+numLevels+"]");
				b_start.setEnabled(true);
				textInfo.setVisibility(View.GONE);
			}
			else{
				textInfo.setVisibility(View.VISIBLE);
				b_start.setEnabled(false);
				// For a bad selection the button shows checked versus listed players, e.g. 5 of 12
				// gives "<bad text> [5/12]".
				b_start.setText(""+text_button_selp_bad+" ["+numCheckedPlayers+"/"+adapter.getCount()+"]");
			}
			return isGoodSelected;
	}
	void autoSelectRandomPlayers(int numPlayers) {
		// If fewer scored players exist than requested, the current selection is left unchanged.
		if(numPlayers<=playerScored.length){
			//0. copy the players
			ArrayList<PlayerScored> tmp=new ArrayList<PlayerScored>();
			for(int i = 0; i < playerScored.length; i++){
				tmp.add(new PlayerScored(playerScored[i]));
			}
			//1. select randomized players
			Collections.shuffle(tmp);
			//2. prepare appropriate boolean array
			boolean[] newChkPos=new boolean[adapter.getCount()];
			Arrays.fill(newChkPos, false); // init with NONE selected
			for(int i=0;i<numPlayers;i++){
				// pid is used as the adapter position, so each player's pid must be below
				// adapter.getCount(); the first numPlayers entries of the shuffled copy are the
				// winners of the draw.
				newChkPos[tmp.get(i).pid]=true;
			}
			adapter.setCheckedPlayers(newChkPos);
		}
	}
	void autoSelectMaxMinPlayers(int numPlayers,boolean isMaxPlayers){
		// Same guard as the random selection: a request larger than the scored list leaves the
		// checks untouched.
		if(numPlayers<=playerScored.length) {
			//NONE selected
			int num_players=adapter.getCount();
			boolean[] newChkPos=new boolean[num_players];
			Arrays.fill(newChkPos, false); // init with NONE selected
			for(int i=0;i<numPlayers;i++){
				int currentPlayer=0;
				if(isMaxPlayers){
					currentPlayer=i; // from the start of the sorted list
				}
				else{
					// Counts back from the adapter size, e.g. with 10 listed players a minimum-4
					// selection reads playerScored entries 9, 8, 7 and 6.
					currentPlayer=num_players-i-1; // from the end of the sorted list
				}
				newChkPos[playerScored[currentPlayer].pid]=true;
			}
			adapter.setCheckedPlayers(newChkPos);
			
		}
	}
	//TYPE_SELECT is one of the MAKE_CHAMPSHIP_* values
	void autoSelectPlayers(int TYPE_SELECT){
		// An unknown code selects nothing new, but the button state is still refreshed below.
		switch(TYPE_SELECT){
		case MAKE_CHAMPSHIP_RND_4_PLAYERS:  autoSelectRandomPlayers(4); break; // 4 random players
		case MAKE_CHAMPSHIP_RND_8_PLAYERS:  autoSelectRandomPlayers(8); break; // 8 random players
		case MAKE_CHAMPSHIP_MAX_4_PLAYERS:  autoSelectMaxMinPlayers(4,true); break;// 4 from the start of the sorted list
		case MAKE_CHAMPSHIP_MAX_8_PLAYERS:  autoSelectMaxMinPlayers(8,true); break;// 8 from the start of the sorted list
		case MAKE_CHAMPSHIP_MIN_4_PLAYERS:  autoSelectMaxMinPlayers(4,false); break;// 4 from the end of the sorted list
		case MAKE_CHAMPSHIP_MIN_8_PLAYERS:  autoSelectMaxMinPlayers(8,false); break;// 8 from the end of the sorted list
		}
		// The adapter's checks changed without a list click, so the start button and info text
		// must be recomputed here.
		checkGoodPlayersSelection();
	}
	//---------------------------Menu-----------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//MenuInflater
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_create_turn_game, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each handled item either opens another screen or closes this one; the method reports
		// every item as handled.
		switch (item.getItemId()) {
                case R.id.menu_game_help:{
                	Intent intent_help=new Intent();
                	{
                	intent_help.setClass(ActivityMakeGameChampionship.this, HelpActivity.class);
                	startActivity(intent_help);
                	}
                	break;
                }
                case R.id.menu_create_turn_settings:{
                	Intent intent_settings=new Intent();
                	{
                		intent_settings.setClass(ActivityMakeGameChampionship.this, FillerPreferences.class);
                		startActivity(intent_settings);
                	}
                	break;
                }        
            	case R.id.menu_exit:{
            		finish();
            		break;
            	}
		}
                return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView, because Android refuses window features once
	        // content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.turn_game_championship_make);
	        //
	        b_start=(Button)findViewById(R.id.turn_game_button_sel_game);
	        b_home=(Button)findViewById(R.id.home_button);
	        plist=(ListView)findViewById(R.id.turn_game_list_sel_player);
	        pspinGameType=(Spinner)findViewById(R.id.turn_game_spinner_sel_game_type);
	        textInfo=(TextView)findViewById(R.id.tgame_champship_text_info);
	        ptext_info=(TextView)findViewById(R.id.turn_game_list_sel_player_info);
	        {
	        	Resources res=getResources();
	        	// The button and info texts are looked up by resource name in the
	        	// org.galbetec.filler package rather than through R constants.
	        	text_button_selp_bad=res.getString(res.getIdentifier("tgame_champship_makegame_sbutton_text_psel_bad", 
	        			"string", "org.galbetec.filler"));
	        	text_button_selp_good=res.getString(res.getIdentifier("tgame_champship_makegame_sbutton_text_psel_good", 
	        			"string", "org.galbetec.filler"));
	        	text_info_selp_bad=res.getString(res.getIdentifier("tgame_champship_makegame_textinfo_psel_bad", 
	        			"string", "org.galbetec.filler"));
	        }
	        //the championship auto-selection spinner
	        pspinChmpshipSelector=(Spinner)findViewById(R.id.tgame_champship_selector);
	        //first enable:
	        b_start.setEnabled(true);
	        // The adapter is created before playerScored is loaded and before any listener is set,
	        // because both the auto-selection and checkGoodPlayersSelection read it.
	        adapter=new PlayerCheckListAdapter(this,null);
	        plist.setAdapter(adapter);
	        plist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        	
	        // Loaded once per creation; the auto-selection methods index into this array and use
	        // it as the source of pids.
	        playerScored=DBGameWorker.getSortedScoredPlayers(ActivityMakeGameChampionship.this, true);
	        // Needs b_start, textInfo and adapter to exist already, so it cannot run earlier in
	        // this method.
	        checkGoodPlayersSelection(); // => sets the button text and enables/disables it
	        b_home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {  getQuickHelp(false); }
			});
	        
	        
	        
		//---------------------------------------------------------------------------------------------
		// automatic selection of the players
	        pspinChmpshipSelector.setOnItemSelectedListener(
	        		new AdapterView.OnItemSelectedListener() {
	        	        public void onItemSelected(
	        	            AdapterView<?> parent, View view, int position, long id) {
	        	        		// The position selects the auto-selection rule through
	        	        		// SELECT_TYPES; the counter text is refreshed after the adapter
	        	        		// has been changed.
	        	        		autoSelectPlayers(SELECT_TYPES[position]);
	        	        		UIUtils.refreshNumberOfSelectedPlayers(adapter, ptext_info);
	        	        }
	        	        public void onNothingSelected(AdapterView<?> parent) {
	        	   
	        	        }
	        	    }
	        	);
	        //---------------------------------------------------------------------------------------------
		// toggle a player on click
	        plist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Player player=StaticGameRes.players[position];
					PlayerCheckListAdapter adp=(PlayerCheckListAdapter)parent.getAdapter();
					// Flips the check of the clicked row, then the button state and the counter
					// are recomputed from the adapter.
					adp.checkPosition(position);
					checkGoodPlayersSelection(); // => sets the button text and enables/disables it
					UIUtils.refreshNumberOfSelectedPlayers(adapter,ptext_info);
			}});	
		//--------------------------------------------------------------------------------------------- 
// a button for starting the championship
	        b_start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
/* 0 ) champion ship : save file name */ String fnSave=StaticGameRes.TURN_GAME_FSAVE_CHAMPIONSHIP;
/* 1) */ ArrayList<Integer> listPlayers=new ArrayList<Integer>(50);
			// The flags are read by the index of StaticGameRes.players, so a checked position i
			// becomes player id i in the rounds.
			boolean []arr=adapter.getCheckedPlayers();
			for(int i=0; i<StaticGameRes.players.length; i++)
				if(arr[i])
					listPlayers.add(i);
			// Shuffling the ids here is what makes the first-level pairings random.
			Collections.shuffle(listPlayers);
/* 2) */ int numSelectedPlayers=adapter.getNumCheckedPlayers();
			HashMap<Integer,ArrayList<RoundData>> chmpshipData=new HashMap<Integer, ArrayList<RoundData>>();
			//a KO championship between X players has log2(X) levels
/* 3) */ int numLevels=(int)(Math.log(numSelectedPlayers)/Math.log(2.0));
				// Fewer than 4 selected players would give under two levels; the button is only
				// enabled for 4 or 8, so the else branch reports an unexpected state.
				if(numLevels>=2){
/* 4) */     GameProperties gameProperties=getGameProperties(); 
					// Levels are keyed so that the highest number holds the opening matches and
					// level 0 holds the final, e.g. 8 players give levels 2, 1 and 0.
					int currentProcessedLevel=numLevels-1;
					//MAX level:
					ArrayList<RoundData> firstLevelRoundData=new ArrayList<RoundData>();
/* 5) */     int numSelectedPlayersD2=numSelectedPlayers/2;
						// Player i meets player n/2+i, e.g. for 8 shuffled ids a..h the pairs are
						// a-e, b-f, c-g and d-h; the winner slot starts at -1.
						for(int i=0; i<numSelectedPlayersD2; i++){// X/2 rounds of the first level
							firstLevelRoundData.add(new RoundData(
								new int[]{
										listPlayers.get(i+0),
										listPlayers.get(numSelectedPlayersD2+i)
										},
								-1,
								Game.GameplayTypes.GAMEPLAY_TURNAMENT,
								currentProcessedLevel
						));}
						//!HINT: the players were shuffled, so the pairs are random
					chmpshipData.put(currentProcessedLevel, firstLevelRoundData);
/* 6) */     for(int i=currentProcessedLevel-1; i>-1; i--){ //when i==0 => 2^0=1 rounds(the last one)
					// Each lower level has half as many rounds, 2^i: with 8 players level 1 gets 2
					// rounds and level 0 gets 1. Their player slots are {-1,-1} until winners move
					// up.
					int numRoundsInTheLevel =(int) Math.pow(2, i);
					ArrayList<RoundData> tmp=new ArrayList<RoundData>(); 
/* 7) */        for(int j=0; j<numRoundsInTheLevel; j++)
					tmp.add(new RoundData(new int[]{-1,-1},
						-1, // no winner yet
						Game.GameplayTypes.GAMEPLAY_TURNAMENT,
						i));
				// Every level from 0 to numLevels-1 now has an entry, which is the layout handed
				// to ChampionShipHelper together with the field settings.
				chmpshipData.put(i, tmp);
			}
/* 8) */ ChampionShipHelper chmpshipHelper=new ChampionShipHelper(chmpshipData,gameProperties);
					// helper state after creation
			chmpshipHelper.setState(ChampionShipHelper.CHAMPIONSHIP_STATE_STARTED);
					// save the ChampShip
			IOSaveRestore.saveChampionship(ActivityMakeGameChampionship.this, chmpshipHelper, fnSave);
					// save the selected game field type index of the spinner
			UIUtils.setFieldTypePreference(ActivityMakeGameChampionship.this,
					pspinGameType.getFirstVisiblePosition());
			// The championship screen reads the saved file named by fnSave rather than data in the
			// intent, so the save above has to finish first.
			Intent intent_turn_game=new Intent();
			intent_turn_game.setClass(ActivityMakeGameChampionship.this, ActivityGameChampionship.class);
					// Request code ACT_RESULT_0 is what onActivityResult matches to close this
					// screen once the championship screen returns.
					startActivityForResult(intent_turn_game,/* request code */ ACT_RESULT_0);
				}
			else{  Toast.makeText(ActivityMakeGameChampionship.this,
					"numLevels<2, this is a GAME BUG!", Toast.LENGTH_SHORT).show();
				}    
			}
	        //---------------------------------------------------------------------------------------------
		});     }//onCreate
	//---------------------------------------------------------------------------------------------
	// get the properties for only one game
	private GameProperties getGameProperties(){
		// GET GAME PREFERENCES BEFORE NEW GAME
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //get fieldbox size:
        String boxSizeStr = sharedPref.getString("game_pref_field_size","32");
        // The fallbacks match the preference defaults, so an unparsable stored string still yields
        // 32-pixel boxes and 3 colors.
        int boxSize=32;
        try{ boxSize=Integer.parseInt(boxSizeStr); } 
        catch (NumberFormatException e) {
        	e.printStackTrace();
		}
        //get number of colors
        String numColorsStr = sharedPref.getString("game_pref_colors","3");
        int numColors=3;
        try{  numColors=Integer.parseInt(numColorsStr);  }
        catch (NumberFormatException e){  e.printStackTrace(); }
        //screen size:
        Display display = getWindowManager().getDefaultDisplay(); 
        @SuppressWarnings("deprecation")
		int lenx= display.getWidth(); 
        @SuppressWarnings("deprecation")
        int leny= display.getHeight();
        // Columns use the full width, rows 80% of the height, e.g. a 480x800 display with 32-pixel
        // boxes gives 15 by 20 cells. The field type comes from the spinner index.
        GameProperties gameProperties=new GameProperties(new FieldProperties(
         		Math.round(lenx/boxSize), //X
        		Math.round(0.8f*leny/boxSize)  ), //Y
        		numColors,
        		boxSize,
        		Game.GameFieldTypes.values()[pspinGameType.getFirstVisiblePosition()]
        		);
        return gameProperties;
		
	}
	@Override
	protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
		// Any result from the championship screen, whatever its resultCode, closes this setup
		// screen, so going back does not land on a stale selection.
		switch (requestCode) {
			case ACT_RESULT_0:{
				ActivityMakeGameChampionship.this.finish();
				break;
			}
		}
	}
}
