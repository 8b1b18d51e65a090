/*
 * Exercises the game rules without a board: HandAnalyzer wins and waits, how GameState ranks,
 * settles and applies claims, the computer's chow choice, and draws that replace from the dead
 * wall. Helpers build hands from int tile values and claim arrays whose seats count from one.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

import app.game.board.Card;
import app.game.board.GameState;
import app.game.board.HandAnalyzer;
import app.game.board.PlayerInfoData;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	static Vector<Integer> tiles(int... values) {
		Vector<Integer> v = new Vector<>();
		for (int t : values) {
			v.add(t);
		}
		return v;
	}

	/**
	 * Sets up the hand with no melds and a zeroed 34-entry count array, and calls computeWaits
	 * ahead of the canWin and canWinOn checks the tests make.
	 */
	static HandAnalyzer analyze(Vector<Integer> flowers, int... hand) {
		HandAnalyzer a = new HandAnalyzer();
		a.setupHand(tiles(hand), new Vector<Card>(), flowers, new int[34]);
		a.computeWaits();
		return a;
	}

	@Test
	public void winsAndWaitsAreFound() {
		assertTrue(analyze(tiles(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 18, 19, 20, 30, 30).canWin());
		assertFalse(analyze(tiles(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 18, 19, 20, 30, 31).canWin());
		assertTrue(analyze(tiles(34, 35, 36, 37, 38, 39, 40, 41), 0, 4, 8, 12).canWin());
		// Sixteen tiles with an open 13,14 run: the test expects 12 and 15 to complete it and 16
		// not to.
		HandAnalyzer waiting = analyze(tiles(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 13, 14, 30, 30);
		assertTrue(waiting.canWinOn(12));
		assertTrue(waiting.canWinOn(15));
		assertFalse(waiting.canWinOn(16));
		assertFalse(analyze(tiles(), 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 9, 13, 30, 31, 32).canWinOn(13));
	}

	/**
	 * Index i gets seat i + 1, so claims(2, 3, 5) puts type 5 on seat 3.
	 */
	static GameState claims(int... types) {
		GameState gs = new GameState();
		gs.claims = new Card[types.length];
		for (int i = 0; i < types.length; i++) {
			gs.claims[i] = new Card();
			gs.claims[i].seat = i + 1;
			gs.claims[i].type = types[i];
		}
		return gs;
	}

	@Test
	public void aWinBeatsAPongAndAPongBeatsAChow() {
		// Type 5 outranks 3 and 2, and applying it hands the turn to its claimant, seat 3; the
		// next asserts show type 0 never wins.
		GameState gs = claims(2, 3, 5);
		assertEquals(5, gs.resolveClaims());
		gs.applyClaim(5);
		assertEquals(3, gs.currentPlayer);
		assertEquals(3, claims(2, 3, 0).resolveClaims());
		assertEquals(2, claims(0, 2, 0).resolveClaims());
		// A claim still pending keeps the table waiting, at once when it could win.
		GameState pending = claims(3, 4, 0);
		pending.claims[1].options = tiles(15, 17);
		assertEquals(4, pending.resolveClaims());
		assertEquals(4, claims(2, 4, 0).resolveClaims());
		// submitClaim(3, 1) settles the first claimant's pending 4 as a 3, filling its tiles with
		// three copies of selectedTile.
		GameState pong = claims(4, 0, 0);
		pong.selectedTile = 12;
		pong.submitClaim(3, 1);
		assertEquals(3, pong.resolveClaims());
		assertArrayEquals(new int[] { 12, 12, 12 }, pong.claims[0].tiles);
	}

	@Test
	public void theComputerChowsWithTheFirstTileOfASuit() {
		GameState gs = new GameState();
		// One seat holding a pending type-4 claim with options 18 and 17; the player of type 2
		// settles it as a type-2 claim whose chow uses tiles 0, 1, 2 around the discarded 1.
		gs.hands = new Vector[] { tiles(0, 2, 9, 13, 17, 21, 25, 27, 28, 29, 30, 31, 32, 33, 33, 5) };
		gs.melds = new Vector[] { new Vector<Card>() };
		gs.flowers = new Vector[] { new Vector<Integer>() };
		gs.analyzers = new HandAnalyzer[1];
		gs.tileCounts = new int[34];
		gs.currentPlayer = 3;
		gs.selectedTile = 1;
		gs.claims = new Card[] { new Card() };
		gs.claims[0].type = 4;
		gs.claims[0].options = tiles(18, 17);
		PlayerInfoData computer = new PlayerInfoData();
		computer.type = 2;
		gs.autoClaims(new PlayerInfoData[] { computer });
		assertEquals(2, gs.claims[0].type);
		assertArrayEquals(new int[] { 0, 1, 2 }, gs.chowTiles);
	}

	@Test
	public void replacementsComeFromTheDeadWall() {
		GameState gs = new GameState();
		// drawTile takes 20 from the front of the dead wall and moves the first two wall tiles to
		// its back; drawForCurrent then puts the wall's new front, 3, in pendingTile.
		gs.wall = tiles(1, 2, 3, 4);
		gs.deadWall = tiles(20, 21, 22);
		assertEquals(20, gs.drawTile());
		assertEquals(tiles(21, 22, 1, 2), gs.deadWall);
		assertEquals(tiles(3, 4), gs.wall);
		gs.drawForCurrent();
		assertEquals(3, gs.pendingTile);
	}
}
