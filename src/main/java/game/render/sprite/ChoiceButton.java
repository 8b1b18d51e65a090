/*
 * Draws a 240x155 rounded button inside a frame filled with the `icon` paint, then an icon and the
 * label. It draws only for `frameIndex` 1 or 2; that value picks the icon pair and the offset
 * table. `pressed` picks the background paint and the image within the pair.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.config.GameConstants;
import game.view.Renderer;
import game.view.ScaledPaint;

/**
 * 选择按钮绘制：外框、按下/普通两种状态的背景与图标，以及标签文字。
 */
public class ChoiceButton extends Renderer {

    // 按钮标签
    public String label;

    // 是否被按下
    public boolean pressed;

    // 外框画笔
    public ScaledPaint icon;

    public ChoiceButton(GameBean entity) {
        super(entity);
    }

    /**
     * Draws only when frameIndex is 1 or 2; other values draw nothing. Frame 1 uses images 17/18
     * at the person's icon offset, and frame 2 uses 15/16 at the computer's.
     */
    public void draw(Canvas g) {
        // frameIndex 为 1 或 2 时绘制按钮，两者使用不同的图标与位置
        if (frameIndex == 2 || frameIndex == 1) {
            // Each offset is an x,y pair added to the origin. The frame at origin minus 6, sized
            // 252x167, leaves a 6-pixel border on every side of the button body.
            int[] personOffset = GameConstants.PERSON_ICON_OFFSET;
            int[] computerOffset = GameConstants.COMPUTER_ICON_OFFSET;
            // 背景矩形略大于按钮
            fillRoundRect(g, originX - 6, originY - 6, 252, 167, icon);
            // Pressed uses paint 10 and the second image of each pair. Unpressed uses paint 8 and
            // the first.
            if (pressed) {
                // 按下状态
                fillRoundRect(g, originX, originY, 240, 155, getPaint(10));
                if (frameIndex != 1) {
                    drawImage(g, 16, originX + computerOffset[0], originY + computerOffset[1]);
                } else {
                    drawImage(g, 18, originX + personOffset[0], originY + personOffset[1]);
                }
            } else {
                // 普通状态
                fillRoundRect(g, originX, originY, 240, 155, getPaint(8));
                if (frameIndex != 1) {
                    drawImage(g, 15, originX + computerOffset[0], originY + computerOffset[1]);
                } else {
                    drawImage(g, 17, originX + personOffset[0], originY + personOffset[1]);
                }
            }
            // 绘制标签
            int[] pos = GameConstants.BUTTON_LABEL_OFFSET;
            // The label is drawn last, with paint 9, so it sits on top of the background and the
            // icon.
            drawText(g, label, originX + pos[0], originY + pos[1], getPaint(9));
        }
    }
}
