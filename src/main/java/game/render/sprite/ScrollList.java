/*
 * Shows Entry names as rows in a clipped, vertically scrolling box. setBounds must run first: it
 * sets the geometry and paints and creates an empty items array. The caller then fills items and
 * calls updateScrollRange. onTouch turns down, move and up events into drag scrolling and taps.
 * draw uses currentScroll, so rows follow the finger during a drag. Rows appear in SparseArray
 * index order.
 */
package game.render.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.MotionEvent;

import app.net.server.Entry;

import com.game.core.GameBean;

import game.view.Renderer;
import game.view.ScaledPaint;

public class ScrollList extends Renderer {
    public int width;
    public int height;
    public int halfWidth;
    public int halfHeight;
    public int centerX;
    public int centerY;

    public ScaledPaint boxPaint;
    public ScaledPaint shadowPaint;
    public ScaledPaint textPaint;
    public ScaledPaint strokePaint;
    public ScaledPaint dividerPaint;
    public SparseArray<Entry> items;

    /**
     * The y value of the current press, or 0 when no drag is active. A press at y = 0 is therefore
     * not tracked as a drag.
     */
    public int touchStart;
    public int lastTouch;
    /**
     * Scroll amount committed when the last drag ended.
     */
    public int scrollOffset;
    /**
     * Largest allowed scroll, set by updateScrollRange.
     */
    public int maxScroll;
    public int itemHeight;

    /**
     * Position of the pressed row within items, not its key. -1 means no row is selected.
     */
    public int selectedIndex = -1;

    public ScrollList(GameBean view) {
        super(view);
    }

    // Scroll position including the current drag, clamped to [0, maxScroll].
    public int currentScroll() {
        // Dragging up scrolls down. For example, with scrollOffset 40, a press at 300 and the
        // finger now at 260, scroll is 40 + 300 - 260 = 80 before clamping.
        int scroll = scrollOffset + touchStart - lastTouch;
        if (scroll > maxScroll) {
            scroll = maxScroll;
        } else if (scroll < 0) {
            scroll = 0;
        }
        return scroll;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameIndex == 1) {
            // The shadow is 5 units bigger on each side and is drawn before the clip, so it shows
            // around the box.
            fillRect(canvas, centerX, centerY, halfWidth + 5, halfHeight + 5, shadowPaint);
            clipRect(canvas, originX, originY, width, height);
            fillRect(canvas, centerX, centerY, halfWidth, halfHeight, boxPaint);
            for (int i = 0; i < items.size(); i++) {
                Entry e = items.valueAt(i);
                String text = e.name;
                // The row paint is created once per entry and cached on the Entry.
                if (e.paint == null) {
                    e.paint = new ScaledPaint(e.color);
                    e.paint.centered = 1;
                }
                ScaledPaint np = e.paint;
                int nx = centerX;
                // Centre y of row i. With itemHeight 80, i = 2 and scroll 30, this is originY +
                // 160 + 40 - 30 = originY + 170.
                int ny = originY + i * itemHeight + itemHeight / 2 - currentScroll();
                // The pressed row is drawn at about half opacity.
                np.setAlpha(selectedIndex == i ? 125 : 255);
                fillRect(canvas, nx, ny, halfWidth, itemHeight / 2, np);
                // White stroked text is drawn first, then the filled text on top, which gives an
                // outline.
                drawText(canvas, text, nx, ny, strokePaint);
                drawText(canvas, text, nx, ny, textPaint);
                // Divider line along the bottom edge of the row.
                fillRect(canvas, centerX, ny + itemHeight / 2, halfWidth, 1, dividerPaint);
            }
            // Ends the clipping set up before the rows so later drawing is not confined to the
            // box.
            canvas.restore();
        }
    }

    /**
     * originSize is {x, y, width, height} and step is the row height. Text size is step - 30, so
     * step should be above 30. Any existing entries are discarded.
     */
    public void setBounds(int[] originSize, int step) {
        originX = originSize[0];
        originY = originSize[1];
        width = originSize[2];
        height = originSize[3];
        itemHeight = step;
        halfWidth = width / 2;
        halfHeight = height / 2;
        centerX = originX + halfWidth;
        centerY = originY + halfHeight;
        boxPaint = new ScaledPaint(255, 255, 255, 255);
        boxPaint.centered = 1;
        shadowPaint = new ScaledPaint(255, 0, 0, 0, 0);
        shadowPaint.centered = 1;
        dividerPaint = new ScaledPaint(255, 0, 0, 0, 0);
        dividerPaint.centered = 1;
        items = new SparseArray();
        // Source bounds are local, from 0,0, to the box size.
        int[] bounds = new int[]{0, 0, width, height};
        setSourceBounds(bounds);
        textPaint = new ScaledPaint(255, 0, 0, 0, step - 30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new ScaledPaint(255, 0, 0, 0, step - 30);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setARGB(255, 0xff, 0xff, 0xff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(15);
    }

    public final void updateScrollRange() {
        // With 10 rows of 80 in a 600-high box, maxScroll = 800 - 600 = 200. If all rows fit, it
        // is 0 and the list cannot scroll. Call this again whenever items change.
        int scrollHeight = items.size() * itemHeight;
        if (height < scrollHeight) {
            maxScroll = scrollHeight - height;
        } else {
            maxScroll = 0;
        }
    }

    // Returns the entry that was tapped when the touch ends on a selected item.
    public Entry onTouch(int x, int y, int type) {
        if (type == MotionEvent.ACTION_DOWN) {
            selectedIndex = -1;
            // A press outside the box leaves no row selected and starts no drag.
            if (contains(x, y)) {
                touchStart = y;
                lastTouch = y;
                // Converts the touch to content space. The first row whose bottom lies below that
                // point is the one pressed. A press below the last row selects nothing.
                int py = y - originY + scrollOffset;
                for (int i = 0; i < items.size(); i++) {
                    if (py < (i + 1) * itemHeight) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else if (type == MotionEvent.ACTION_MOVE) {
            if (touchStart > 0) {
                // Once this drag has scrolled the list or the finger has moved more than half a
                // row, the press stops counting as a tap.
                if (currentScroll() != scrollOffset ||
                        Math.abs(touchStart - lastTouch) > itemHeight / 2) {
                    selectedIndex = -1;
                }
                // Updated after the check, so the check above uses the previous move position.
                lastTouch = y;
            }
        } else if (type == MotionEvent.ACTION_UP) {
            if (touchStart > 0) {
                // Records the final finger position so the commit includes the last stretch of the
                // drag. Both touch fields are then reset to 0.
                lastTouch = y;
                scrollOffset = currentScroll();
                touchStart = 0;
                lastTouch = 0;
            }
            // selectedIndex is not cleared here, so the row stays highlighted after the entry is
            // returned until the next press.
            if (selectedIndex != -1) {
                Entry e = items.valueAt(selectedIndex);
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the key of the first entry whose name equals text, or -1 if none matches.
     */
    public final int findKey(String text) {
        for (int i = 0; i < items.size(); i++) {
            Entry r = items.valueAt(i);
            if (r.name.equals(text)) {
                return items.keyAt(i);
            }
        }
        return -1;
    }
}
