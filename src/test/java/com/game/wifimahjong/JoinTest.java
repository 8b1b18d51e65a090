/*
 * Runs the app as a joiner against a host board built inside the test, passing packets by hand.
 * tick advances the host, sends its queued tasks over the network to the app and lets the app run,
 * while record captures what the app sends back. Both tests enter an address through the join
 * dialog and wait for the lobby to connect. The second test then plays until the joiner must
 * discard. It checks that an illegal card leaves the host where it is, that the app's discard
 * moves it on, and that the app leaves once the host has left.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;
import java.util.Vector;

import com.game.core.GameBean;

import app.game.board.Card;
import app.game.board.GameBoard;
import app.game.board.MahjongScene;
import app.game.board.StageScene;
import app.net.server.ClientInfo;
import app.net.server.Entry;
import app.net.server.Message;
import app.net.server.SceneListener;
import app.net.server.SocketServer;
import app.net.server.Task;
import app.net.server.Worker;
import common.util.pool.MessagePool;

/**
 * The app joins a host at 127.0.0.1. The host is a GameBoard in this test whose packets are sent
 * to the app's port 9909; the app's own packets to the host come back to that port, where a
 * Recorder keeps its actions for the host board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JoinTest {
	@After
	public void freePort() {
		AppDriver.release();
	}

	/**
	 * Only the second test sets joiner, actions and board; the first never calls record or tick.
	 */
	AppDriver app;
	SocketServer joiner;
	Recorder actions;
	GameBoard board;

	void record() {
		// Installs a Recorder around the current scene only once; later calls keep the same
		// recorder and its queue.
		if (!(joiner.listener instanceof Recorder)) {
			actions = new Recorder((SceneListener) app.activity.view.scene, 5);
			joiner.listener = actions;
		}
	}

	/** One host tick: its packets go to the app, then the app runs for a tick. */
	void tick() throws InterruptedException {
		board.update(30);
		board.onExit();
		Vector<Task> sent = new Vector<>();
		// Tasks are copied out and the queue cleared before sending, so each packet leaves once
		// and a later tick does not resend it.
		for (int i = 0; i < board.messenger.tasks.size(); i++) {
			sent.add(board.messenger.tasks.valueAt(i));
		}
		board.messenger.tasks.clear();
		for (Task task : sent) {
			new Worker(null).send(task);
		}
		// The real sleep gives the app's socket thread time to read before the app's looper is
		// advanced.
		Thread.sleep(10);
		app.waitMs(30);
		record();
	}

	GameBoard host(GameBean phone) {
		GameBean host = new GameBean();
		host.drawableCache = phone.drawableCache;
		host.paintFactory = phone.paintFactory;
		host.sounds = phone.sounds;
		host.handler = phone.handler;
		host.server = new SocketServer();
		host.server.worker = new Worker(host.server);
		Entry entry = new Entry();
		entry.id = 2;
		entry.name = "Joiner";
		host.server.sessions.put(2, entry);
		ClientInfo address = new ClientInfo();
		address.address = "127.0.0.1";
		address.slot = 2;
		host.server.clients.put(2, address);
		// Seats are swapped so the joiner's hand is hands[1], which the test later compares with
		// the app's first slot row.
		host.players[0].seat = 1;
		host.players[1].seat = 0;
		GameBoard board = new GameBoard(host);
		board.onEnter();
		// Set after onEnter, so only random draws made after entering use the fixed seed.
		board.gameState.random = new Random(7);
		return board;
	}

	@Test
	public void aJoinerLeavingTheLobbyLeavesThoughTheGameStarts() throws Exception {
		app = new AppDriver();
		app.tap(640, 400);
		app.tap(830, 360);
		app.type("127.0.0.1");
		MahjongScene lobby = (MahjongScene) app.activity.view.scene;
		// The lobby must reach index 1 before its server is checked and its listener replaced.
		assertTrue(app.until(() -> lobby.index == 1));
		AppDriver.listening(app.activity.game.server);
		// The app's own leave message comes back to it here; the recorder keeps it from the lobby.
		app.activity.game.server.listener = new Recorder(lobby, 2);
		app.back();
		app.ok();
		// Leaving sets lobby index 5 at once, and the game state sent afterwards must not keep the
		// app from reaching scene 2.
		assertEquals(5, lobby.index);
		Message state = MessagePool.obtain(4);
		state.sessions = NetworkTest.sessions();
		state.room = NetworkTest.room();
		NetworkTest.send(state);
		assertTrue(app.until(() -> app.scene() == 2));
	}

	@Test
	public void aJoinerReachesItsTableAndItsDiscardReachesTheHost() throws Exception {
		app = new AppDriver();
		app.tap(640, 400);
		app.tap(830, 360);
		// An empty address keeps scene 4; a real one moves on to scene 5.
		app.type("");
		assertEquals(4, app.scene());
		app.type("127.0.0.1");
		assertEquals(5, app.scene());
		joiner = app.activity.game.server;
		MahjongScene lobby = (MahjongScene) app.activity.view.scene;
		assertTrue(app.until(() -> lobby.index == 1));
		AppDriver.listening(app.activity.game.server);
		record();
		Message info = MessagePool.obtain(3);
		info.readyEnabled = true;
		info.tallyFactor = 3;
		info.hands = app.activity.game.players;
		info.sessions = NetworkTest.sessions();
		NetworkTest.send(info);
		assertTrue(app.until(() -> lobby.index == 2));
		assertEquals("Ann", lobby.tableView.items.get(2).name);
		// The text shows the tallyFactor 3 sent above.
		assertEquals("3", lobby.handTileView5.text);

		board = host(app.activity.game);
		// Runs up to 3000 ticks, stopping once the host is at index 21 and the app is in scene 7
		// at state 16.
		for (int i = 0; i < 3000 && !(board.index == 21 && app.state() == 16 && app.scene() == 7); i++) {
			tick();
			Message claim = actions.messages.poll();
			if (claim != null) {
				// Messages from the app are handed to the host as coming from slot 2.
				board.onMessage(claim, 2);
			} else if (app.scene() == 7 && (app.state() == 17 || app.state() == 18)) {
				StageScene stage = (StageScene) app.activity.view.scene;
				// Same last-item tap as in the hosted game, here on the stage selector.
				app.tap(560 + 130 * (stage.selector.items.size() - 1) + 60, 600);
			}
		}
		assertEquals(7, app.scene());
		assertEquals(21, board.index);
		StageScene stage = (StageScene) app.activity.view.scene;
		assertEquals(board.gameState.hands[1].size(), stage.slotRows[0].size());
		app.waitMs(1000);
		app.shot("joined-table");

		Card wrong = new Card();
		wrong.tile = 41;
		Message illegal = MessagePool.obtain(5);
		illegal.card = wrong;
		// A card with tile 41 leaves the host at index 21 and queues a reply for slot 2.
		board.onMessage(illegal, 2);
		assertEquals(21, board.index);
		assertNotNull(board.messenger.tasks.get(2));

		// The cursor's tile is read before the drag, so the check below compares against the tile
		// that was dropped.
		int drawn = stage.cursor.tile;
		app.drag(1100, 710, 640, 380);
		Message discard = actions.next();
		assertNotNull(discard);
		assertEquals(drawn, discard.card.tile);
		board.onMessage(discard, 2);
		assertNotEquals(21, board.index);
		assertEquals(drawn, board.gameState.selectedTile);

		// The host leaves; a room state that comes while the scene closes does not keep it open.
		NetworkTest.send(MessagePool.obtain(2));
		assertTrue(app.until(() -> app.state() == 20));
		app.back();
		assertEquals(22, app.state());
		// Sends the host's queued packets while the app's scene is closing.
		tick();
		assertTrue(app.until(() -> app.scene() == 2));
	}
}
