/*
 * Holds the state of one two-player game on a colored grid: a random color per cell, which player
 * owns each cell, each player's start corner, score and checked cells, and whose turn it is.
 * initGameField builds the board from fieldProp and num_colors and resets the players' minds, and
 * later turns are driven by the current-player index, which wraps around. checkWin decides the
 * result from a yield or from cell counts, and getRoundData packs that result for the
 * championship. Some settings come from the app's default shared preferences.
 */
package org.galbetec.filler.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Random;

import org.galbetec.filler.res.StaticGameRes;
import org.galbetec.filler.util.FastFilledMap;
import org.galbetec.filler.util.PairIdx;

public class Game {
	
	// GAME CONSTANTS
	// debug
	private static final String TAG = "DEBUG_GAME";
	// bound_field
	private static final int bound_field = 10;
	
	// game field types
	public static enum GameFieldTypes {
		GAME_FIELD_SQURE, 
		GAME_FIELD_HEX, 
		GAME_FIELD_HEX2, 
		};
	
	// game states
	public static enum GameStates {
		GAME_STATE_STARTED,
		GAME_STATE_PAUSED,
		GAME_STATE_STOPPED,
		GAME_STATE_FINISHED, 
		};        
		
	// gameplay types
	public static enum GameplayTypes {
		GAMEPLAY_SINGLE,
		GAMEPLAY_TURNAMENT,
		};
	
	// GAME VARIABLES
	// gametype
	private GameFieldTypes gameType = GameFieldTypes.GAME_FIELD_SQURE;
	// gamestate
	private GameStates gameState = GameStates.GAME_STATE_STOPPED;
	// gameplay
	private GameplayTypes gameplay = GameplayTypes.GAMEPLAY_SINGLE; 
    
	/**
	 * Player objects taken by reference from StaticGameRes.players through setPlayersByResIdx.
	 */
	public Player gamePlayers[] = null;
	/**
	 * Start cell of each player; its field value is read as that player's color.
	 */
	public PairIdx playersInitPos[] = null;
	/**
	 * Owned-cell count per player; it starts at 1 for the start cell, and calcScore(int, int)
	 * changes it by a delta.
	 */
	public int playerScores[] = null; 
	
	public FieldProperties fieldProp = null;
	
	// field array with types of boxes
	public int field[][] = null;
	// fill field with players
	public int fill_field[][] = null;
	// checked pos for computer analys
	public HashSet<PairIdx>[] player_idx_checked = null;
	
	/**
	 * Rebuilt by each initGameField, sized to the framed grid and seeded with each player's start
	 * cell and marker.
	 */
	public FastFilledMap fastMap = null;
	 
	/**
	 * Seeded with the current time, so each game gets a different board.
	 */
	public Random random = new Random(System.currentTimeMillis());
	// pid_yield is equeal -1 if nobody yield
	private int pid_yield = -1;
	
	/**
	 * Set by initializeGame so the board is built only once until setUnInitialized clears it.
	 */
	private boolean isGameInitialized = false;
	// USAGE OF GAME ATTRIBUTES	
	private int num_players = -1;
	private int num_colors = -1;
	/**
	 * Index into gamePlayers of the player to move; it is -1 until initGameField sets it to 0.
	 */
	private int current_player_idx = -1;
	private boolean drawBitmaps = false;

	/**
	 * Sizes the per-player arrays from num_players, while fieldProp starts at -1 by -1 and must be
	 * given real sizes before initGameField.
	 */
	public Game(int num_players, int num_colors, GameFieldTypes gameType) {
		this.num_players = num_players;
		this.num_colors = num_colors;
		this.gameType = gameType;
		gamePlayers = new Player[num_players];
		playersInitPos = new PairIdx[num_players];
		
		playerScores = new int[num_players];
		
		fieldProp = new FieldProperties();
		
	}
	
	public void setGameType(GameFieldTypes gameType) {
		this.gameType = gameType;
	}
	
	public GameFieldTypes getGameType() {
		return this.gameType;
	}
	
	public void setGameState(GameStates state) {
		this.gameState = state;
		return;
	}
	
	public GameStates getGameState() {
		return this.gameState;
	}
	
	public void setGameplay(GameplayTypes gameplay) {
		this.gameplay = gameplay;
	}
	
	public GameplayTypes getGameplay() {
		return this.gameplay;
	}
	
	public int getPidOfYield() {
		return pid_yield;
	}
	
	/**
	 * With two players this is the other index; if nobody yielded, -1 wraps to 0.
	 */
	public int getPidOfNonYield() {
		return this.getNextPlayerIdx(this.getPidOfYield());
	}
	
	public void iamYield() {
		this.pid_yield = this.current_player_idx;
	}

