/*
 * Holds a numeric level and its text label, and orders instances by level ascending, so sorting
 * puts lower levels first.
 */
package org.galbetec.filler.test;

class LevelData implements Comparable<LevelData>{
	public int level = -1;
	public String levelDescr="?";
	
	public LevelData(int level, String levelDescr){
		this.level=level;
		this.levelDescr=levelDescr;
	}
	
	public LevelData(LevelData o){
		this.level = o.level;
		this.levelDescr = o.levelDescr;
	}
	
	public int compareTo(LevelData another){
		return this.level-another.level; 
	}
}
