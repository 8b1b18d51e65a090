package game.render.sprite;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import app.game.board.Card;
import app.game.board.Pair;
import app.game.board.TileBuilder;
import game.config.GameConfig;
import game.config.GameConstants;
import game.view.Renderer;
import game.view.ScaledPaint;

import java.util.Vector;

/**
 * 面板绘制：标题、图标、卡牌、可竖向滚动的文字列表与滚动条。
 */
public class ScrollPanel extends Renderer {

    // 当前滚动偏移像素
    public int scrollOffset;

    // 滚动条滑块的 Y 偏移
    public int thumbOffset;

    // 最大滚动距离 (内容总高度减去可视区域高度, 不小于 0)
    public int maxScroll;

    // 列表单行高度
    public int rowHeight;

    // 最近一次拖动时的触摸 Y 坐标
    public int lastTouchY;

    // 拖动起始的触摸 Y 坐标 (0 表示未在拖动)
    public int touchStartY;

    // 面板数据模型
    public TileBuilder model;

    public ScrollPanel(GameBean entity) {
        super(entity);
        // 由示例文字的高度决定行高
        ScaledPaint tempPaint = new ScaledPaint(0, 0, 0, 0, GameConstants.LIST_COLUMNS[3]);
        String sampleStr = GameConstants.POINTS_TEXT;
        tempPaint.getTextBounds(sampleStr, 0, sampleStr.length(), tempPaint.textBounds);
        // The measured height is divided by GameConfig.scaleY, so rowHeight is stored without the
        // screen scale applied.
        rowHeight = (int)(tempPaint.textBounds.height() / GameConfig.scaleY);
    }

