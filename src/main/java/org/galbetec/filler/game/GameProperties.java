/*
 * Bundles the settings a match is created with: grid size, number of colors, box size and field
 * shape; the second constructor keeps the given FieldProperties by reference, so a later
 * setFieldProperties on it shows here too.
 */
package org.galbetec.filler.game;

public class GameProperties {
	
	public int numColors = -1;
	public FieldProperties fieldProp = null; 
	public Game.GameFieldTypes gameFieldType = Game.GameFieldTypes.GAME_FIELD_SQURE;
	public int boxSize = -1;
	
	public GameProperties(int nx, int ny, int numColors, int boxSize, Game.GameFieldTypes gameFieldType) {
		this.fieldProp = new FieldProperties(nx, ny);
		this.numColors = numColors;
		this.gameFieldType = gameFieldType;
		this.boxSize = boxSize;
	}
	
	public GameProperties(FieldProperties fieldProp, int numColors, int boxSize, Game.GameFieldTypes gameFieldType) {
		this.fieldProp = fieldProp;
		this.numColors = numColors;
		this.gameFieldType = gameFieldType;
		this.boxSize = boxSize;
	}
	
}
