/*
 * Runs a two-step action menu. populate builds a row of StateSprite buttons, each showing an
 * operation code as its frame. pick reads a touch in button mode (frameIndex 1). For codes 16 and
 * 18 with more than one option in indices or layouts, it turns those options into Cards and lays
 * them out as ChoiceCells, then switches to mode 2 or 3. The next touch either picks a cell,
 * setting selected and returning the code, or misses and drops back to button mode. draw shows the
 * buttons or the cells for the current mode.
 */
package game.render.sprite;

import android.graphics.Canvas;

import app.game.board.Card;

import com.game.core.GameBean;

import game.config.GameConstants;
import game.view.Renderer;

import java.util.Vector;

public class MenuPanel extends Renderer {
    /**
     * One button per operation. Each button's frameIndex holds the code that pick returns.
     */
    public Vector<StateSprite> items;
    public Vector<ChoiceCell> cells;
    /**
     * Options for operation 16. Each one becomes a Card through setKong when the choice opens.
     */
    public Vector<Integer> indices;
    /**
     * Options for operation 18. Each one becomes a Card through setChow.
     */
    public Vector<int[]> layouts;
    /**
     * Kept to construct child sprites in populate and layoutCells.
     */
    public GameBean view;
    /**
     * Index of the chosen cell. It is set to 0 when operation 16 or 18 has at most one option.
     */
    public int selected;

    public MenuPanel(GameBean view) {
        super(view);
        this.view = view;
        // Creates the vectors that populate, pick and draw all use.
        init();
    }

    /**
     * Replaces all four vectors, so earlier buttons, cells and options are dropped.
     */
    public void init() {
        items = new Vector();
        cells = new Vector();
        indices = new Vector();
        layouts = new Vector();
    }

    @Override
    public void draw(Canvas canvas) {
        if (frameIndex == 1) {
            for (StateSprite item : items) {
                item.draw(canvas);
            }
        } else if (frameIndex == 2 || frameIndex == 3) {
            for (ChoiceCell cell : cells) {
                int[] layout = GameConstants.choiceLayout;
                int[] cardImages = GameConstants.cardImages;
                // Cells not in frame 1, and kinds other than 1 or 2, draw nothing. cell.ids must
                // not be longer than the matching offset table.
                if (cell.frameIndex == 1) {
                    if (cell.kind == 1) {
                        cell.drawImage(canvas, 261, cell.originX, cell.originY);
                        for (int i = 0; i < cell.ids.length; i++) {
                            int id = cardImages[cell.ids[i]];
                            // Each id is mapped through cardImages and drawn as a layout[4]
                            // square, offset from the cell by its position's entry.
                            cell.drawImageScaled(canvas, id, cell.originX + GameConstants.kind1Offsets[i][0], cell.originY + GameConstants.kind1Offsets[i][1],
                                    layout[4], layout[4]);
                        }
                    } else if (cell.kind == 2) {
                        cell.drawImage(canvas, 262, cell.originX, cell.originY);
                        for (int i = 0; i < cell.ids.length; i++) {
                            int id = cardImages[cell.ids[i]];
                            cell.drawImageScaled(canvas, id, cell.originX + GameConstants.kind2Offsets[i][0], cell.originY + GameConstants.kind2Offsets[i][1],
                                    layout[4], layout[4]);
                        }
                    }
                }
            }
        }
    }

    // Returns the picked operation, or -1 if nothing was picked yet.
    public int pick(int x, int y) {
        if (frameIndex == 1) {
            for (int i = 0; i < items.size(); i++) {
                Renderer r = items.get(i);
                if (r.contains(x, y)) {
                    if (r.frameIndex == 16) {
                        // With two or more options the choice row opens. With one or none, 16 is
                        // returned at once and selected is 0.
                        if (indices.size() > 1) {
                            Vector<Card> cards = new Vector();
                            for (int j = 0; j < indices.size(); j++) {
                                Card c = new Card();
                                c.setKong(indices.get(j));
                                cards.add(c);
                            }
                            layoutCells(cards);
                            frameIndex = 2;
                        } else {
                            selected = 0;
                            return r.frameIndex;
                        }
                        // The mode has switched, so -1 tells the caller to wait for a second touch
                        // on a cell.
                        return -1;
                    } else if (r.frameIndex == 18) {
                        if (layouts.size() > 1) {
                            Vector<Card> cards = new Vector();
                            for (int j = 0; j < layouts.size(); j++) {
                                Card c = new Card();
                                c.setChow(layouts.get(j));
                                cards.add(c);
                            }
                            layoutCells(cards);
                            frameIndex = 3;
                        } else {
                            selected = 0;
                            return r.frameIndex;
                        }
                        return -1;
                    } else {
                        // Other codes return directly and leave selected unchanged.
                        return r.frameIndex;
                    }
                }
            }
        } else if (frameIndex == 2) {
            // A hit returns 16 with selected set to the cell's position. A miss falls through to
            // button mode and returns -1.
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).contains(x, y)) {
                    selected = i;
                    return 16;
                }
            }
            frameIndex = 1;
        } else if (frameIndex == 3) {
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).contains(x, y)) {
                    selected = i;
                    return 18;
                }
            }
            frameIndex = 1;
        }
        // Reached when no button was hit in mode 1, or when a choice mode was cancelled.
        return -1;
    }

    /**
     * Builds a fresh row of buttons from the operation codes, in the given order.
     */
    public void populate(Vector<Integer> ops) {
        items.clear();
        for (int i = 0; i < ops.size(); i++) {
            StateSprite r = new StateSprite(view);
            r.setFrame(ops.get(i));
            r.setSourceBounds(GameConstants.menuItemBounds);
            // Buttons step right by menuItemLayout[2]. The button at i = 2 sits at
            // menuItemLayout[0] + 2 * menuItemLayout[2].
            int x = GameConstants.menuItemLayout[0] + GameConstants.menuItemLayout[2] * i;
            int y = GameConstants.menuItemLayout[1];
            r.originX = x;
            r.originY = y;
            items.add(r);
        }
    }

    // Lays the cells out in a row centred on the layout's x position.
    public final void layoutCells(Vector<Card> cards) {
        int[] layout = GameConstants.choiceLayout;
        int num = cards.size();
        int x = layout[0];
        // Total width is num cells plus num - 1 gaps. For example, with layout[2] = 100, layout[3]
        // = 10 and 3 cards, w = 300 + 20 = 320, so the row starts 160 left of layout[0].
        int w = layout[2] * num + (num - 1) * layout[3];
        x -= w / 2;
        int y = layout[1];
        cells.clear();
        for (int i = 0; i < num; i++) {
            ChoiceCell cell = new ChoiceCell(view);
            // Cell i starts i cell widths and i gaps to the right of the row's left edge.
            cell.originX = x + i * layout[2] + i * layout[3];
            cell.originY = y;
            Card c = cards.get(i);
            cell.kind = c.type;
            // Assigns the Card's tiles array reference, so the cell shares that array rather than
            // copying it.
            cell.ids = c.tiles;
            cell.setSourceBounds(GameConstants.choiceBounds);
            // Frame 1 is the only frame draw renders for cells.
            cell.setFrame(1);
            cells.add(cell);
        }
    }
}
