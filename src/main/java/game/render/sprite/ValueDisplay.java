/*
 * Draws one item chosen by `frameIndex`: fixed text (frames 1, 2, 4, 5), the `text` value (frame
 * 6), a single image (frames 7, 8), or a composite (frame 9). Frame 3 and any other value draw
 * nothing. Frames 1 to 6 all use paint 25 at the origin.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.config.GameConstants;
import game.view.Renderer;

/**
 * 数值/文字显示：按 frameIndex 绘制固定文字、数值字符串或数字图片。
 */
public class ValueDisplay extends Renderer {

    // 显示的数值字符串
    public String text = "100";

    // 可见时依次绘制的子精灵
    public StateSprite[] children;

    // frameIndex 为 7/8 时使用的图片索引
    public int index;
    // frameIndex 为 9 时使用的图片索引
    public int phase;
    // frameIndex 为 9 时是否改为绘制子精灵
    public boolean visible;

    public ValueDisplay(GameBean entity) {
        super(entity);
    }

    /** 按当前 frameIndex 绘制对应的数字/文字 */
    public void drawDisplay(Canvas g1) {
        // This array serves both frame 7, indexed by `index`, and frame 9, indexed by `phase`.
        final int[] digitIcons = GameConstants.ROUND_WIND_IMAGES;
        if (frameIndex == 1) {
            drawText(g1, GameConstants.ON_TEXT, originX, originY, getPaint(25));
        } else if (frameIndex == 2) {
            drawText(g1, GameConstants.OFF_TEXT, originX, originY, getPaint(25));
        } else if (frameIndex == 4) {
            drawText(g1, GameConstants.TALLY_TEXT, originX, originY, getPaint(25));
        } else if (frameIndex == 5) {
            drawText(g1, GameConstants.POINTS_TEXT, originX, originY, getPaint(25));
        } else if (frameIndex == 6) {
            drawText(g1, text, originX, originY, getPaint(25));
        } else if (frameIndex == 7) {
            // index must lie within ROUND_WIND_IMAGES for frame 7 and within SEAT_WIND_IMAGES for
            // frame 8; phase must lie within ROUND_WIND_IMAGES for frame 9.
            drawImage(g1, digitIcons[index], originX, originY);
        } else if (frameIndex == 8) {
            drawImage(g1, GameConstants.SEAT_WIND_IMAGES[index], originX, originY);
        } else if (frameIndex == 9) {
            // The flag works in reverse: when `visible` is false, the background and the phase
            // image are drawn. When it is true, the children are drawn instead.
            if (!visible) {
                // 背景图与其上的数字图片
                drawImage(g1, 277, originX, originY);
                drawImage(g1, digitIcons[phase],
                    originX + GameConstants.DIGIT_OFFSET[0],
                    originY + GameConstants.DIGIT_OFFSET[1]);
            } else {
                // `children` must be set whenever frame 9 runs with `visible` true. Each child
                // draws in array order, so later ones appear on top.
                for (StateSprite sp : children) sp.draw(g1);
            }
        }
    }

    /** 设置显示的数值 */
    public void setValue(int v) {
        // The new string appears only while `frameIndex` is 6.
        text = "" + v;
    }
}
