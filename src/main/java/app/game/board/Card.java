package app.game.board;

import java.util.Vector;

/**
 * A meld (type 1 kong, 2 chow, 3 pong), a pending claim (type 4 with its options, then the
 * chosen type: 0 pass, 1 kong, 2 chow, 3 pong, 5 win) or a player's action (0 discard, 1 kong,
 * 2 chow, 3 pong, 5 win, 6 ready).
 */
public class Card {
	public int type;
	public int tile = -1;
	public int[] tiles = {};
	public boolean exposed;
	public int seat;
	public Vector<Integer> options = new Vector<Integer>();

	public boolean hasWinOption() {
		return options.contains(15);
	}

	public void setKong(int tile) {
		type = 1;
		this.tile = tile;
		tiles = new int[] { tile, tile, tile, tile };
	}

	public void setPong(int tile) {
		type = 3;
		this.tile = tile;
		tiles = new int[] { tile, tile, tile };
		exposed = true;
	}

	public void setChow(int[] chow) {
		type = 2;
		tile = chow[0];
		tiles = chow.clone();
		exposed = true;
	}

	/** 0 to 2 the suits, 3 dragons (27-29), 4 winds (30-33), 5 for no tile (-1). */
	public static int categoryOf(int tile) {
		if (tile < 0) {
			return 5;
		}
		if (tile < 27) {
			return tile / 9;
		}
		return tile < 30 ? 3 : 4;
	}
}
