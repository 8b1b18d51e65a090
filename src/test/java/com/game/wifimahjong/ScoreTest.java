/*
 * Plays scored rounds on a hosted board: each test waits for board index 6, overwrites a seat's
 * hand, sets the turn and the winning tile, and calls startRound, true with the tile in
 * pendingTile and false with lastPlayer's discard in selectedTile. The checks read the fan table's
 * names and totals and require points and tallies to sum to zero.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Vector;

import app.game.board.GameBoard;
import app.game.board.HandInfo;
import app.game.board.Pair;
import app.game.board.TileBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreTest {
	/**
	 * Runs after every test, failing ones included, so each test can host afresh.
	 */
	@After
	public void freePort() {
		AppDriver.release();
	}

	static GameBoard board() {
		AppDriver app = new AppDriver();
		GameBoard board = HostGameTest.host(app);
		// Polls in 100 ms steps with no timeout until the board reaches index 6.
		while (board.index != 6) {
			app.waitMs(100);
		}
		return board;
	}

	/**
	 * Empties the seat's melds and flowers so only the given tiles count.
	 */
	static void give(GameBoard board, int seat, int... hand) {
		board.gameState.hands[seat] = RulesTest.tiles(hand);
		board.gameState.melds[seat].clear();
		board.gameState.flowers[seat].clear();
	}

	/**
	 * Asserts that tallies sum to zero and returns the points sum for the caller to check.
	 */
	static int sum(HandInfo[] players) {
		int points = 0;
		int tally = 0;
		for (HandInfo p : players) {
			points += p.points;
			tally += p.tally;
		}
		assertEquals(0, tally);
		return points;
	}

	/**
	 * Keeps the table's order and checks that the item points add up to fanTotal.
	 */
	static Vector<String> names(TileBuilder table) {
		Vector<String> names = new Vector<>();
		int total = 0;
		for (Pair item : table.items) {
			names.add(item.first);
			total += item.points;
		}
		assertEquals(total, table.fanTotal);
		return names;
	}

	@Test
	public void aConcealedAllPongsSelfDrawScoresItsFans() {
		GameBoard board = board();
		give(board, 0, 0, 0, 0, 4, 4, 4, 8, 8, 8, 12, 12, 12, 30, 30, 30, 27);
		board.gameState.currentPlayer = 0;
		board.gameState.pendingTile = 27;
		board.startRound(true);
		TileBuilder table = board.gameState.scoreTable;
		assertEquals(new Vector<>(java.util.Arrays.asList("Dealer wins, streak 0", "Concealed self-draw",
				"Single wait", "All pongs", "5 concealed pongs", "East pong")), names(table));
		// By position: 1 dealer, 3 self-draw, 1 single wait, 4 all pongs, 8 concealed pongs, 1
		// East pong, 18 in all.
		assertEquals(1 + 3 + 1 + 4 + 8 + 1, table.fanTotal);
		assertEquals(String.valueOf(table.fanTotal + table.fanValues[0]), table.total);
		HandInfo[] players = board.gameState.players;
		// The self-drawing winner collects three times fanTotal, 54 here, while seat 2 pays 18.
		assertEquals(3 * table.fanTotal, players[0].points);
		assertEquals(-table.fanTotal, players[2].points);
		assertEquals(0, sum(players));
		assertEquals(20, board.index);
		assertEquals(players[0].label(), board.tileSprites[0].text);
	}

	@Test
	public void settlementIsZeroSum() {
		GameBoard board = board();
		// With streak 2 the table adds "Dealer pays", streakBonus is 5, and seat 2 ends 5 points
		// above seat 0.
		board.gameState.streak = 2;
		give(board, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 13, 14, 30, 30);
		board.gameState.currentPlayer = 1;
		board.gameState.pendingTile = 12;
		board.startRound(true);
		TileBuilder table = board.gameState.scoreTable;
		assertTrue(names(table).contains("Dealer pays, streak 2"));
		assertEquals(5, table.streakBonus);
		HandInfo[] players = board.gameState.players;
		assertEquals(-table.fanTotal, players[0].points);
		assertEquals(-table.fanTotal + 5, players[2].points);
		assertEquals(0, sum(players));

		// Same players again: seat 2 wins on seat 3's discarded 15, and seat 3 loses exactly
		// fanTotal.
		give(board, 2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 13, 14, 30, 30);
		board.gameState.currentPlayer = 2;
		board.gameState.lastPlayer = 3;
		board.gameState.selectedTile = 15;
		int before = players[3].points;
		board.startRound(false);
		assertEquals(before - board.gameState.scoreTable.fanTotal, players[3].points);
		assertEquals(0, sum(players));
		assertEquals(16, board.index);
	}
}
