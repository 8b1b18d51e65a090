/*
 * A Renderer carrying one integer counter, with no drawing of its own.
 */
package game.render.sprite;

import com.game.core.GameBean;

import game.view.Renderer;

public class CountSprite extends Renderer {
    public int counter;

    public CountSprite(GameBean view) {
        super(view);
    }
}
