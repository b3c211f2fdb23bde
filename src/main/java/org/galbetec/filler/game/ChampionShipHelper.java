/*
 * Runs a knockout championship made of levels of two-player rounds, with the final at level 0 and
 * play moving down from the highest level. Callers report each finished game through
 * processRoundResults or processRoundResultsForFFA, which store the winner, step to the next round
 * and, when a level ends, fill the next lower level's rounds from that level's results. The static
 * and instance scoring methods turn the rounds' winners into points, win/loss counts and fill
 * margins per player id. currentLevel and championshipState are the shared cursor and the end flag
 * that these steps advance.
 */
package org.galbetec.filler.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.galbetec.filler.util.PlayerScored;

public class ChampionShipHelper {
	
	// CONSTANTS	
	public final static String TAG = "DBG_ChampionShipHelper";
	
	// CHAMPIONSHIP STATES
	// state finished
	public final static char CHAMPIONSHIP_STATE_FINISHED = 'f';
	// state started
	public final static char CHAMPIONSHIP_STATE_STARTED = 's';
	// rounds of each championship level, the final is at level 0
    private RoundHelper[] championat = null;
    /**
     * Index into championat of the level being played; it counts down, and level 0 is the final.
     */
    private int currentLevel = 0;
    // championship state, 'u' while unknown
    private char championshipState = 'u';
    /**
     * Set from inside the constructor's loop, so an empty championatData leaves it null.
     */
    private GameProperties gameProperties = null;
    
    /**
     * Builds one RoundHelper per map entry, in the map's values() iteration order, and gives each
     * the same GameProperties; the map keys are not used.
     */
    public ChampionShipHelper(HashMap<Integer, ArrayList<RoundData> >  championatData, GameProperties gameProperties) {
    	championat = new RoundHelper[championatData.size()];
    	int counter = 0;
    	for (ArrayList<RoundData> tmp: championatData.values()) {
    		RoundData[] data = new RoundData[tmp.size()];
    		int counter_tmp = 0;
    		for (RoundData round: tmp) {
    			data[counter_tmp] = round;
    			counter_tmp++;
    		}
    		championat[counter] = new RoundHelper(data, gameProperties);
    		this.gameProperties = gameProperties;
    		counter++;
    	}
    }
    
    public GameProperties getGameProperties() {
    	return this.gameProperties;
    }    
    
    /**
     * Returns {wins, losses} for pid over the decided rounds (winner > -1) of one level; a round
     * where pid is in neither slot adds nothing.
     */
    public static int[] getWinLostForPlayer(RoundHelper roundHelper, int pid) {
    	int[] ret = new int[2];
    	
    	// for each round
    	final RoundData[] rd = roundHelper.getRounds();
    	for (RoundData round: rd) {
    		if (round.winner > -1) {
    			int[] pids = round.players_id;
    			// draw game		
    			if (pids[0] == pids[1]) {
    				ret[0]++;
    				ret[1]++;
    			} else {
    				int id = -1;
    				if (pid == pids[0]) {
    					id = 0;
    				}
    				
    				if (pid == pids[1]) {
    					id = 1;
    				}
    				
    				if (id > -1 && id < 2) {
	    				if (id == round.winner) {
	    					ret[0]++;
	    				} else {
	    					ret[1]++;
	    				}
    				}
    			}
    		}
    	}
    	return ret;
    }
    
    /**
     * Sums the per-level {wins, losses} over every level, so the result covers the whole
     * championship.
     */
    public static int[] getWinLostForPlayer(ChampionShipHelper chmpHelper, int pid) {
    	int[] ret = new int[2]; 
    	
    	for (RoundHelper rh: chmpHelper.getChampionatData()) {
    		final int[] tmp = getWinLostForPlayer(rh, pid);
    		ret[0] += tmp[0];
    		ret[1] += tmp[1];
    	}
    	return ret;
    }
    
