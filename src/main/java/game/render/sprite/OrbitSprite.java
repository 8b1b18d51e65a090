/*
 * Shows a dialog with a 300 by 200 rounded box and message text. Frames 1 and 3 also dim the whole
 * 1280 by 752 area and draw eight coloured dots circling the orbit centre. The two differ only in
 * their message. Frame 2 is a plain box with no dimming and no dots. update must be called each
 * tick to advance the dots, and draw reads the points it leaves.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.config.GameConfig;
import game.config.GameConstants;
import game.view.Renderer;
import game.view.ScaledPaint;

public class OrbitSprite extends Renderer {
    public int[][] points;
    public float angleStep;
    public float angle;

    public OrbitSprite(GameBean view) {
        super(view);
        // Eight points spaced PI/4 apart fill exactly one full circle.
        points = new int[8][2];
        angleStep = (float) Math.PI / 4;
    }

    // Rotates the points around the orbit centre.
    public void update() {
        if (frameIndex == 3) {
            // Each call adds 0.04 radians, so one full turn takes about 157 updates.
            angle += 0.04f;
            for (int i = 0; i < points.length; i++) {
                // Point i sits at angle i * PI/4 + angle, at radius orbitParams[2] around
                // (orbitParams[0], orbitParams[1]), relative to the origin. With angle 0, point 2
                // lands at the centre's x and the centre's y plus the radius. The int cast
                // truncates toward zero.
                points[i][0] = GameConstants.orbitParams[0] + (int) (GameConstants.orbitParams[2] * Math.cos(i * angleStep + angle));
                points[i][1] = GameConstants.orbitParams[1] + (int) (GameConstants.orbitParams[2] * Math.sin(i * angleStep + angle));
            }
        } else if (frameIndex == 1) {
            angle += 0.04f;
            for (int i = 0; i < points.length; i++) {
                points[i][0] = GameConstants.orbitParams[0] + (int) (GameConstants.orbitParams[2] * Math.cos(i * angleStep + angle));
                points[i][1] = GameConstants.orbitParams[1] + (int) (GameConstants.orbitParams[2] * Math.sin(i * angleStep + angle));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameIndex == 3) {
            fillRect(canvas, 0, 0, 1280, 752, getPaint(7));
            fillRoundRect(canvas, originX, originY, 300, 200, getPaint(3));
            drawText(canvas, GameConstants.secondaryMessage, originX + GameConstants.dialogTextOffset[0], originY + GameConstants.dialogTextOffset[1],
                    getPaint(4));
        } else if (frameIndex == 1) {
            fillRect(canvas, 0, 0, 1280, 752, getPaint(7));
            fillRoundRect(canvas, originX, originY, 300, 200, getPaint(3));
            drawText(canvas, GameConstants.primaryMessage, originX + GameConstants.dialogTextOffset[0], originY + GameConstants.dialogTextOffset[1], getPaint(4));
        } else if (frameIndex == 2) {
            fillRoundRect(canvas, originX, originY, 300, 200, getPaint(5));
            // Frame 2 draws the text at the origin itself, without dialogTextOffset.
            drawText(canvas, GameConstants.primaryMessage, originX, originY, getPaint(6));
        }
        if (frameIndex == 3 || frameIndex == 1) {
            for (int i = 0; i < points.length; i++) {
                float x = originX + points[i][0];
                float y = originY + points[i][1];

                // orbitPaintIds needs at least eight entries, one per point.
                ScaledPaint p = getPaint(GameConstants.orbitPaintIds[i]);
                // drawCircle is called on the raw canvas here, so the point is scaled by
                // GameConfig.scale and scaleY by hand. The radius of 10 uses only the x scale.
                x *= GameConfig.scale;
                y *= GameConfig.scaleY;
                canvas.save();
                canvas.drawCircle(x, y, 10 * GameConfig.scale, p);
                canvas.restore();
            }
        }
    }
}
