/*
 * In frame 1 only, draws text twice at the same point: first with paint 24, then with paint 23 on
 * top.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.view.Renderer;

public class TextSprite extends Renderer {
    public String text = "";

    public TextSprite(GameBean view) {
        super(view);
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameIndex == 1) {
            drawText(canvas, text, originX, originY, getPaint(24));
            drawText(canvas, text, originX, originY, getPaint(23));
        }
    }
}
