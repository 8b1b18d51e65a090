/*
 * Fills the whole screen with paint 26 at a variable alpha, using `frameIndex` as a state machine.
 * State 1 goes to 4, which fades in, and then to 2, which holds at 255. State 3 goes to 5, which
 * fades out, and then to 0. `updateFade` advances the state and `draw` paints the current alpha,
 * so the update should run before each draw.
 */
package game.render.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.game.core.GameBean;

import game.config.GameConfig;
import game.view.Renderer;

/**
 * 淡入淡出遮罩：全屏填充并按 alpha 渐变，用于场景过渡。
 */
public class FadeOverlay extends Renderer {
    // 当前遮罩不透明度，范围 0~255
    public int alpha;

    public FadeOverlay(GameBean entity) {
        super(entity);
    }

    /** 按经过的时间步进一帧淡化动画 */
    public void updateFade(long tm) {
        // 由 frameIndex 决定淡入/淡出/保持
        if (frameIndex == 1) {
            // 开始淡入
            alpha = 0;
            frameIndex = 4;
        } else if (frameIndex == 4) {
            // 淡入中
            alpha += (int)(tm / 2);
            // Only a value above 255 ends the fade-in. For example, tm 40 adds 20 per call, so
            // starting from 0 the 13th call reaches 260, which is clamped to 255.
            if (alpha > 255) {
                alpha = 255;
                frameIndex = 2;
            }
        } else if (frameIndex == 3) {
            // 开始淡出
            alpha = 255;
            frameIndex = 5;
        } else if (frameIndex == 5) {
            // 淡出中，单帧时间过长时按固定步长递减
            if (tm > 255) {
                // Unlike the fade-in, the fade-out caps its step at 25 when tm is above 255.
                alpha -= 25;
            } else {
                alpha -= (int)(tm / 2);
            }
            if (alpha < 0) {
                alpha = 0;
                // State 0 is not in the `draw` check, so the overlay stops drawing once fully
                // faded out.
                frameIndex = 0;
            }
        } else if (frameIndex == 2) {
            // 保持全遮罩
            alpha = 255;
        }
    }

    /** 以当前 alpha 全屏绘制遮罩 */
    public void draw(Canvas g1) {
        if (frameIndex == 1
            || frameIndex == 4
            || frameIndex == 3
            || frameIndex == 5
            || frameIndex == 2) {
            Paint fill = getPaint(26);
            fill.setAlpha(alpha);
            g1.save();
            g1.drawRect(0.0F, 0.0F, GameConfig.screenWidth, GameConfig.screenHeight, fill);
            g1.restore();
        }
    }
}
