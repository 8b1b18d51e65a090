/*
 * Draws one image or a rounded box chosen by frameIndex, with a short fade-in. Most frames go
 * through drawBlink, which draws at alpha 125 for the first five calls after blinkFrames is zeroed
 * and at full opacity after that. Frame 4 fills a rounded box with revertPaint and counts with the
 * same counter. setBlinking(true) restarts the fade. Frames 16 to 19 and 21 always draw opaque and
 * do not advance the count.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.view.Renderer;
import game.view.ScaledPaint;

public class BlinkSprite extends Renderer {
    /**
     * Holds the last value passed to setBlinking.
     */
    public boolean blinkOn;
    /**
     * Counts half-transparent draws and stops rising at 5. It starts at 0 by Java default, so the
     * first five draws fade even if setBlinking was never called.
     */
    public int blinkFrames;
    /**
     * Must be assigned before draw runs with frameIndex 4, because that branch calls setAlpha on
     * it.
     */
    public ScaledPaint revertPaint;

    public BlinkSprite(GameBean view) {
        super(view);
    }

    // Draws half-transparent for the first frames after blinking was switched on.
    public final void drawBlink(Canvas canvas, int spriteId) {
        // Calls 1 to 5 see 0 to 4 and draw faded. The sixth call sees 5 and draws opaque.
        if (blinkFrames < 5) {
            ++blinkFrames;
            drawImageAlpha(canvas, spriteId, originX, originY, 125);
        } else {
            drawImage(canvas, spriteId, originX, originY);
        }
    }

    public void draw(Canvas canvas) {
        // Frames with no branch here, such as 0 or anything above 23, draw nothing.
        if (frameIndex == 1) {
            drawBlink(canvas, 3);
        } else if (frameIndex == 2) {
            drawBlink(canvas, 5);
        } else if (frameIndex == 3) {
            drawBlink(canvas, 8);
        } else if (frameIndex == 4) {
            // Same five-step count as drawBlink, applied to the paint of a 230 by 100 box. The
            // alpha stays set on revertPaint between calls.
            if (blinkFrames < 5) {
                ++blinkFrames;
                revertPaint.setAlpha(125);
            } else {
                revertPaint.setAlpha(255);
            }
            fillRoundRect(canvas, originX, originY, 230, 100, revertPaint);
        } else if (frameIndex == 5) {
            drawBlink(canvas, 9);
        } else if (frameIndex == 6) {
            drawBlink(canvas, 11);
        } else if (frameIndex == 7) {
            drawBlink(canvas, 12);
        } else if (frameIndex == 8) {
            drawBlink(canvas, 13);
        } else if (frameIndex == 9) {
            drawBlink(canvas, 278);
        } else if (frameIndex == 10) {
            drawBlink(canvas, 279);
        } else if (frameIndex == 11) {
            drawBlink(canvas, 282);
        } else if (frameIndex == 12) {
            drawBlink(canvas, 275);
        } else if (frameIndex == 13) {
            drawBlink(canvas, 276);
        } else if (frameIndex == 14) {
            drawBlink(canvas, 280);
        } else if (frameIndex == 15) {
            drawBlink(canvas, 281);
        } else if (frameIndex == 16) {
            // Frames 16 to 19 and 21 skip drawBlink, so they never draw faded and never advance
            // the count.
            drawImage(canvas, 283, originX, originY);
        } else if (frameIndex == 17) {
            drawImage(canvas, 284, originX, originY);
        } else if (frameIndex == 18) {
            drawImage(canvas, 285, originX, originY);
        } else if (frameIndex == 19) {
            drawImage(canvas, 286, originX, originY);
        } else if (frameIndex == 20) {
            drawBlink(canvas, 287);
        } else if (frameIndex == 21) {
            drawImage(canvas, 288, originX, originY);
        } else if (frameIndex == 22) {
            drawBlink(canvas, 289);
        } else if (frameIndex == 23) {
            drawBlink(canvas, 290);
        }
    }

    public void setBlinking(boolean bf) {
        blinkOn = bf;
        // Only true restarts the fade. Passing false leaves the count where it was.
        if (blinkOn) {
            blinkFrames = 0;
        }
    }
}