    /** frameIndex==1 时绘制整个面板 */
    public void drawPanel(Canvas g) {
        if (frameIndex == 1) {
            // 背景图
            drawImage(g, 273, originX, originY);

            drawHeading(g, GameConstants.SCORE_HEADINGS[0], GameConstants.SCORE_HEADING_POSITIONS[0][0], GameConstants.SCORE_HEADING_POSITIONS[0][1]);

            drawImage(g, GameConstants.SEAT_WIND_IMAGES[model.winnerWind],
                originX + GameConstants.WIND_IMAGE_POSITIONS[0][0],
                originY + GameConstants.WIND_IMAGE_POSITIONS[0][1]);

            drawHeading(g, model.winnerName, GameConstants.WINNER_NAME_POSITION[0], GameConstants.WINNER_NAME_POSITION[1]);

            Vector<Integer> flowers = model.flowers;
            for (int i = 0; i < flowers.size(); i++) {
                drawImageScaled(g, GameConstants.tileImages[flowers.get(i)],
                    originX + GameConstants.FLOWER_ROW[0] + i * GameConstants.FLOWER_ROW[2],
                    originY + GameConstants.FLOWER_ROW[1],
                    GameConstants.FLOWER_ROW[3], GameConstants.FLOWER_ROW[3]);
            }

            if (model.selfDrawn) {
                drawHeading(g, GameConstants.SCORE_HEADINGS[2], GameConstants.SCORE_HEADING_POSITIONS[2][0], GameConstants.SCORE_HEADING_POSITIONS[2][1]);
            } else {
                drawHeading(g, GameConstants.SCORE_HEADINGS[1], GameConstants.SCORE_HEADING_POSITIONS[1][0], GameConstants.SCORE_HEADING_POSITIONS[1][1]);

                drawImage(g, GameConstants.SEAT_WIND_IMAGES[model.loserWind],
                    originX + GameConstants.WIND_IMAGE_POSITIONS[1][0],
                    originY + GameConstants.WIND_IMAGE_POSITIONS[1][1]);

                drawHeading(g, model.loserName, GameConstants.LOSER_NAME_POSITION[0], GameConstants.LOSER_NAME_POSITION[1]);
            }

            drawImage(g, GameConstants.tileImages[model.winningTile],
                originX + GameConstants.WINNING_TILE_POSITION[0], originY + GameConstants.WINNING_TILE_POSITION[1]);

            // 卡牌组: 前三张依次排开 (未翻开时画背面 241), 其余叠放在前面位置
            int[] meldRow = GameConstants.MELD_ROW;
            Vector<Card> melds = model.melds;
            int[] tileImages = GameConstants.tileImages;
            int cx = originX + meldRow[0];
            // cx advances only for the first three ids of each card. From start s with step w,
            // after three ids cx = s + 3w, so id 3 and later land at s + w, over the second slot,
            // on row meldRow[1].
            for (int m = 0; m < melds.size(); m++) {
                Card card = melds.get(m);
                int[] tiles = card.tiles;
                for (int j = 0; j < tiles.length; j++) {
                    if (j > 2) {
                        drawImageScaled(g, tileImages[tiles[j]],
                            cx - 2 * meldRow[2], originY + meldRow[1], meldRow[3], meldRow[3]);
                    } else {
                        // Image 241 replaces only the first three ids of an unflipped card;
                        // stacked ids always show their face.
                        drawImageScaled(g, card.exposed ? tileImages[tiles[j]] : 241,
                            cx, originY + meldRow[4], meldRow[3], meldRow[3]);
                        cx += meldRow[2];
                    }
                }
            }

            // 单张牌
            Vector<Integer> hand = model.hand;
            // cx carries on from the melds, so single tiles follow right after the last
            // meld.
            for (int i = 0; i < hand.size(); i++) {
                drawImageScaled(g, GameConstants.tileImages[hand.get(i)],
                    cx, originY + meldRow[1], meldRow[3], meldRow[3]);
                cx += meldRow[2];
            }

            // 裁剪列表区域
            clipRect(g,
                originX + GameConstants.LIST_CLIP[0],
                originY + GameConstants.LIST_CLIP[1],
                GameConstants.LIST_CLIP[2],
                GameConstants.LIST_CLIP[3]);

            // 按滚动偏移绘制两列文字列表
            Vector<Pair> items = model.items;
            for (int i = 0; i < items.size(); i++) {
                // The y of row i is LIST_COLUMNS[2] + i * rowHeight - scrollOffset. Rows pushed
                // outside the LIST_CLIP area are cut off by the clip above.
                drawCaption(g, items.get(i).first,
                    GameConstants.LIST_COLUMNS[0],
                    GameConstants.LIST_COLUMNS[2] - scrollOffset + i * rowHeight);
                drawCaption(g, items.get(i).second,
                    GameConstants.LIST_COLUMNS[1],
                    GameConstants.LIST_COLUMNS[2] - scrollOffset + i * rowHeight);
            }

            // This ends the list clip, so the scrollbar and the headings below draw over the full
            // panel.
            g.restore();

            // 滚动条轨道与滑块
            fillRoundRect(g, originX + GameConstants.SCROLL_BAR[0],
                originY + GameConstants.SCROLL_BAR[1],
                GameConstants.SCROLL_BAR[2],
                GameConstants.SCROLL_BAR[3],
                getPaint(22));
            // The thumb is a fixed 100 px tall and is shown only when the content overflows the
            // track.
            if (maxScroll > 0) {
                fillRoundRect(g, originX + GameConstants.SCROLL_BAR[0],
                    originY + GameConstants.SCROLL_BAR[1] + thumbOffset,
                    GameConstants.SCROLL_BAR[2], 100,
                    getPaint(21));
            }

            drawHeading(g, GameConstants.SCORE_HEADINGS[3], GameConstants.SCORE_HEADING_POSITIONS[3][0], GameConstants.SCORE_HEADING_POSITIONS[3][1]);

            drawHeading(g, model.total, GameConstants.SCORE_HEADING_POSITIONS[4][0], GameConstants.SCORE_HEADING_POSITIONS[4][1]);
        }
    }

