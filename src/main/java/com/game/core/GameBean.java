package com.game.core;

import android.os.Handler;

import app.bitmap.PaintFactory;
import app.bitmap.SoundManager;
import app.bitmap.TileDrawableCache;
import app.game.board.HandInfo;
import app.game.board.SeatCache;
import app.net.server.SocketServer;
import com.game.wifimahjong.GameView;

/**
 * What every scene shares: the caches, the sound, the network, the host's settings and the
 * match record of the four seats.
 */
public class GameBean {
	public TileDrawableCache drawableCache;
	public PaintFactory paintFactory;
	public SoundManager sounds;
	public SocketServer server;
	public SeatCache seatCache;
	public Handler handler;
	public GameView gameView;
	/** The scene on screen (SceneManager's numbers). */
	public int screen = 1;
	public boolean soundEnabled = true;
	/** On a joiner, the host's address. */
	public String hostAddress = "";
	/** The player's own name and colour. */
	public String userName = "";
	public int userColor;
	public int roundWind;
	public int round;
	public int streak;
	public boolean readyEnabled = true;
	public boolean altRules;
	public boolean kongClaims = true;
	public int tallyFactor = 1;
	public int pointFactor = 1;
	public HandInfo[] players = new HandInfo[4];

	public GameBean() {
		for (int i = 0; i < players.length; i++) {
			players[i] = new HandInfo();
			players[i].seat = i;
		}
	}
}
