package com.game.wifimahjong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void titleThenMenuThenCreateAndJoin() throws Exception {
		AppDriver app = new AppDriver();
		assertEquals(1, app.scene());
		app.shot("title");
		app.tap(640, 400);
		assertEquals(2, app.scene());
		app.shot("menu");
		app.tap(700, 350);
		assertEquals(4, app.scene());
		app.shot("join");
	}
}