    /** 计算并设置滚动范围 */
    public void updateScrollRange() {
        // The track height SCROLL_BAR[3] serves as the visible height. For example, 10 rows of 30
        // with SCROLL_BAR[3] = 200 give 100. Call this again after model.items changes.
        maxScroll = model.items.size() * rowHeight - GameConstants.SCROLL_BAR[3];
        if (maxScroll < 0) maxScroll = 0;
    }

    /** 绘制列表文字 (先描边后填充) */
    public final void drawCaption(Canvas g, String text, int x, int y) {
        drawText(g, text, originX + x, originY + y, getPaint(20));
        drawText(g, text, originX + x, originY + y, getPaint(19));
    }

    /** 绘制标题文字 (先描边后填充) */
    public final void drawHeading(Canvas g, String text, int x, int y) {
        drawText(g, text, originX + x, originY + y, getPaint(18));
        drawText(g, text, originX + x, originY + y, getPaint(17));
    }

    /** 计算拖动中的 scrollOffset (限制在 [0, maxScroll]) */
    public int clampedScroll() {
        // Dragging upward (lastTouchY below touchStartY in value) increases the offset. The result
        // is clamped to [0, maxScroll].
        int s = scrollOffset + touchStartY - lastTouchY;
        return s > maxScroll ? maxScroll : (s < 0 ? 0 : s);
    }

    /** 根据触摸在滚动条上的 Y 位置计算 scrollOffset */
    public int scrollFromTouch(int touchY) {
        // k is the touch Y relative to the track top. Thumb travel is SCROLL_BAR[3] - 100, so the
        // track must be taller than 100. For example, with SCROLL_BAR[3] = 300 and maxScroll = 400,
        // k = 150 below the thumb gives 400 * 50 / 200 = 100.
        int k = touchY - originY - GameConstants.SCROLL_BAR[1];
        if (k > thumbOffset) {
            if (k <= GameConstants.SCROLL_BAR[3] - 50) {
                return k >= 100 ? (maxScroll * (k - 100)) / (GameConstants.SCROLL_BAR[3] - 100) : 0;
            }
        } else {
            return k >= 50 ? (maxScroll * k) / (GameConstants.SCROLL_BAR[3] - 100) : 0;
        }
        return maxScroll;
    }

    /**
     * 处理触摸事件: 滚动条区域内直接定位, 区域外按拖动距离滚动。
     *
     * @param event  触摸事件
     * @param x      触摸 X 坐标
     * @param touchY 触摸 Y 坐标
     */
    public void onTouch(MotionEvent event, int x, int touchY) {
        // A press outside contains(x, touchY) starts a drag; a press inside jumps straight to a
        // position.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!contains(x, touchY)) {
                touchStartY = touchY;
                lastTouchY = touchY;
            } else {
                scrollOffset = scrollFromTouch(touchY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!contains(x, touchY)) {
                // A touchStartY of 0 means no drag is active, so a drag that starts at y = 0 is
                // ignored.
                if (touchStartY > 0) {
                    lastTouchY = touchY;
                    scrollOffset = clampedScroll();
                    touchStartY = touchY;
                }
            } else {
                scrollOffset = scrollFromTouch(touchY);
                // Entering the jump area cancels the drag, so the later ACTION_UP does not apply a
                // drag delta.
                touchStartY = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                   && touchStartY > 0) {
            lastTouchY = touchY;
            scrollOffset = clampedScroll();
            touchStartY = 0;
            lastTouchY = 0;
        }
    }

    /** 根据 scrollOffset 更新滚动条滑块位置 */
    public void updateThumb() {
        // Maps the offset onto the travel SCROLL_BAR[3] - 100. For example, SCROLL_BAR[3] = 300 with
        // offset 200 of 400 gives 100.
        thumbOffset = maxScroll > 0 ? ((GameConstants.SCROLL_BAR[3] - 100) * scrollOffset) / maxScroll : 0;
    }
}
