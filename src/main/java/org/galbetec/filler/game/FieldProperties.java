/*
 * Holds the playable grid size in cells along x and y; -1 in both means not yet set.
 */
package org.galbetec.filler.game;

public class FieldProperties {
	public int numBoxX = -1;
	public int numBoxY = -1;
	
	public FieldProperties() {
		numBoxX = -1;
		numBoxY = -1; 
	}
	
	public FieldProperties(int nx, int ny) {
		numBoxX = nx;
		numBoxY = ny;
	}
	
	public void setFieldProperties(int nx, int ny) {
		numBoxX = nx;
		numBoxY = ny;
	}	
}
