/*
 * Drives the app by taps at fixed screen coordinates from title to menu and into the two scenes
 * reached from the menu, checking the scene number after each step, then backs out and confirms
 * with ok, after which the menu is back within 1.5 seconds.
 */
package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@After
	public void freePort() {
		AppDriver.release();
	}

	@Test
	public void titleThenMenuThenCreateAndJoin() throws Exception {
		AppDriver app = new AppDriver();
		assertEquals(1, app.scene());
		assertTrue(app.shot("title").length() > 0);
		app.tap(640, 400);
		assertEquals(2, app.scene());
		app.tap(830, 360);
		assertEquals(4, app.scene());
		app.back();
		assertEquals(2, app.scene());
		app.tap(450, 360);
		assertEquals(3, app.scene());
		app.back();
		app.ok();
		app.waitMs(1500);
		assertEquals(2, app.scene());
	}
}
