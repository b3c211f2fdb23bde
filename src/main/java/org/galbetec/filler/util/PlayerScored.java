/*
 * Holds a player's score, fills, win/loss counts and a tiebreak value. Instances sort best-first,
 * and they compare equal by pid, score, fills and addValueForSorting.
 */
package org.galbetec.filler.util;

import org.galbetec.filler.res.StaticGameRes;

public class PlayerScored implements Comparable<PlayerScored>{
	public int score=0;
	public int pid=-1;
	public int fills=0;
	/**
	 * A two-entry array: winloss[0] and winloss[1] are printed as "w/l".
	 */
	public int winloss[]	=	new int[2];
	public int addValueForSorting=0;
	public PlayerScored(int pid, int score) {
		super();
		this.pid = pid;
		this.score = score;
		this.fills = 0;
		this.addValueForSorting = 0;
	}
	public PlayerScored(int pid, int score, int fills) {
		super();
		this.pid = pid;
		this.score = score;
		this.fills = fills;
		this.addValueForSorting = 0;
	}
	public PlayerScored(int pid, int score, int fills, int winloss[] ) {
		super();
		this.pid = pid;
		this.score = score;
		this.fills = fills;
		// The array is cloned, so later changes to the caller's array do not affect this instance.
		this.winloss = winloss.clone();
		this.addValueForSorting = 0;
	}
	public PlayerScored(PlayerScored ps) {
		super();
		this.pid = ps.pid;
		this.score = ps.score;
		this.fills = ps.fills;
		this.winloss = ps.winloss.clone();
		this.addValueForSorting = ps.addValueForSorting;
	}
	/**
	 * Overwrites every field from ps, including a cloned winloss, so this object can be reused in
	 * place.
	 */
	public void putPlayerScoreed(PlayerScored ps)
	{
		this.pid = ps.pid;
		this.score = ps.score;
		this.fills = ps.fills;
		this.winloss = ps.winloss.clone();
		this.addValueForSorting = ps.addValueForSorting;
	}
	@Override
	public String toString() {
		// pid must be a valid index into StaticGameRes.players.
		return StaticGameRes.players[pid].getName()+":"+score+", fills=["+fills+"], winloss=["+
	this.winloss[0] +"/"+ this.winloss[1]+"], addValue=["+this.addValueForSorting+"]";
	}
	@Override
	public boolean equals(Object o) {
		// winloss is ignored, matching hashCode, so the equals/hashCode contract holds.
		return o==null?false:((pid!=((PlayerScored)o).pid) || (score!=((PlayerScored)o).score)||
				(fills!=((PlayerScored)o).fills) || (addValueForSorting!=((PlayerScored)o).addValueForSorting) )?false:true;
	}
	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new int[]{pid, score, fills, addValueForSorting});
	}
	/**
	 * Orders descending by score, then fills, then addValueForSorting. Scores 10 and 7 give
	 * -(10-7) = -3, so the 10 sorts first.
	 */
	@Override
	public int compareTo(PlayerScored another) {
		if( this.score!=another.score)
		{
			return -(this.score-another.score);
		}
		if(this.fills!=another.fills)
		{
			return -(this.fills-another.fills);
		}
		return -(this.addValueForSorting-another.addValueForSorting);
	}
	
}
