/*
 * Builds a tiered set of rounds with random pairings: level i holds 2 to the power i rounds, and
 * each round pairs two player indices drawn at random from StaticGameRes.players, so both sides
 * can be the same player.
 */
package org.galbetec.filler.test;

import java.util.Random;

import org.galbetec.filler.game.Game;
import org.galbetec.filler.game.RoundData;
import org.galbetec.filler.res.StaticGameRes;

class MatchData{
	public RoundData[][]  rounds = null;
	public LevelData[] levels=null;
	
	
	public MatchData(int numLevels){
		int i,j,numRounds;
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		rounds = new RoundData[numLevels][];
		levels=new LevelData[numLevels];
		for(i=numLevels-1;i>-1;--i){
			// Levels are filled from the deepest down; for example, with numLevels 3, level 2 gets
			// 4 rounds, level 1 gets 2 and level 0 gets 1.
			numRounds=(int)(Math.pow(2,i));
			levels[i]=new LevelData(i,"level-"+i);
			rounds[i]=new RoundData[numRounds];
			for(j=0;j<numRounds;++j){
				rounds[i][j]=new RoundData(
						new int[]{random.nextInt(StaticGameRes.players.length),random.nextInt(StaticGameRes.players.length)},-1,Game.GameplayTypes.GAMEPLAY_TURNAMENT,i);
			}
		}
	}
}
