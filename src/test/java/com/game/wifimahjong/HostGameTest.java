/*
 * Hosts a hand on the phone's own board by tapping through the menus, lets seat 0 discard and pass
 * until the hand ends, and checks that the next hand starts with the match counters copied back to
 * the game. Other tests check claim options with kong claims off, a drag that stops off the table,
 * and sound toggling with leaving. The leaving test checks that player points survive it and that
 * hosting again gives a new board. Every test frees the server port afterwards.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.game.board.GameBoard;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostGameTest {
	@After
	public void freePort() {
		AppDriver.release();
	}

	/**
	 * The three taps lead from the start screen to a hosted table. Scene 6 is asserted so that the
	 * cast to GameBoard holds.
	 */
	static GameBoard host(AppDriver app) {
		app.tap(640, 400);
		app.tap(450, 360);
		app.tap(1100, 90);
		assertEquals(6, app.scene());
		return (GameBoard) app.activity.view.scene;
	}

	/** Seat 0 discards the drawn tile and passes every claim until the hand ends. */
	static int playHand(AppDriver app, GameBoard board) {
		// 4000 rounds of 100 ms allow 400 simulated seconds; -1 means none of the end states 16,
		// 18 or 20 was reached.
		for (int i = 0; i < 4000; i++) {
			app.waitMs(100);
			int state = board.index;
			if (state == 6) {
				app.drag(1100, 710, 640, 380);
			} else if ((state == 12 || state == 13) && board.actionMenu.frameIndex == 1) {
				// Taps the centre of the last menu item: with three items, x = 560 + 130 × 2 + 60
				// = 880.
				app.tap(560 + 130 * (board.actionMenu.items.size() - 1) + 60, 600);
			} else if (state == 16 || state == 18 || state == 20) {
				return state;
			}
		}
		return -1;
	}

	@Test
	public void hostedHandPlaysToItsEndAndTheNextHandStarts() throws Exception {
		AppDriver app = new AppDriver();
		GameBoard board = host(app);
		int end = playHand(app, board);
		assertTrue("ended in " + end, end == 16 || end == 18 || end == 20);
		app.shot("hand-end");
		int wall = board.gameState.wall.size();
		// Only end state 18 asserts an empty wall and needs a single tap. The other end states
		// must reach index 19 first and take a second tap.
		if (end == 18) {
			assertEquals(0, wall);
			app.tap(1060, 440);
		} else {
			app.tap(1060, 440);
			assertEquals(19, board.index);
			app.shot("score-panel");
			app.tap(1210, 620);
		}
		app.waitMs(3000);
		// After three seconds the board has left every end and score state, while the scene is
		// still the same table.
		assertTrue(board.index != 16 && board.index != 18 && board.index != 19 && board.index != 20);
		assertEquals(6, app.scene());
		assertEquals(board.gameState.streak, app.activity.game.streak);
		assertEquals(board.gameState.round, app.activity.game.round);
	}

	@Test
	public void noSeatIsOfferedAKongClaimWhenKongClaimsAreOff() {
		GameBoard board = ScoreTest.board();
		board.game.kongClaims = false;
		for (int seat = 1; seat < 4; seat++) {
			// Each of seats 1 to 3 holds three tiles of 5, so a discarded 5 could be claimed as a
			// kong if kong claims were on.
			ScoreTest.give(board, seat, 5, 5, 5, 0, 1, 2, 9, 10, 11, 18, 19, 20, 27, 27, 30, 31);
			board.gameState.analyzers[seat] = null;
		}
		board.gameState.currentPlayer = 0;
		board.gameState.selectedTile = 5;
		board.evaluateClaims();
		for (int i = 0; i < 3; i++) {
			// Only claim slots 0 to 2 are checked, and each must offer exactly these two options.
			assertEquals(RulesTest.tiles(19, 17), board.gameState.claims[i].options);
		}
	}

	@Test
	public void aDropOutsideTheTablePutsTheTileBack() {
		AppDriver app = new AppDriver();
		GameBoard board = host(app);
		while (board.index != 6) {
			app.waitMs(100);
		}
		int hand = board.gameState.hands[0].size();
		int first = board.gameState.hands[0].get(0);
		// Dropping at y 300 leaves the board in state 6, with the selected tile's frame index at
		// 1.
		app.drag(1100, 710, 1100, 300);
		assertEquals(6, board.index);
		assertEquals(1, board.selectedTile.frameIndex);
		// The second drag starts at x 180, so the discarded tile is the hand's first, and the hand
		// keeps its size.
		app.drag(180, 710, 640, 380);
		assertNotEquals(6, board.index);
		assertEquals(hand, board.gameState.hands[0].size());
		assertEquals(first, board.gameState.selectedTile);
	}

	@Test
	public void soundToggleAndLeavingKeepTheMatch() {
		AppDriver app = new AppDriver();
		GameBoard board = host(app);
		app.waitMs(300);
		app.tap(470, 90);
		assertFalse(app.activity.game.soundEnabled);
		assertEquals(23, board.pauseToggle.frameIndex);
		// Points are set by hand so that the check after leaving shows they were kept.
		app.activity.game.players[0].points = 7;
		app.back();
		app.ok();
		app.waitMs(2000);
		assertEquals(2, app.scene());
		assertEquals(7, app.activity.game.players[0].points);
		app.tap(450, 360);
		app.tap(1100, 90);
		assertEquals(6, app.scene());
		assertNotEquals(board, app.activity.view.scene);
	}
}
