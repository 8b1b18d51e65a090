/*
 * Draws one entry of GameConstants.faceImages. Frame 1 uses index. In frame 2, offset is both the
 * table index and a rightward shift, so offset 3 draws faces[3] three units right of originX.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.config.GameConstants;
import game.view.Renderer;

import java.util.Random;

public class RandomSprite extends Renderer {
    public int index;
    public int offset;

    public Random random = new Random();

    public RandomSprite(GameBean view) {
        super(view);
    }

    @Override
    public void draw(Canvas canvas) {
        int[] faces = GameConstants.faceImages;
        if (frameIndex == 1) {
            drawImage(canvas, faces[index], originX, originY);
        } else if (frameIndex == 2) {
            drawImage(canvas, faces[offset], originX + offset, originY);
        }
    }
}
