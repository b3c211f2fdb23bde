package org.galbetec.filler.game;

/**
 * This class is used as Filler game round data. It keep all data needed by a round (id_player0,id_player1,winner,pid,playable_level);
 *
 */
public class RoundData
{
	/**
	 * Bundle key for the game score.
	 */
	public static final String name_bundle_score="res_game_score";

	public int[] players_id=new int[2];
	
	/** 
	 * id of player who wins a round; none, player_0 or player_1.<br>
	 * This var can have this value:<br>
	 * P0_none -> winner=-1<br>
	 * P0_win -> winner=0 or 1 <br>
	 */
	public int winner=-1;
	
	/**
	 * Game is fired at this level. Level can be set to -1 if game is not cast in a championship.
	 */
	public int level=-1;
	
	/**
	 * game type for this round
	 */
	public Game.GameplayTypes gameType;
	
	public int[] players_scores=new int[2];
	
	/**
	 * Copies array elements into this object's own arrays, so later changes to r's arrays do not
	 * reach the copy. r's arrays need at least two entries.
	 */
	public RoundData(RoundData r) {
		this.players_id[0]=r.players_id[0];
		this.players_id[1]=r.players_id[1];
		this.winner=r.winner;
		this.level=r.level;
		this.gameType=r.gameType;
		players_scores[0]=r.players_scores[0];
		players_scores[1]=r.players_scores[1];
	}

	/** Round data object. Creates the rounds 
	 * @param ia_players_id players id
	 * @param winner_pid player id, -1 if not decided
	 * @param gameType see GameplayTypes
	 * @param level game is fired at this level. Set to -1 if game is not cast in a championship.
	 */
	public RoundData(int[] ia_players_id, int winner_pid, Game.GameplayTypes gameType,int level) {
		super();
		// The caller's array is stored by reference, so later writes to it show up in this round.
		this.players_id=ia_players_id;
		this.winner=winner_pid;
		this.gameType=gameType;
		this.level=level;
		// Scores start at zero; the five-argument constructor replaces them afterwards.
		players_scores[0]=0;
		players_scores[1]=0;
	}

	public RoundData(int[] players_id, Game.GameplayTypes gameType) {
		this.players_id=players_id;
		this.winner=-1;
		this.level=-1;
		this.gameType=gameType;
		players_scores[0]=0;
		players_scores[1]=0;
	}

	/**
	 * @param ia_players_id
	 * @param winner_player_idx
	 * @param type
	 * @param level
	 * @param ia_players_scores
	 */
	public RoundData(int[] ia_players_id, int winner_player_idx, Game.GameplayTypes type, int level,
			int[] ia_players_scores) {
		this(ia_players_id,winner_player_idx,type,level);
		// Cloned after the delegated constructor has zeroed the default array, so the given scores
		// win and the caller's array stays separate.
		this.players_scores=ia_players_scores.clone();
	}
	
	public void setPlayersScores(int[] ia_score) {
		//FIXME Error control. Check array size?
		this.players_scores=ia_score.clone();
	}

	/**
	 * See if the human player plays this round.
	 * @return true if one of the players of this round has id 0
	 */
	public boolean isHumanRound() {
		// Checks every entry of players_id, not just the first two.
		for (int i:players_id) {
			if (i==0)
				return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		String ret="{";
		ret=ret+"["+players_id[0]+", "+players_id[1]+"], w="+winner+", t="+gameType+", level="+level;
		return ret;
	}
	
	
	
}
