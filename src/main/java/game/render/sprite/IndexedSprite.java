/*
 * tile and size are public and must be set by the caller before draw. Frames 1 and 2 draw at
 * natural size. Frames 3 to 14 draw scaled to a size by size square. Frame 15 adds a badge under a
 * fixed 220 square image.
 */
package game.render.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.config.GameConstants;
import game.view.Renderer;

/**
 * Draws one image chosen by frameIndex, most of them looked up by tile in a GameConstants
 * table.
 */
public class IndexedSprite extends Renderer {
    /**
     * Index into tileImages, cardImages or the frame 8 to 10 tables, depending on the frame.
     */
    public int tile;
    /**
     * Side length used only by the scaled frames 3 to 14.
     */
    public int size;

    public IndexedSprite(GameBean view) {
        super(view);
    }

    @Override
    public void draw(Canvas canvas) {
        // Any frameIndex outside 1 to 15 matches no branch and draws nothing.
        int[] cardImages = GameConstants.cardImages;
        int[] tileImages = GameConstants.tileImages;
        // tile must be a valid index into whichever table the current frame reads, because no
        // bounds check is made.
        if (frameIndex == 1) {
            drawImage(canvas, tileImages[tile], originX, originY);
        } else if (frameIndex == 2) {
            drawImage(canvas, cardImages[tile], originX, originY);
        } else if (frameIndex == 3) {
            // Frames 3 to 14 draw the image scaled to a size by size square.
            drawImageScaled(canvas, tileImages[tile], originX, originY, size, size);
        } else if (frameIndex == 4) {
            // Frames 4 to 6 and 11 to 14 use fixed image ids and ignore tile.
            drawImageScaled(canvas, 189, originX, originY, size, size);
        } else if (frameIndex == 5) {
            drawImageScaled(canvas, 190, originX, originY, size, size);
        } else if (frameIndex == 6) {
            drawImageScaled(canvas, 191, originX, originY, size, size);
        } else if (frameIndex == 7) {
            drawImageScaled(canvas, cardImages[tile], originX, originY, size, size);
        } else if (frameIndex == 8) {
            // Frames 8, 9 and 10 each read their own table, so tile must be in range for that
            // table.
            drawImageScaled(canvas, GameConstants.frame8Images[tile], originX, originY, size, size);
        } else if (frameIndex == 9) {
            drawImageScaled(canvas, GameConstants.frame9Images[tile], originX, originY, size, size);
        } else if (frameIndex == 10) {
            drawImageScaled(canvas, GameConstants.frame10Images[tile], originX, originY, size, size);
        } else if (frameIndex == 11) {
            drawImageScaled(canvas, 241, originX, originY, size, size);
        } else if (frameIndex == 12) {
            drawImageScaled(canvas, 250, originX, originY, size, size);
        } else if (frameIndex == 13) {
            drawImageScaled(canvas, 249, originX, originY, size, size);
        } else if (frameIndex == 14) {
            drawImageScaled(canvas, 248, originX, originY, size, size);
        } else if (frameIndex == 15) {
            // The badge is drawn first and offset from the origin by badgeOffset. The 220 by 220
            // tile image drawn next covers it wherever they overlap.
            drawImage(canvas, 291, originX + GameConstants.badgeOffset[0], originY + GameConstants.badgeOffset[1]);
            drawImageScaled(canvas, tileImages[tile], originX, originY, 220, 220);
        }
    }
}
