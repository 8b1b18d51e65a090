/*
 * Draws text at the origin according to `frameIndex`. Frame 1 draws `label` with one paint, frame
 * 2 draws `label` twice, and frames 3 and 4 draw `value` twice. Other frames draw nothing.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.view.Renderer;

/**
 * 文本标签渲染：按 frameIndex 选择文字与画笔 (部分状态先描边后填充)。
 */
public class ScoreLabel extends Renderer {
    // 文字标签
    public String label;
    // 数值字符串
    public String value = "0";

    public ScoreLabel(GameBean entity) {
        super(entity);
    }

    public void draw(Canvas g1) {
        if (frameIndex == 1) {
            drawText(g1, label, originX, originY, getPaint(2));
        } else if (frameIndex == 2) {
            // Both calls use the same position, so the second paint is drawn over the first.
            drawText(g1, label, originX, originY, getPaint(12));
            drawText(g1, label, originX, originY, getPaint(11));
        } else if (frameIndex == 3) {
            drawText(g1, value, originX, originY, getPaint(14));
            drawText(g1, value, originX, originY, getPaint(13));
        } else if (frameIndex == 4) {
            drawText(g1, value, originX, originY, getPaint(16));
            drawText(g1, value, originX, originY, getPaint(15));
        }
    }

    /**
     * The string is only shown while `frameIndex` is 3 or 4.
     */
    public void setNumber(int num) {
        value = "" + num;
    }
}
