/*
 * Runs the host's lobby on top of MahjongScene's joiner screen. It reuses that screen's buttons as
 * setting toggles, registers itself as the network listener and adds the host as session 1. It
 * then broadcasts the lobby, and MahjongScene also draws it here. Joins, leaves and each tap on a
 * toggle edit the GameBean or the session list and broadcast again. index tracks the state: 2
 * lobby, 3 error and 4 leaving. Only state 2 handles its own taps.
 */
package app.game.board;

import android.view.MotionEvent;
import android.graphics.Canvas;

import com.game.core.GameBean;

import app.net.server.Entry;
import app.net.server.Message;
import common.util.pool.MessagePool;
import game.render.sprite.BlinkSprite;

/**
 * The host's lobby, the host's side of MahjongScene: it starts the server, lists the host (id 1)
 * and each joiner, sends the lobby (type 3) to all on each change, lets the host set what
 * GameBoard reads from the GameBean, and its start button enters GameBoard (6).
 */
public class ReadyScene extends MahjongScene {
	public BlinkSprite startButton;

	public ReadyScene(GameBean game) {
		super(game);
	}

	@Override
	public void onEnter() {
		// MahjongScene's setup runs first, because the buttons and views restyled below are its
		// fields.
		super.onEnter();
		int[] bounds = { 0, 0, 240, 90 };
		BlinkSprite[] buttons = { discardButton, pongButton, claimButton, okButton, cancelButton };
		// Frames pair with the buttons by index; all five get the same 240 x 90 hit box.
		int[] frames = { 9, 10, 20, 14, 15 };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setFrame(frames[i]);
			buttons[i].setSourceBounds(bounds);
		}
		// These bounds are centred on the origin, so the tally and point views are hit within 80
		// across and 50 up or down of it.
		handTileView5.setSourceBounds(new int[] { -80, -50, 80, 50 });
		handTileView6.setSourceBounds(new int[] { -80, -50, 80, 50 });
		for (int i = 0; i < handViews.length; i++) {
			handViews[i].setSourceBounds(new int[] { 0, 0, 100, 100 });
		}
		startButton = new BlinkSprite(game);
		startButton.setOrigin(new int[] { 960, 40 });
		startButton.setSourceBounds(new int[] { 0, 0, 300, 100 });
		startButton.setFrame(2);
		// From here on, SocketServer's reads arrive in this class's onMessage and onError.
		netClient.listener = this;
		Entry host = new Entry();
		host.id = 1;
		host.name = game.userName;
		host.color = game.userColor;
		// The host is kept under session 1, the same id sendLobby passes to MahjongScene's
		// onMessage.
		netClient.sessions.put(1, host);
		netClient.start();
		// State 2 is the one in which onTouch handles the lobby controls itself.
		index = 2;
		sendLobby();
	}

	@Override
	public void onMessage(Message msg, int session) {
		// A join (type 1) stores the joiner's name from text and colour from value under its
		// session id, so a second join on the same session replaces the entry.
		if (msg.type == 1) {
			Entry entry = new Entry();
			entry.id = session;
			entry.name = msg.text;
			entry.color = msg.value;
			netClient.sessions.put(session, entry);
		} else if (msg.type == 2) {
			// A leave drops the session, its client and its pending task, so nothing queued is
			// sent to it later.
			netClient.sessions.remove(session);
			netClient.clients.remove(session);
			netClient.tasks.remove(session);
		} else {
			// Other message types change nothing, so no lobby is sent.
			return;
		}
		sendLobby();
	}

	@Override
	public void onError(int code) {
		// Leaving state 2 hands every later touch to MahjongScene.
		index = 3;
		tipView.setFrame(2);
	}

	/** Sends the lobby to every joiner and shows it here through MahjongScene's own code. */
	public final void sendLobby() {
		Message msg = MessagePool.obtain(3);
		msg.readyEnabled = game.readyEnabled;
		msg.kongClaims = game.kongClaims;
		// flowersEnabled is the inverse of altRules, matching ALT_TILE_SET, which has no flower
		// tiles 34 to 41.
		msg.flowersEnabled = !game.altRules;
		msg.tallyFactor = game.tallyFactor;
		msg.pointFactor = game.pointFactor;
		msg.roundWind = game.roundWind;
		msg.streak = game.streak;
		msg.round = game.round;
		msg.hands = game.players;
		msg.sessions = netClient.sessions;
		netClient.broadcast(msg);
		// Passing the same message as session 1 makes the host's screen show the lobby the way a
		// joiner's does.
		super.onMessage(msg, 1);
	}

	@Override
	public void onTouch(float loc_x, float loc_y, MotionEvent event) {
		int x = (int) loc_x;
		int y = (int) loc_y;
		// Outside the lobby state, or for move and release events, MahjongScene handles the touch.
		if (index != 2 || event.getAction() != MotionEvent.ACTION_DOWN) {
			super.onTouch(loc_x, loc_y, event);
			return;
		}
		if (startButton.contains(x, y)) {
			game.screen = 6;
			// Start returns before sendLobby, so no lobby is sent for it.
			return;
		}
		if (discardButton.contains(x, y)) {
			game.altRules = !game.altRules;
		} else if (pongButton.contains(x, y)) {
			game.readyEnabled = !game.readyEnabled;
		} else if (claimButton.contains(x, y)) {
			game.kongClaims = !game.kongClaims;
		} else if (okButton.contains(x, y)) {
			// round and roundWind cycle 0 to 3, for example 3 becomes 0.
			game.round = (game.round + 1) % 4;
		} else if (cancelButton.contains(x, y)) {
			game.roundWind = (game.roundWind + 1) % 4;
		} else if (handTileView5.contains(x, y)) {
			// The factor cycles 1 to 9: 3 % 9 + 1 gives 4, and 9 % 9 + 1 gives 1.
			game.tallyFactor = game.tallyFactor % 9 + 1;
		} else if (handTileView6.contains(x, y)) {
			game.pointFactor = game.pointFactor % 9 + 1;
		} else {
			for (int i = 0; i < handViews.length; i++) {
				if (handViews[i].contains(x, y)) {
					// The tapped player moves to the next wind and the one sitting there takes
					// its place.
					int seat = game.players[i].seat;
					// For example, if player i sits at seat 1, the player at seat 2 moves to seat
					// 1 and player i takes seat 2, so the four seats stay a permutation.
					int next = (seat + 1) % 4;
					for (HandInfo other : game.players) {
						if (other.seat == next) {
							other.seat = seat;
						}
					}
					game.players[i].seat = next;
				}
			}
		}
		// Every press that reaches here, including one that hits nothing, sends the lobby again.
		sendLobby();
	}

	@Override
	public void onKey(int key) {
		// Key 7 comes from the yes button of MahjongActivity's leave dialog; joiners get a leave
		// message (type 2) and the state becomes 4.
		if (key == 7) {
			tipView.setFrame(1);
			netClient.broadcast(MessagePool.obtain(2));
			index = 4;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after MahjongScene so the start button lies above its views.
		startButton.draw(canvas);
	}
}
