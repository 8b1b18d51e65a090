/*
 * Shows one of three images by frameIndex. Unlike the other sprites, frame 0 draws an image too.
 * Any frame other than 0, 1 or 2 draws nothing.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.view.Renderer;

public class StatusIcon extends Renderer {
    public StatusIcon(GameBean view) {
        super(view);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameIndex == 0) {
            drawImage(canvas, 1, originX, originY);
        } else if (frameIndex == 1) {
            drawImage(canvas, 274, originX, originY);
        } else if (frameIndex == 2) {
            drawImage(canvas, 4, originX, originY);
        }
    }
}