    /**
     * Scores one level: each decided round gives the winner 10 and the loser -2, counts a win or
     * loss, and adds the round's score margin to the winner's fills.
     */
    public static void processScorePlayersInThisGameEx(PlayerScored[] scoredPlayers, RoundHelper roundHelper) {
    	// set score for each AI
		HashMap<Integer, PlayerScored> pid2PlayerScored = new HashMap<Integer, PlayerScored>();
		
		//for each round
		final RoundData[] rd = roundHelper.getRounds();
		for (RoundData round: rd) {
    		// create cache of players 
    		for (Integer pid: round.players_id) {
		    	// Every id that plays gets an entry, so a player with only undecided rounds still
		    	// ends with score 0.
		    	if (pid2PlayerScored.containsKey(pid) == false) {
		    		pid2PlayerScored.put(pid, new PlayerScored(pid, 0));
		    	}
    		}
    		if (round.winner > -1) {
    			// Both players start at -2 and the winner gets +12 on top; for winner 1 this gives
    			// {-2, 10}.
    			final int[] addScore = {-2, -2};
				addScore[round.winner] += 12;
				
				// calc score for each player 
				for (int i = 0 ;i < 2; i++) {
					final int pid = round.players_id[i];
    				PlayerScored tmpPs = pid2PlayerScored.get(pid);
					tmpPs.score += addScore[i];
    				
    				if (round.winner == i) {
    					++tmpPs.winloss[0];
    					// The fill margin is |players_scores[0] - players_scores[1]|, so scores of
    					// 40 and 25 add 15 to the winner.
    					tmpPs.fills += Math.abs(round.players_scores[0] - round.players_scores[1]);
    				} else {
    					++tmpPs.winloss[1];
    				}
				}
    		}
    	} // end for round

    	// Copies the totals into the caller's entries by pid, then the array is ordered by
    	// PlayerScored's own compareTo.
    	for (PlayerScored player: scoredPlayers) {
    		player.putPlayerScoreed(pid2PlayerScored.get(player.pid));
    	}
    	
    	// sort
    	Arrays.sort(scoredPlayers);
		System.gc();
    }

    /**
     * Same scoring as the static version, but over the rounds of every level, so a player's totals
     * accumulate across the championship.
     */
    public void processScorePlayersInThisGameEx(PlayerScored[] scoredPlayers) {
    	// set score for each AI
		HashMap<Integer, PlayerScored> pid2PlayerScored = new HashMap<Integer, PlayerScored>();
		
		// for each level
    	for (final RoundHelper rh: championat) {
    		//for each round
	    	for(final RoundData round: rh.getRounds()) {
	    		// create cache of players 
	    		for (Integer pid: round.players_id) {
			    	if (pid2PlayerScored.containsKey(pid) == false) {
			    		pid2PlayerScored.put(pid, new PlayerScored(pid, 0));
			    	}
	    		}
	    		
	    		if (round.winner > -1) {
	    			final int[] addScore = {-2, -2};
    				addScore[round.winner] += 12;
    				// calc score for each player 
    				for (int i = 0 ;i < 2; i++) {
    					final int pid = round.players_id[i];
	    				PlayerScored tmpPs = pid2PlayerScored.get(pid);
	    				tmpPs.score += addScore[i];
	    				

	    				if (round.winner == i) {
	    					++tmpPs.winloss[0];
	    					tmpPs.fills += Math.abs(round.players_scores[0] - round.players_scores[1]);
	    				} else {
	    					++tmpPs.winloss[1];
	    				}
    				}
	    		}
	    	} // end for round
    	} // end for levels
    	
    	for (PlayerScored player: scoredPlayers) {
    		player.putPlayerScoreed(pid2PlayerScored.get(player.pid));
    	}
    	
    	// sort
    	Arrays.sort(scoredPlayers);
		
		System.gc();
    }
    
