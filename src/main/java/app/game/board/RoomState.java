/*
 * Holds one room snapshot as public fields and has no behaviour of its own; MahjongScene stores
 * the instance from a type 4 message as entry 0 of the seat cache.
 */
package app.game.board;

import java.util.Vector;

public class RoomState {
	public int type;
	public String[] names;
	public int wallSize;
	public int roundWind;
	public int flowerSeat;
	public Card[][] melds;
	public boolean[] readyFlags;
	public int lastDiscard;
	public Vector<Integer> options;
	public int dealerSeat;
	public int streak;
	public int[] dice;
	public PlayerInfoData[] players;
	public int[][] discards;
	public int[][] hands;
	public Vector<int[]> chowOptions;
	public Vector<Integer> kongTiles;
	public boolean exposedKong;
	public int[] seatWinds;
	public TileBuilder scoreTable;
	public int currentSeat;
	public int drawnTile;
	public int[][] flowers;
	public boolean altRules;
}
