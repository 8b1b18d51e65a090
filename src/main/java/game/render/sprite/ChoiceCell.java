/*
 * A menu choice's kind and image ids, filled in and drawn by MenuPanel.
 */
package game.render.sprite;

import com.game.core.GameBean;

import game.view.Renderer;

public class ChoiceCell extends Renderer {
    public int kind;
    public int[] ids;

    public ChoiceCell(GameBean view) {
        super(view);
    }
}