	public int getNumPlayers() {
		return num_players;
	}
	
	public void setNumPlayers(int num_players) {
		this.num_players = num_players;
		return;
	}

	public int getNumColors() {
		return this.num_colors;
	}
	

	
	public void setNumColors(int num_colors) {
		this.num_colors = num_colors;
		return;
	}
	
	/**
	 * Reads the bitmap setting, defaulting to false, and caches it for isDrawBitmaps.
	 */
	public boolean checkDrawBitmaps(final Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.drawBitmaps = prefs.getBoolean(StaticGameRes.pref_use_bitmaps, false);
        return this.drawBitmaps;
	}
	
	public boolean isDrawBitmaps() {
		return this.drawBitmaps;
	}
	
	public static boolean isFastHiddenGame(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(StaticGameRes.pref_use_fast_hidden_round, false);		
	}
	
	/**
	 * idx needs at least num_players entries, each a valid index into StaticGameRes.players.
	 */
	public void setPlayersByResIdx(int[] idx) {
		for (int i = 0; i < this.num_players; i++) {
			this.gamePlayers[i] = StaticGameRes.players[idx[i]];
		}
		return;
	}
		
	public void initializeGame() {
		if (!this.isGameInitialized) {
			this.initGameField();
		}
		this.isGameInitialized = true;
		return;
	}
	
	public boolean isInitialized() {
		return this.isGameInitialized;
	}
	
	public void setUnInitialized() {
		this.isGameInitialized = false;
	}
	
	/**
	 * Builds a new board and resets yield, scores, turn and checked cells; it assumes exactly two
	 * players, since only start positions 0 and 1 are set and each index below num_players is
	 * read.
	 */
	public void initGameField() {
		
		// refresh pid_yield
		this.pid_yield = -1;
		
		// The +2 gives playable cells 1..numBoxX by 1..numBoxY a one-cell frame around them.
		field = new int[fieldProp.numBoxX+2][fieldProp.numBoxY+2]; 
		fill_field = new int[fieldProp.numBoxX+2][fieldProp.numBoxY+2];
		
		// Each cell gets a random color in [0, num_colors) and no owner (-1).
		for (int i=1; i <= fieldProp.numBoxX; i++) {
			for (int j=1; j <= fieldProp.numBoxY; j++) {
				field[i][j] = random.nextInt(this.num_colors);
				fill_field[i][j] = -1;
			}
		}
		
		// border filled field 
		for(int i = 0; i < fieldProp.numBoxX + 2; i++) {
			// Frame cells are marked with bound_field (10) in fill_field.
			fill_field[i][0] = bound_field;
			fill_field[i][fieldProp.numBoxY + 1] = bound_field;
		}
		for(int j = 0; j < fieldProp.numBoxY + 2; j++) {
			fill_field[0][j] = bound_field;
			fill_field[fieldProp.numBoxX + 1][j] = bound_field;
		}
		
		// Players start in opposite corners: player 0 at (1, numBoxY), player 1 at (numBoxX, 1).
		playersInitPos[0] = new PairIdx(1, fieldProp.numBoxY);
        playersInitPos[1] = new PairIdx(fieldProp.numBoxX, 1);
        
        fastMap = new FastFilledMap(fieldProp.numBoxX + 2, fieldProp.numBoxY + 2);
		for (int i = 0; i < this.num_players; i++) {
       		// Owner markers are player index + 1, the same value getCurrentFieldMarker returns.
       		fill_field[playersInitPos[i].i][playersInitPos[i].j] = i + 1;
       		this.playerScores[i] = 1;
       		fastMap.appendPoint(playersInitPos[i], i+1);
		}
		fastMap.debugPrint();
		
        this.current_player_idx = 0;
        
        for (int i = 0; i < this.getNumPlayers(); i++) {
        	// Runs after the new field exists, so each mind is refreshed against the fresh board.
        	this.gamePlayers[i].getMind().refreshMind(this);
        }

        if (this.player_idx_checked != null) {
         for (int i = 0; i < this.getNumPlayers(); i++) {
        	if (this.player_idx_checked[i] != null)
        		this.player_idx_checked[i].clear();
        	}
        }
		
		// The capacity is twice the number of playable cells; each set starts with a copy of its
		// player's start cell.
		int setCapacity = fieldProp.numBoxX*fieldProp.numBoxY*2;
		player_idx_checked = new HashSet[getNumPlayers()];
        for (int p = 0; p < this.getNumPlayers(); p++) {
        	player_idx_checked[p] = new HashSet<PairIdx>(setCapacity);
        	player_idx_checked[p].add(new PairIdx(playersInitPos[p]));
        }
        this.calcScore();
	}
	
