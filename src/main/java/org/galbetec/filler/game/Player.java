package org.galbetec.filler.game;

import android.graphics.Bitmap;

import org.galbetec.filler.ai.VirtualMind;

/**
 * Holds a player's name, info, bitmaps and mind. The setters store the given objects as they are.
 */
public class Player
{
	private static final String TAG="DEBUG_PLAYER";
	/**
	 * Players name. 
	 */
	private String name=null;
	
	/**
	 * Id used by the Filler engine.
	 * ID 0 Player is strictly restricted for Human Player. 
	 */
	private int id=-1;

	/**
	 * Player about and other info.
	 */
	private String info=null;
	
	/**
	 * Player resource based bitmap.
	 */
	private Bitmap playerBitmap=null;
	
	/** 
	 * This bitmap will be sized down to 1/4 painting surface.
	 */
	private Bitmap playerBitmapSmall=null;
	
	/**
	 * VirtualMind object for player
	 */
	private VirtualMind mind=null;
	
	/**
	 * New object for Player. 
	 * @param playerId id of player
	 * @param name name of player
	 * @param info text about player
	 */
	public Player(int playerId,String name,String info) 
	{
		this.name=name;
		this.info=info;
		this.id=playerId;
	}

	/**
	 * Set new VirtualMind for player aka "Player Brain".
	 * @param mind new mind
	 */
	public void setMind(VirtualMind mind) {
		this.mind = mind;
	}

	/**
	 * @return VirtualMind object for player.
	 */
	public VirtualMind getMind() {
		return mind;
	}

	/**
	 * @return PlayerID-1 id used by engine filler
	 */
	public int getPid() {
		// Engine index is one below id. Players are built with id i+1, so the player built with id
		// 1 gets pid 0, matching its place in StaticGameRes.players.
		return id-1;
	}
	
	/**
	 * @return ID of player (not engine id= (ID-1) )
	 */
	public int getId() {
		return id;
	}

	/**
	 * Changing id also shifts getPid, since pid is always computed as id-1.
	 */
	public void setId(int id) {
		this.id=id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info=info;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name=name;
	}
	
	public Bitmap getPlayerBitmap() {
		return playerBitmap;
	}

	/**
	 * Set players bitmap used for drawing in game lists. See also setPlayerBitmapSmall
	 * @param playerBitmap
	 */
	public void setPlayerBitmap(Bitmap playerBitmap) {
		// Only the full bitmap is set when players are loaded; the small bitmap stays null until
		// setPlayerBitmapSmall is called.
		this.playerBitmap = playerBitmap;
	}

	/**
	 * This bitmap must be rescaled to 1/4 from orig size.
	 * @return playerBitmapSmall Player<->Game resource based bitmap
	 */
	public Bitmap getPlayerBitmapSmall() {
		return playerBitmapSmall;
	}

	/**
	 * This bitmap must be rescaled to 1/4 from orig size.
	 * @param playerBitmapSmall
	 */
	public void setPlayerBitmapSmall(Bitmap playerBitmapSmall) {
		this.playerBitmapSmall = playerBitmapSmall;
	}

	@Override
	public String toString() {
		return "class.Player: name=["+name+"], id=["+id+"]";
	}
	

}