    /**
     * Lighter scoring that fills only score (10 per win, -2 per loss) for one level, with no
     * win/loss counts or fills.
     */
    public static void processScorePlayersInThisGame(PlayerScored[] scoredPlayers, RoundHelper roundHelper) {
    	// set score for each AI
		HashMap<Integer, Integer> pid2score = new HashMap<Integer, Integer>();
		
    	//for each round
		final RoundData[] rd = roundHelper.getRounds();
    	for(RoundData round: rd) {
    		// create cache of players 
    		for (Integer pid: round.players_id) {
		    	if (pid2score.containsKey(pid) == false) {
		    		pid2score.put(pid, 0);
		    	}
    		}
    		if (round.winner > -1) {
    			final int[] addScore = {-2, -2};
				addScore[round.winner] += 12;
				// calc score for each player 
				for (int i = 0 ;i < 2; i++) {
					final int pid = round.players_id[i];
    				int cval = pid2score.get(pid);
    				pid2score.put(pid, cval + addScore[i]);
				}
    		}
    	} // end for round

    	// Every pid in scoredPlayers must occur in some round: a missing key gives null, and
    	// unboxing it into score throws NullPointerException.
    	for (PlayerScored player: scoredPlayers) {
    		player.score = pid2score.get(player.pid);
    	}
    	// sort
    	Arrays.sort(scoredPlayers);
    }
    
    /**
     * Score-only totals over all levels, with the same +10/-2 rule and the same requirement that
     * each scored pid appears in a round.
     */
    public void processScorePlayersInThisGame(PlayerScored[] scoredPlayers) {
    	// set score for each AI
		HashMap<Integer, Integer> pid2score = new HashMap<Integer, Integer>();
		
		// for each level
    	for (final RoundHelper rh: championat) {
    		//for each round
    		final RoundData[] rd = rh.getRounds();
	    	for(RoundData round: rd) {
	    		// create cache of players 
	    		for (Integer pid: round.players_id) {
			    	if (pid2score.containsKey(pid) == false) {
			    		pid2score.put(pid, 0);
			    	}
	    		}
	    		if (round.winner > -1) {
	    			final int[] addScore = {-2, -2};
    				addScore[round.winner] += 12;
    				// calc score for each player 
    				for (int i = 0 ;i < 2; i++) {
    					final int pid = round.players_id[i];
	    				int cval = pid2score.get(pid);
	    				pid2score.put(pid, cval + addScore[i]);
    				}
	    		}
	    	} // end for round
    	} // end for levels
    	
    	for (PlayerScored player: scoredPlayers) {
    		player.score = pid2score.get(player.pid);
    	}
    	
    	// sort
    	Arrays.sort(scoredPlayers);
    }
    
    /**
     * Refreshes every level and leaves currentLevel at the highest-index level not yet finished;
     * with levels 0 and 1 unfinished it ends at 1, and if all are finished it stays unchanged.
     */
    public void refreshChampionshipStates() {
    	for (int level=0; level<this.championat.length; level++) {
    		this.championat[level].refreshRoundsState();
    		if (this.championat[level].isRoundFinished() == false) {
    			this.currentLevel = level;
    		}
    	} 	
    	    	
    	return;    	
    }
    
