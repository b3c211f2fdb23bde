/*
 * Pairs a level number with its description and orders instances by ascending level.
 */
package org.galbetec.filler.ui.adapters;

class LevelData implements Comparable<LevelData>{
	public int level=-1;
	public String levelDescr="?";
	
	public LevelData(int level,String levelDescr){
		this.level=level;
		this.levelDescr=levelDescr;
	}
	
	public LevelData(LevelData o){
		this.level=o.level;
		this.levelDescr=o.levelDescr;
	}
	
	@Override
	public int compareTo(LevelData another) {
		// Subtraction gives the order: level 2 against level 5 returns -3.
		return this.level-another.level;
	}
}
