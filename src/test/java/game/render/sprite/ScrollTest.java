/*
 * Checks touch handling of the scrolling sprites: a ScrollPanel's offset follows finger travel
 * during a drag and holds on release, and a ScrollList scrolls by drag, returns the Entry under a
 * tap, and gives null for a press outside its bounds.
 */
package game.render.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.game.core.GameBean;

import app.net.server.Entry;
import game.config.GameConstants;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest {
	/**
	 * Passes both the event and its coordinates to onTouch, then recycles the pooled MotionEvent.
	 */
	static void touch(ScrollPanel panel, int action, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 500, y, 0);
		panel.onTouch(e, 500, y);
		e.recycle();
	}

	@Test
	public void aScorePanelDragScrollsByTheFingersTravel() {
		ScrollPanel panel = new ScrollPanel(new GameBean());
		panel.setOrigin(GameConstants.SCORE_PANEL_LAYOUT);
		panel.setSourceBounds(GameConstants.SCORE_PANEL_REGION);
		// A maxScroll of 500 leaves room for the 60-pixel drag from 600 up to 540.
		panel.maxScroll = 500;
		touch(panel, MotionEvent.ACTION_DOWN, 600);
		touch(panel, MotionEvent.ACTION_MOVE, 580);
		touch(panel, MotionEvent.ACTION_MOVE, 560);
		touch(panel, MotionEvent.ACTION_MOVE, 540);
		assertEquals(60, panel.scrollOffset);
		touch(panel, MotionEvent.ACTION_UP, 540);
		assertEquals(60, panel.scrollOffset);
	}

	@Test
	public void aListReturnsOnlyTheRowTappedNow() {
		ScrollList list = new ScrollList(new GameBean());
		// Six entries keyed 1 to 6; dragging from 350 to 150 then scrolls the list by 200.
		list.setBounds(new int[] { 100, 100, 400, 300 }, 100);
		for (int i = 0; i < 6; i++) {
			Entry entry = new Entry();
			entry.id = i + 1;
			list.items.put(i + 1, entry);
		}
		list.updateScrollRange();
		list.onTouch(300, 350, MotionEvent.ACTION_DOWN);
		list.onTouch(300, 150, MotionEvent.ACTION_MOVE);
		list.onTouch(300, 150, MotionEvent.ACTION_UP);
		assertEquals(200, list.scrollOffset);
		// A tap with a little jitter on the scrolled list picks the row under the finger.
		list.onTouch(300, 150, MotionEvent.ACTION_DOWN);
		list.onTouch(300, 152, MotionEvent.ACTION_MOVE);
		// Once the list is scrolled by 200, the tap at y 152 must return entry 3.
		assertSame(list.items.get(3), list.onTouch(300, 152, MotionEvent.ACTION_UP));
		// A later press outside the list returns nothing.
		list.onTouch(700, 150, MotionEvent.ACTION_DOWN);
		assertNull(list.onTouch(700, 150, MotionEvent.ACTION_UP));
	}
}
