package app.game.board;

import java.util.Vector;

/**
 * Plain holder of one room's state; MahjongScene keeps the instance from a type 4 message as the
 * only seat-cache entry.
 */
public class RoomState {
	public int roomId;
	public String[] names;
	public int stateCode;
	public int roundNumber;
	public int score;
	public Card[][] tiles;
	public boolean[] seenFlags;
	public int seatIndex;
	public Vector<Integer> discards;
	public int drawCount;
	public int discardCount;
	public int[] handCounts;
	public PlayerInfoData[] players;
	public int[][] meldMatrix;
	public int[][] tileMatrix;
	public Vector<int[]> melds;
	public Vector<Integer> hand;
	public boolean ready;
	public int[] playerScores;
	public TileBuilder wallInfo;
	public int dealerSeat;
	public int turnSeat;
	public int[][] waitMatrix;
	public boolean finished;
}