    /**
     * Knockout progress: stores the reported winner in the current round and moves to the next
     * round; after the last round it closes the level and seeds the next lower one, or ends the
     * championship after the final.
     */
    public void processRoundResults(RoundData roundData) {
    	
    	if (roundData != null) {
    		
    		final RoundHelper currentRoundHelper = championat[currentLevel];
    		RoundData currentRound = currentRoundHelper.getCurrentRoundData();
    		currentRound.winner = roundData.winner;    	
    		
    		final int max_idx_current_level = currentRoundHelper.getNumRounds();
    		final int currentRoundIdx = currentRoundHelper.getCurrentRoundIdx();
    		// With 4 rounds the index advances 0 to 3, and only the report for round 3 closes the
    		// level.
    		if (currentRoundIdx < (max_idx_current_level - 1)) {
    			// go to the next round
    			currentRoundHelper.setCurrentRound(currentRoundIdx + 1);
    		}
    		else {
    			currentRoundHelper.setState(ChampionShipHelper.CHAMPIONSHIP_STATE_FINISHED);
    			// go to the next level of this class
    			if (currentLevel > 0) {
    				
    				final RoundHelper finishedRounds =  championat[currentLevel];
    				ArrayList<Integer> winnersId = new ArrayList<Integer>();

    				// collect winners for the next rounds
    				for (int i=0; i < finishedRounds.getNumRounds(); i++) {
    					final RoundData rd = finishedRounds.getRounds()[i];
    					// Each round of the closed level must have a winner of 0 or 1, since it is
    					// used as an index into players_id.
    					winnersId.add(rd.players_id[rd.winner]);
    				}
    				// Shuffling makes the next level's pairings random rather than following the
    				// bracket order.
    				Collections.shuffle(winnersId);
    				
    				// fill up next championship level
    				goToNextLevel();
    				// goToNextLevel has just lowered currentLevel, so this is the level below the
    				// one that finished.
    				final RoundHelper newRounds = getChampionatData()[currentLevel];
    				int numRoundsD2 = winnersId.size() / 2;
    				
    				RoundData[] newRoundData = newRounds.getRounds();  
    				
    				// Pairs winner i with winner half+i; with 4 shuffled winners w0..w3 the rounds
    				// become (w0,w2) and (w1,w3), and with an odd count the last winner gets no
    				// slot.
    				for (int i=0; i < numRoundsD2; i++) {
    					newRoundData[i].players_id[0] = winnersId.get(i);
    					newRoundData[i].players_id[1] = winnersId.get(numRoundsD2+i);
    				}
    			} else 
    			{
    				this.setState(CHAMPIONSHIP_STATE_FINISHED);
    			}
    		}
    	}
    	
    }
    

    /**
     * Free-for-all variant: after the last group round it ranks the players and sends two of them
     * to the single round of the next level.
     */
    public void processRoundResultsForFFA(RoundData roundData, PlayerScored[] scoredInGame, PlayerScored[] scoredTotal) {
    	
    	if (roundData != null) {
    		
    		final RoundHelper currentRoundHelper = championat[currentLevel];
    		RoundData currentRound = currentRoundHelper.getCurrentRoundData();
    		currentRound.winner = roundData.winner;    	
    		
    		final int max_idx_current_level = currentRoundHelper.getNumRounds();
    		final int currentRoundIdx = currentRoundHelper.getCurrentRoundIdx();
    		if (currentRoundIdx < (max_idx_current_level - 1)) {
    			// go to the next round
    			currentRoundHelper.setCurrentRound(currentRoundIdx + 1);
    		}
    		else {
    			currentRoundHelper.setState(ChampionShipHelper.CHAMPIONSHIP_STATE_FINISHED);
    			// go to the next level of this class
    			if (currentLevel > 0) {
   
    				// Maps each pid to its championship total, used as the extra sort key for the
    				// in-game ranking.
    				HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    				for (PlayerScored p: scoredTotal)
    					map.put(p.pid, p.score);
    				
    				// Sorts new PlayerScored objects built from scoredInGame in a new array, so
    				// the order of the scoredInGame array itself is kept.
    				final PlayerScored[] scoredInGameAndTotal = new PlayerScored[scoredInGame.length];
    				for (int i = 0; i < scoredInGame.length; i++) {
    					scoredInGameAndTotal[i] = new PlayerScored(scoredInGame[i]);
    					scoredInGameAndTotal[i].addValueForSorting = map.get(scoredInGame[i].pid); 
    				}
    				Arrays.sort(scoredInGameAndTotal);
    				
    				ArrayList<PlayerScored> finalists = new ArrayList<PlayerScored>();
    				ArrayList<ArrayList<PlayerScored> > places = new ArrayList<ArrayList<PlayerScored> >();
    				final int maxNumOfPlaces = 2; 
    				// get two players
    				PlayerScored tmp = scoredInGameAndTotal[0];				
    				int currentPlace = 0;
    				places.add(new ArrayList<PlayerScored>());
    				places.get(0).add(tmp);
    				// Groups sorted players into places of equal rank by comparing each with the
    				// previous one; for values A > B = C > D the groups are [A], [B, C], [D].
    				for(int i = 1; i < scoredInGameAndTotal.length; i++) {
    					final PlayerScored p = scoredInGameAndTotal[i];					
    					final int val = p.compareTo(tmp);
    					if (val == 0) {
    						places.get(currentPlace).add(p);  
    					} else {
    						// A new rank after place 2 stops the loop, so at most three places are
    						// built and later players are ignored.
    						if (currentPlace >= maxNumOfPlaces)
    							break;
    						currentPlace++;
    						places.add(new ArrayList<PlayerScored>());
    						places.get(currentPlace).add(p);
    					}
    					tmp = p;
    				}
    				
    				ArrayList<PlayerScored> ap;
    				// A lone leader goes through with a random pick from place 1; a tie for first
    				// picks two at random from that tie, so at least two players are needed.
    				if (places.get(0).size() == 1) {
    					ap = places.get(1);
    					Collections.shuffle(ap);  
    					finalists.add(places.get(0).get(0));
    					finalists.add(ap.get(0));
    				} 
    				else {
    					ap = places.get(0);
    					Collections.shuffle(ap);  
    					finalists.add(ap.get(0));
    					finalists.add(ap.get(1));
    				}
    				
    				goToNextLevel();
    				final RoundHelper newRounds = getChampionatData()[currentLevel];
    				RoundData[] newRoundData = newRounds.getRounds();  

    				// Shuffles who takes slot 0 and slot 1 in the next level's first round.
    				Collections.shuffle(finalists);
					newRoundData[0].players_id[0] = finalists.get(0).pid;
					newRoundData[0].players_id[1] = finalists.get(1).pid;
					System.gc();
    			} else 
    			{
    				this.setState(CHAMPIONSHIP_STATE_FINISHED);
    			}
    		}
    	}
    	
    }
    
