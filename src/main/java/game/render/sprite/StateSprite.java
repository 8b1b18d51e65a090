/*
 * Draws one fixed image per frameIndex. MenuPanel.populate sets that frame to an operation code.
 * Frames outside 1 to 34 draw nothing. Each test is a plain equality check, so the out-of-order
 * branches such as 21 or 28 still match only their own frame.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.view.Renderer;

public class StateSprite extends Renderer {

    public StateSprite(GameBean view) {
        super(view);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameIndex == 1) {
            // Frames 1 to 4 use small ids and frames 5 to 13 use a run of ids from 192 to 200.
            drawImage(canvas, 6, originX, originY);
        } else if (frameIndex == 2) {
            drawImage(canvas, 7, originX, originY);
        } else if (frameIndex == 3) {
            drawImage(canvas, 10, originX, originY);
        } else if (frameIndex == 4) {
            drawImage(canvas, 14, originX, originY);
        } else if (frameIndex == 5) {
            drawImage(canvas, 192, originX, originY);
        } else if (frameIndex == 6) {
            drawImage(canvas, 193, originX, originY);
        } else if (frameIndex == 7) {
            drawImage(canvas, 194, originX, originY);
        } else if (frameIndex == 8) {
            drawImage(canvas, 195, originX, originY);
        } else if (frameIndex == 9) {
            drawImage(canvas, 196, originX, originY);
        } else if (frameIndex == 10) {
            drawImage(canvas, 197, originX, originY);
        } else if (frameIndex == 11) {
            drawImage(canvas, 198, originX, originY);
        } else if (frameIndex == 12) {
            drawImage(canvas, 199, originX, originY);
        } else if (frameIndex == 13) {
            drawImage(canvas, 200, originX, originY);
        } else if (frameIndex == 14) {
            // Frame 14 uses id 241, the same id IndexedSprite draws scaled in its frame 11.
            drawImage(canvas, 241, originX, originY);
        } else if (frameIndex == 21) {
            drawImage(canvas, 263, originX, originY);
        } else if (frameIndex == 15) {
            drawImage(canvas, 251, originX, originY);
        } else if (frameIndex == 16) {
            // Frames 16 and 18 are the codes for which MenuPanel.pick may open a choice row before
            // returning.
            drawImage(canvas, 252, originX, originY);
        } else if (frameIndex == 17) {
            drawImage(canvas, 253, originX, originY);
        } else if (frameIndex == 18) {
            drawImage(canvas, 254, originX, originY);
        } else if (frameIndex == 19) {
            drawImage(canvas, 255, originX, originY);
        } else if (frameIndex == 20) {
            drawImage(canvas, 256, originX, originY);
        } else if (frameIndex == 22) {
            drawImage(canvas, 257, originX, originY);
        } else if (frameIndex == 23) {
            // Frames 23 to 25 map to descending ids, 266 down to 264.
            drawImage(canvas, 266, originX, originY);
        } else if (frameIndex == 24) {
            drawImage(canvas, 265, originX, originY);
        } else if (frameIndex == 25) {
            drawImage(canvas, 264, originX, originY);

        } else if (frameIndex == 26) {
            drawImage(canvas, 267, originX, originY);
        } else if (frameIndex == 28) {
            // Frames 27 and 28 are swapped in both order and id: 28 draws 268 and 27 draws 269.
            drawImage(canvas, 268, originX, originY);
        } else if (frameIndex == 27) {
            drawImage(canvas, 269, originX, originY);
        } else if (frameIndex == 29) {
            // Frames 29 and 30 are likewise crossed, drawing 271 and 270.
            drawImage(canvas, 271, originX, originY);
        } else if (frameIndex == 30) {
            drawImage(canvas, 270, originX, originY);
        } else if (frameIndex == 31) {
            drawImage(canvas, 272, originX, originY);

        } else if (frameIndex == 32) {
            // Frames 32 to 34 map in order to ids 258 to 260.
            drawImage(canvas, 258, originX, originY);
        } else if (frameIndex == 33) {
            drawImage(canvas, 259, originX, originY);
        } else if (frameIndex == 34) {
            drawImage(canvas, 260, originX, originY);
        }
    }
}
