/*
 * Exercises the socket layer on port 9909. Messages are sent through a Worker, read back by a
 * SocketServer whose listener is a Recorder, and compared byte for byte. Helpers build a join, a
 * one-entry session list and a filled-in room state. Other tests cover a cut-off packet, the score
 * table after transport, a port already taken, and the host lobby and table adding, dropping and
 * replacing a joined player. Each test frees the port afterwards.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import app.game.board.Card;
import app.game.board.GameBoard;
import app.game.board.HandInfo;
import app.game.board.Pair;
import app.game.board.PlayerInfoData;
import app.game.board.RoomState;
import app.game.board.TileBuilder;
import app.net.server.ClientInfo;
import app.net.server.Entry;
import app.net.server.Message;
import app.net.server.SocketServer;
import app.net.server.Task;
import app.net.server.Worker;
import common.util.pool.MessagePool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {
	@After
	public void freePort() {
		AppDriver.release();
	}

	/** Sends a message to 127.0.0.1:9909 as a peer's phone would. */
	static void send(Message message) {
		ClientInfo local = new ClientInfo();
		local.address = "127.0.0.1";
		new Worker(null).send(new Task(local, message));
	}

	/** A server on port 9909 that keeps every message it reads. */
	static Recorder listen(SocketServer server) {
		// Stops any app left by an earlier test so this server can bind the port.
		AppDriver.release();
		Recorder recorder = new Recorder(null, 0);
		server.listener = recorder;
		server.start();
		// Returns once the socket is open or the thread has ended, so a send right afterwards does
		// not race the bind.
		AppDriver.listening(server);
		return recorder;
	}

	static Message join(String name) {
		Message join = MessagePool.obtain(1);
		join.text = name;
		join.value = 0xff336699;
		return join;
	}

	static SparseArray<Entry> sessions() {
		SparseArray<Entry> sessions = new SparseArray<>();
		Entry entry = new Entry();
		entry.id = 2;
		entry.name = "Ann";
		entry.color = 0xffaa0000;
		// Key 2 matches the entry id; the tests later look the entry up with get(2).
		sessions.put(2, entry);
		return sessions;
	}

	static RoomState room() {
		// Fields and nested objects get non-default values, so a round trip through toBytes can
		// show a loss in any part filled here.
		RoomState room = new RoomState();
		room.type = 16;
		room.roundWind = 1;
		room.dealerSeat = 2;
		room.streak = 3;
		room.currentSeat = 1;
		room.drawnTile = 33;
		room.flowerSeat = 2;
		room.wallSize = 57;
		room.lastDiscard = 12;
		room.exposedKong = true;
		room.dice = new int[] { 1, 4, 5 };
		room.seatWinds = new int[] { 0, 1, 2, 3 };
		// Rows differ in length, including empty ones, so each row's size must survive the
		// encoding.
		room.hands = new int[][] { { 1, 2, 3 }, { -1 }, {}, { -1, -1 } };
		room.flowers = new int[][] { { 34 }, {}, { 40, 41 }, {} };
		room.discards = new int[][] { { 5 }, { 6, 7 }, {}, {} };
		room.names = new String[] { "10", "-5", "0", "-5" };
		room.readyFlags = new boolean[] { true, false, false, true };
		room.options = RulesTest.tiles(15, 16, 17);
		room.kongTiles = RulesTest.tiles(9);
		room.chowOptions = new Vector<>();
		room.chowOptions.add(new int[] { 10, 12, 11 });
		TileBuilder table = new TileBuilder();
		table.winningTile = 12;
		table.winnerWind = 2;
		table.loserWind = 3;
		table.winnerName = "Ann";
		table.loserName = "Computer";
		table.total = "12";
		table.selfDrawn = true;
		table.hand = RulesTest.tiles(1, 2, 3);
		table.flowers = RulesTest.tiles(35);
		Card kong = new Card();
		kong.setKong(30);
		table.melds.add(kong);
		table.addFan(3);
		room.scoreTable = table;
		Card pong = new Card();
		pong.setPong(27);
		room.melds = new Card[][] { { pong }, {}, { kong }, {} };
		PlayerInfoData player = new PlayerInfoData();
		player.id = 2;
		player.type = 1;
		player.color = 0xff00ff00;
		player.active = true;
		player.name = "Ann";
		room.players = new PlayerInfoData[] { player, new PlayerInfoData(), new PlayerInfoData() };
		room.altRules = true;
		return room;
	}

	@Test
	public void everyMessageTypeArrivesAsItWasSent() throws Exception {
		SocketServer server = new SocketServer();
		Recorder recorder = listen(server);
		try {
			Message lobby = MessagePool.obtain(3);
			lobby.readyEnabled = true;
			lobby.flowersEnabled = true;
			lobby.tallyFactor = 2;
			lobby.pointFactor = 3;
			lobby.roundWind = 1;
			lobby.streak = 4;
			lobby.round = 2;
			lobby.hands = new HandInfo[] { new HandInfo(), new HandInfo() };
			lobby.hands[1].seat = 3;
			lobby.hands[1].score = -8;
			lobby.sessions = sessions();
			Message state = MessagePool.obtain(4);
			state.sessions = sessions();
			state.room = room();
			Message action = MessagePool.obtain(5);
			action.text = "Ann";
			action.value = 7;
			action.card = new Card();
			action.card.setChow(new int[] { 10, 12, 11 });
			// Types 1 to 5 are sent in order with session 2, and the next recorded message must
			// match in type and bytes.
			for (Message sent : new Message[] { join("Ann"), MessagePool.obtain(2), lobby, state, action }) {
				sent.sessionId = 2;
				send(sent);
				Message got = recorder.next();
				assertNotNull(got);
				assertEquals(sent.type, got.type);
				assertArrayEquals(sent.toBytes(), got.toBytes());
			}
			// A cut-off packet is dropped and the server goes on serving.
			try (Socket peer = new Socket("127.0.0.1", 9909)) {
				// Only the first 40 bytes of the state message are written before the socket
				// closes.
				peer.getOutputStream().write(Arrays.copyOf(state.toBytes(), 40));
			}
			send(join("Ann"));
			// The following join still arrives as type 1 with nothing after it, so the cut-off
			// bytes produced no message.
			assertEquals(1, recorder.next().type);
			Message last = recorder.messages.poll();
			assertNull(last);
		} finally {
			server.stop();
		}
	}

	@Test
	public void theScoreTableKeepsItsItemsAndHand() throws Exception {
		SocketServer server = new SocketServer();
		Recorder recorder = listen(server);
		try {
			Message state = MessagePool.obtain(4);
			state.room = room();
			send(state);
			TileBuilder table = recorder.next().room.scoreTable;
			Pair item = table.items.get(0);
			assertEquals("Self-drawn", item.first);
			assertEquals("1", item.second);
			assertEquals(RulesTest.tiles(1, 2, 3), table.hand);
			assertEquals(RulesTest.tiles(35), table.flowers);
			// The kong set on tile 30 comes back as four tiles of 30.
			assertArrayEquals(new int[] { 30, 30, 30, 30 }, table.melds.get(0).tiles);
		} finally {
			server.stop();
		}
	}

	@Test
	public void aPortInUseReachesOnError() throws Exception {
		AppDriver.release();
		// Holding the port makes the server's bind fail. The test waits up to five seconds for its
		// thread to end and expects the recorder to count one error.
		try (ServerSocket taken = new ServerSocket(9909)) {
			SocketServer server = new SocketServer();
			Recorder recorder = listen(server);
			server.thread.join(5000);
			assertEquals(1, recorder.errors);
			server.stop();
		}
	}

	@Test
	public void theLobbyAddsAndDropsPlayersAndTheGameSendsThemItsState() throws Exception {
		AppDriver app = new AppDriver();
		app.tap(640, 400);
		app.tap(450, 360);
		SocketServer server = app.activity.game.server;
		AppDriver.listening(server);
		send(join("Ann"));
		// Two sessions are expected: the host's own and Ann's at id 2.
		assertTrue(app.until(() -> server.sessions.size() == 2));
		assertEquals("Ann", server.sessions.get(2).name);
		// The ready scene's table shows the server's session list itself.
		assertEquals(server.sessions, ((app.game.board.ReadyScene) app.activity.view.scene).tableView.items);
		send(MessagePool.obtain(2));
		assertTrue(app.until(() -> server.sessions.size() == 1));
		send(join("Ann"));
		assertTrue(app.until(() -> server.sessions.size() == 2));
		app.tap(1100, 90);
		GameBoard board = (GameBoard) app.activity.view.scene;
		// Installed right after the start tap so the first state message sent to the joiner is
		// caught.
		Recorder recorder = new Recorder(board, 4);
		server.listener = recorder;
		app.waitMs(300);
		Message state = recorder.next();
		assertNotNull(state);
		// Player 1 holds the joined seat with type 1 while Ann is connected.
		assertEquals(1, board.playerStates[1].type);
		assertEquals("Ann", board.playerStates[1].name);
		assertEquals(4, state.room.hands.length);
		// Leaving at the ready prompt hands the answer to the computer, which declares.
		assertTrue(app.until(() -> board.index == 6 || board.index == 21));
		// Forcing state 12 with player 1 to act makes the leave arrive while that seat owes an
		// answer.
		board.gameState.currentPlayer = 1;
		board.index = 12;
		send(MessagePool.obtain(2));
		assertTrue(app.until(() -> server.sessions.get(2) == null));
		assertTrue(board.gameState.ready[1]);
		// After the leave, player 1's type becomes 2 and its ready flag is set.
		assertEquals(2, board.playerStates[1].type);
	}
}
