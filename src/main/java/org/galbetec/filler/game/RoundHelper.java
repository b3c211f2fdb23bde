package org.galbetec.filler.game;

import android.os.Bundle;

import org.galbetec.filler.res.StaticGameRes;

/**
 * Rounds control for championship, league, versus.<br>
 * Use this class for setting, saving, etc rounds.
 */
public class RoundHelper  { 
	private static final String TAG="DBG_RoundHelper";

	/**
	 * Auto generated rounds, must to be transfered in other containter, to keep name and result of each round.
	 */
	private RoundData[] rounds=null;
	
	/**
	 * Current round idx. This idx points in rounds to current round to be played.
	 */
	private int currentRound=-1;
	
	/**
	 * State of rounds that are not started yet
	 */
	public static final char ROUNDS_STATE_NOTSTARTED='u';

	/**
	 * If round is started or resumed, returns this state
	 */
	public static final char ROUNDS_STATE_STARTED='s';

	/**
	 * If round is finished returns this state 
	 */
	public static final char ROUNDS_STATE_FINISHED='f';

	/**
	 * Game properties used for the rounds.
	 */
	private GameProperties gameProp  = null;
	
	/**
	 * Current state of the rounds.
	 */
	private char roundsState  = ROUNDS_STATE_NOTSTARTED;
	
	/**
	 * See if game is launched in level mode. In this case you can exit only after a round level is finished. otherwise set level to -1.
	 */
	private int level=-1;

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Creates a started round set with level -1.
	 * @param rounds
	 * @param gameProp
	 */
	public RoundHelper(RoundData[] rounds,GameProperties gameProp) {
		// The array is kept by reference. Winners written through setResults land in the caller's
		// RoundData objects.
		this.rounds=rounds;
		this.gameProp  = gameProp;
		this.level=-1;
		this.currentRound=0;
		this.roundsState=ROUNDS_STATE_STARTED;	
	}

	/**
	 * @param rounds
	 * @param gameProp
	 * @param level set level for game
	 */
	public RoundHelper(RoundData[] rounds, GameProperties gameProp, int level) {
		this.rounds=rounds;
		this.gameProp  = gameProp;
		this.level=level;
		this.currentRound=0;
		this.roundsState=ROUNDS_STATE_STARTED;
	}

	/**
	 * Check round array if is finished. Updates current round also.
	 */
	public void refreshRoundsState() {
		// Starts true and becomes false on any round without a winner. An empty array therefore
		// counts as finished and leaves currentRound unchanged.
		boolean finished=true;
		for (int i=0;i<rounds.length;i++) {
			if (rounds[i].winner>-1)  {
				// Ends one past the last decided round. With winners on rounds 0 and 1 and round 2
				// open, currentRound becomes 2.
				currentRound=i+1;
			} else {
				finished=false;
			}
		}
		if (finished) {
			setState(ROUNDS_STATE_FINISHED);
		} else {
			setState(ROUNDS_STATE_STARTED);
		}
	}
	
	/** If all rounds is finished return number of rounds else return
	 * current active round
	 * @return number of finished rounds 
	 */
	public int getNumberFinishedRounds() {
		// Falls back to the current index, which equals the finished count only when rounds are
		// decided in order.
		if (isRoundFinished()) return getNumRounds();
		return this.getCurrentRoundIdx();
	}

	/**
	 * @return true if last rounds is finished --> entire game is finished
	 */
	public boolean isRoundFinished() {
		// Looks only at the last round. This sets FINISHED as a side effect but never sets the
		// state back to STARTED. An empty array throws ArrayIndexOutOfBoundsException.
		if (rounds[rounds.length-1].winner>-1)  {
			setState(ROUNDS_STATE_FINISHED);
			return true;
		} 
		return false;
	}
	
	/**
	 * Set the winner for current round.
	 */
	void setResults(int winnerId) {
		// currentRound must be below getNumRounds(), or this throws.
		rounds[currentRound].winner=winnerId;
	}
	