	public void calcScore() {
	}
		
	public void calcScore(int player_idx, int ds) {
		this.playerScores[player_idx] += ds;
	}
	
	public RoundData getRoundData() {
		return new RoundData(new int[]{this.gamePlayers[0].getPid(), this.gamePlayers[1].getPid()}, this.checkWin(), this.gameplay, 0);
	}
	
	
	// we have pretty simple criteria to find the winner. 
	// The winner has at least half of points in the field
	public int checkWin() {
		// yielded player loses immediatly 
		if (this.getPidOfYield() > -1) {
			// A yield ends the game at once, and the winner is the player after the one who
			// yielded.
			return this.getNextPlayerIdx(this.pid_yield);
		} else {
		
			// A player wins on owning at least half of the playable cells.
			int max = fieldProp.numBoxX * fieldProp.numBoxY;
			int p_max = 0;
			int p_max_idx = 0;
			
			int p_min = 0;
			int curr_score = 0;
			for (int i = 0; i < num_players; i++) {
				curr_score = this.playerScores[i];
				// The strict comparison keeps the first player among equal top scores.
				if (p_max < curr_score) {
					p_max = curr_score;
					p_max_idx = i;
				}
				
				if (p_min > curr_score) {
					p_min = curr_score;
				}
			}
		
			// On 10x10 there are 100 cells, so 50 owned cells win (50*2 >= 100) while 49 gives -1,
			// no winner yet.
			return (p_max*2 >= max) ? p_max_idx : -1;
		}
	} 
	
	/**
	 * Fills only playerPos, with slot 0 the current player's start cell and slot 1 the next
	 * player's; the min/max arrays are not written here.
	 */
	public void getExtFieldPlayerState(PairIdx[] playerPos, PairIdx[][] minmaxBox, PairIdx[][] minmaxField) {
				
		int currentPlayerIdx = this.current_player_idx;
		int oppenentPlayerIdx = this.getNextPlayerIdx();
		
		// for only two players not for FFA
		if (playerPos != null) {
			playerPos[0] = playersInitPos[currentPlayerIdx];
			playerPos[1] = playersInitPos[oppenentPlayerIdx];
		}
	}

	public Player getCurrentPlayer() {
		return this.gamePlayers[this.current_player_idx];
	}
	
	// draws a random player to move first
	public void initRandomCurrentPlayer() {
		this.current_player_idx = this.random.nextInt(this.num_players);
	}
	
	/**
	 * Any index outside the players array falls back to player 0.
	 */
	public void setCurrentPlayer(int idx_player) {
		if (idx_player < 0 || idx_player > gamePlayers.length - 1) {
			this.current_player_idx = 0;
		} else {
			this.current_player_idx = idx_player;
		}
	}
	
	/**
	 * Wraps to 0 past the last player, so with two players 1 goes to 0.
	 */
	public int getNextPlayerIdx() {// current is current plaier
		int tmp = this.current_player_idx + 1;
		if (tmp >= this.num_players)
			tmp = 0;
		return tmp;
	} 
	
	public int getNextPlayerIdx(int idx) {
		int tmp = idx + 1;
		if (tmp >= this.num_players)
			tmp = 0;
		return tmp;
	}
	 
	// return color of current player
	public int getColorCurrentPlayer() {
		// Reads the board color at the current player's start cell.
		return field[playersInitPos[current_player_idx].i][playersInitPos[current_player_idx].j];
	}
	
	// return color of next player
	public int getColorNextPlayer() {
		return field[playersInitPos[this.getNextPlayerIdx()].i][playersInitPos[this.getNextPlayerIdx()].j];
	}
	
	// shift next player and return the current player idx
	public int goToTheNextPlayerIdx() {
		current_player_idx++;
		if (current_player_idx >= num_players) {
			current_player_idx = 0;
		}
		return current_player_idx;
	}
	
	// return mark of current field 
	public int getCurrentFieldMarker() {
		// Gives the fill_field marker, so player index 0 owns cells marked 1.
		return (this.current_player_idx + 1);
	} 
	
	// return mark of next field
	public int getNextFieldMarker() {
		return (this.getNextPlayerIdx() + 1);
	} 
	
	public PairIdx getCurrentPlayerInitPos() {
		return playersInitPos[this.current_player_idx];
	}
	
	public PairIdx getNextPlayerInitPos() {
		return playersInitPos[this.getNextPlayerIdx()];
	}

	// returns disabled color by the num of next player
	public int getDisabledColorIdx() {
		// Returns the same color as getColorNextPlayer, read from the opponent's start cell.
		PairIdx p = playersInitPos[this.getNextPlayerIdx()];
		return field[p.i][p.j];
	}
	
}
