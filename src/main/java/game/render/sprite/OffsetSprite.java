/*
 * A Renderer holding public x and y offsets, with no drawing of its own.
 */
package game.render.sprite;

import com.game.core.GameBean;

import game.view.Renderer;

public class OffsetSprite extends Renderer {
    public int offsetX;
    public int offsetY;

    public OffsetSprite(GameBean view) {
        super(view);
    }
}