    public void setState(char championshipState) {
    	this.championshipState = championshipState;
    	return;
    }
    
    public char getState() {
    	return this.championshipState;
    }
    
    public boolean isFinished() {
    	if (this.championshipState == CHAMPIONSHIP_STATE_FINISHED)
    		return true;
    	else
    		return false;
    }
    
    public int getNumLevels() {
    	return this.championat.length;
    }
    
    public int getNumLevelRounds(int level) {
    	// Any level outside 0..length-1, including -1, reports 0 rounds instead of throwing.
    	if (level > -1 && level < championat.length) {
    		return championat[level].getNumRounds();
    	} else {
    		// wrong level
    		return 0;
    	}
    }
    
    public int getCurrentLevel() {
    	return this.currentLevel;
    }
    
    /**
     * Lowers currentLevel whenever it is 0 or more, so from 0 it drops to -1; only a call made at
     * -1 marks the championship finished.
     */
    public void goToNextLevel() {
    	if (this.currentLevel > -1) { 
    		--this.currentLevel;
    	} else 
    	{
    		this.setState(CHAMPIONSHIP_STATE_FINISHED);
    	}    	
    }
    
    // return current round data
    public RoundData getCurrentRoundData() {
    	// Needs currentLevel to be a valid level index; at -1 this throws
    	// ArrayIndexOutOfBoundsException.
    	return this.championat[currentLevel].getCurrentRoundData();
    }
    
    // access to underlying structure
    public RoundHelper[] getChampionatData() {
    	// Returns the internal array itself, so changes to its RoundHelpers act on this
    	// championship.
    	return this.championat;
    }

    
    public void printInfoDbgChampionship() {

    	for (RoundHelper rh: championat) {
    		// Takes the level label from the first round, so each level needs at least one round
    		// for this log line.
    		StringBuilder strRound = new StringBuilder("level="+rh.getRounds()[0].level);
    		for (RoundData rd: rh.getRounds()) {
    			strRound.append("<"+rd.players_id[0]+","+rd.players_id[1]+" : "+rd.winner+">, ");
    		}
    		Log.d(TAG, strRound.toString());
    	}
    }
    
}