	public GameProperties getGameProperties() {
		return gameProp;
	}
	
	/**
	 * @return Rounds private var <b>state</b>
	 */
	public char getState() {
		return roundsState;
	}

	/** Set Rounds private var <b>state</b>
	 */
	public void setState(char state) {
		this.roundsState = state;
	}
	

	/**
	 * This method return the next round that can be played. If rounds are not started or all are played, sets the
	 * finished state and returns null.
	 * @return null is all rounds is played, else return the new RoundData
	 */
	public RoundData nextRound() {
		RoundData ret=null;
		// Returns null and sets FINISHED when the state is not STARTED or every round has been
		// handed out.
		if (this.roundsState==ROUNDS_STATE_STARTED  && currentRound<getNumRounds() ) {
			// Post-increment: starting at 0, this returns rounds[0] and leaves currentRound at 1.
			// getCurrentRoundData then refers to the following entry.
			currentRound++;
			ret=rounds[currentRound-1];
		} else {
			setState(ROUNDS_STATE_FINISHED);
		}
		return ret;
	}
	
	public RoundData getCurrentRoundData() {
		// Throws once currentRound has reached rounds.length, after the last nextRound or after a
		// fully decided refresh.
		return rounds[currentRound];
	}

	/**
	 * Game round is run again: must to be finished.
	 */
	public void goBackRound() {
		// Stops at 0, so repeated calls never give a negative index.
		if (currentRound>0) {
			currentRound--;
		} 
	}
	
	/**
	 * Set new active round idx. pointer in roundArray to active round to play/finished
	 * @param currentRound the active round
	 */
	public void setCurrentRound(int currentRound) {
		this.currentRound = currentRound;
	}

	/**
	 *  
	 * @return Index of active round
	 */
	public int getCurrentRoundIdx() {
		return currentRound;
	}

	/**
	 * @return the rounds
	 */
	public RoundData[] getRounds() {
		return rounds;
	}


	/**
	 * @return the number of rounds == rounds[].length
	 */
	public int getNumRounds() {
		return rounds.length;
	}

	/**
	 * Positions in the int array stored under StaticGameRes.bundle_turn_game_prop. The reader must
	 * use the same positions.
	 */
	public static final int EXTRAS_NUM_COLORS=0;
	public static final int EXTRAS_NUM_X=1;
	public static final int EXTRAS_NUM_Y=2;
	public static final int EXTRAS_BOX_SIZE=3;
	public static final int EXTRAS_GAME_TYPE=4;
	public static final int EXTRAS_PID0=5;
	public static final int EXTRAS_PID1=6;
	public static final int EXTRAS_ROUND_LEVEL=7;
	
	
	public Bundle putCurrentRoundDataToExtras(RoundData r) {
		// Sized from the highest index, 7+1=8. A new key must stay below the last index or become
		// the new last.
		int[] ret= new int[EXTRAS_ROUND_LEVEL+1];
		ret[EXTRAS_NUM_COLORS]=gameProp.numColors;
		ret[EXTRAS_NUM_X]=gameProp.fieldProp.numBoxX;
		ret[EXTRAS_NUM_Y]=gameProp.fieldProp.numBoxY;
		ret[EXTRAS_BOX_SIZE]=gameProp.boxSize;
		// Stores the enum ordinal, so reordering the field type enum changes what stored values
		// mean.
		ret[EXTRAS_GAME_TYPE]=gameProp.gameFieldType.ordinal();
		ret[EXTRAS_PID0]=r.players_id[0];
		ret[EXTRAS_PID1]=r.players_id[1];
		ret[EXTRAS_ROUND_LEVEL]=r.level;
		Bundle retBundle=new Bundle();
		retBundle.putIntArray(StaticGameRes.bundle_turn_game_prop, ret);
		return retBundle;
		
	}


}
