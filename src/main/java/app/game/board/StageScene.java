/*
 * Runs a board scene fed by a socket server. Incoming messages queue RoomState snapshots in the
 * shared SeatCache, and onExit steps through them one call at a time, calling loadStage to rebuild
 * every sprite from the snapshot at stepIndex. The int field index is a state number. loadStage
 * copies it from the snapshot's type, timed states count calls and then return to 3 while setting
 * phase to 0 so the next snapshot can load, and touch states send Card choices back through
 * sendAction. onEnter must run before draw, update or the handlers, because it creates the sprites
 * and empty row vectors they read. Closing passes through states 20 to 22 and ends when the fade
 * overlay reaches frame 2.
 */
package app.game.board;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import game.config.GameConstants;
import app.net.server.Message;
import app.net.server.SceneListener;
import app.net.server.SocketServer;
import game.render.sprite.BlinkSprite;
import game.render.sprite.ChoiceButton;
import game.render.sprite.FadeOverlay;
import game.render.sprite.IndexedSprite;
import game.render.sprite.MenuPanel;
import game.render.sprite.OrbitSprite;
import game.render.sprite.RandomSprite;
import game.render.sprite.ScoreLabel;
import game.render.sprite.ScrollPanel;
import game.render.sprite.StateSprite;
import game.render.sprite.StatusIcon;
import game.render.sprite.TextSprite;
import game.view.GameScreen;
import game.view.ScaledPaint;
import game.view.Renderer;
import common.util.pool.MessagePool;

import java.util.Vector;

/**
 * index, game and the lifecycle hooks come from the GameScreen hierarchy. Implementing
 * SceneListener lets onEnter register the scene with the server, so server messages arrive in
 * onMessage.
 */
public class StageScene extends GameScreen implements SceneListener
{
    /**
     * Choice menu shown in states 16 to 18. pick(x, y) returns the code of the touched option, and
     * its indices, layouts and selected fields supply the Card built for that option.
     */
    public MenuPanel selector;
    public OrbitSprite statusBar;
    public BlinkSprite soundToggle;
    public FadeOverlay animator;
    /**
     * Calls counted in state 1 before the items stop. loadStage zeroes it when state 1 is entered.
     */
    public int introCounter;
    /**
     * Row of the deal steps table that onExit shows next in state 2. loadStage sets it to 0.
     */
    public int pageIndex;
    /**
     * Position in WALL_STEPS or ALT_WALL_STEPS during state 4. It is separate from the sprites'
     * own frameIndex fields.
     */
    public int frameIndex;
    /**
     * Per-state call counters. loadStage zeroes one on entry and onExit counts it to 5. States 6
     * and 7 share waitCounter7.
     */
    public int waitCounter5;
    public int waitCounter7;
    public int waitCounter8;
    public int waitCounter9;
    public int waitCounter10;
    public int waitCounter11;
    public int waitCounter13;
    // 拖动状态：0 未拖动，1 拖动中
    public int touchState;
    /**
     * Same object as game.seatCache. states holds snapshots keyed by count at arrival, stepIndex
     * selects the loaded one, and phase 1 stops onExit from loading the next.
     */
    public SeatCache stageProgress;
    public SocketServer server;
    /**
     * Calls counted in state 21 before the fade starts.
     */
    public int closingCounter;
    public StatusIcon backdrop;
    /**
     * One button per player info. loadStage fills label, icon, pressed and frame from the current
     * snapshot's players.
     */
    public ChoiceButton[] seatLabels;
    /**
     * Sprites placed from SEAT_WIND_LAYOUTS. loadStage picks frames 5 to 8 from the snapshot's
     * seatWinds.
     */
    public StateSprite[] sprites;
    public StateSprite banner;
    public ScoreLabel progressBar;
    public StateSprite caption;
    /**
     * Sprites placed from DICE_LAYOUTS. While a sprite is at frame 2 in state 1, update rerolls
     * its offset, and every load resets them to frame 0.
     */
    public RandomSprite[] items;
    public StateSprite icon;
    public ScoreLabel counterDisplay;
    public StateSprite hintLabel;
    /**
     * Sprite positioned by setCursor. A tile of -2 gives frame 0, and onTouch only lets it be
     * dragged while it is at frame 1.
     */
    public IndexedSprite cursor;
    public StateSprite status;
    /**
     * Shows the snapshot's lastDiscard at DISCARD_TILE_LAYOUTS[seat] with frame 15 in several
     * states. In state 17 its tile is what option 22 sends.
     */
    public IndexedSprite actionSlot;
    /**
     * Follows the finger during a drag in state 16. Its tile is what a release over confirmButton
     * sends.
     */
    public IndexedSprite draggedCell;
    /**
     * Used only for its DROP_REGION bounds. onTouch tests a release against them, and draw never
     * paints it.
     */
    public Renderer confirmButton;
    /**
     * Hand cells per row built by buildSlots. Only row 0 gets hit bounds, and only row 0 is
     * searched when a drag starts.
     */
    public Vector<IndexedSprite>[] slotRows;
    /**
     * Meld cells per row built by buildSlots. markOccupied indexes into them with a count of four
     * per type-1 card and three per other card.
     */
    public Vector<IndexedSprite>[] bottomRows;
    /**
     * Cells built by loadStage from the snapshot's flowers, one vector per row.
     */
    public Vector<IndexedSprite>[] topRows;
    /**
     * Cells built by loadStage from the snapshot's discards, wrapped into lines per row.
     */
    public Vector<IndexedSprite>[] sideRows;
    public StateSprite modeButton;
    public StateSprite playButton;
    /**
     * Score panel opened from states 12 and 14. Its model is the current snapshot's scoreTable.
     */
    public ScrollPanel scroller;
    public TextSprite[] textLabels;
    public StateSprite[] ruleIcons;

    public StageScene(GameBean bean)
    {
        super(bean);
    }

    /**
     * Only types 2 and 4 do anything. Type 2 moves to state 20. Type 4 records the session list
     * and queues the room state.
     */
    @Override
    public void onMessage(Message message, int arg)
    {
        switch (message.type)
        {
            default:
                return;
            case 2:
                this.statusBar.setFrame(2);
                this.index = 20;
                return;
            case 4:
                break;
        }
        // The session list is replaced by the message's list. The room state is stored at key
        // count and count grows by one, so snapshots queue in arrival order while onExit consumes
        // them through stepIndex.
        this.server.sessions = message.sessions;
        RoomState roomState = message.room;
        SeatCache progress = this.stageProgress;
        progress.states.put(progress.count, roomState);
        progress.count++;
    }

    @Override
    public void onEnter()
    {
        // The length of each layout table sets how many sprites of that group are built, which
        // fixes the array sizes that loadStage and draw later loop over.
        int[][] ruleIconOrigins = GameConstants.READY_LAYOUTS;
        int[][] textLabelOrigins = GameConstants.NAME_LAYOUTS;
        int[][] itemOrigins = GameConstants.DICE_LAYOUTS;
        int[][] spriteOrigins = GameConstants.SEAT_WIND_LAYOUTS;
        int[][] labelOrigins = GameConstants.SEAT_LABEL_LAYOUTS;
        this.server = this.game.server;
        // From here on, server messages are delivered to onMessage on this scene.
        this.server.listener = this;
        this.backdrop = new StatusIcon(this.game);
        this.backdrop.setFrame(1);
        this.seatLabels = new ChoiceButton[labelOrigins.length];
        int seat = 0;
        // Each group is built by a loop whose exit branch builds the next group, ending at the
        // return after animator. The nesting only fixes the order of construction.
        while (true)
        {
            if (seat >= this.seatLabels.length)
            {
                this.sprites = new StateSprite[spriteOrigins.length];
                for (int sprite = 0; ; sprite++)
                {
                    if (sprite >= this.sprites.length)
                    {
                        this.banner = new StateSprite(this.game);
                        this.banner.setOrigin(GameConstants.WALL_ICON_LAYOUT);
                        this.banner.setFrame(14);
                        this.progressBar = new ScoreLabel(this.game);
                        this.progressBar.setOrigin(GameConstants.WALL_COUNT_LAYOUT);
                        this.progressBar.setNumber(144);
                        this.progressBar.setFrame(3);
                        this.items = new RandomSprite[itemOrigins.length];
                        for (int item = 0; ; item++)
                        {
                            if (item >= this.items.length)
                            {
                                // The four row vectors start empty so draw can iterate them before
                                // the first loadStage replaces them with arrays sized from the
                                // snapshot.
                                this.slotRows = new Vector[4];
                                int slot = 0;
                                while (true)
                                {
                                    if (slot >= this.slotRows.length)
                                    {
                                        this.bottomRows = new Vector[4];
                                        int bottom = 0;
                                        while (true)
                                        {
                                            if (bottom >= this.bottomRows.length)
                                            {
                                                this.topRows = new Vector[4];
                                                int top = 0;
                                                while (true)
                                                {
                                                    if (top >= this.topRows.length)
                                                    {
                                                        this.sideRows = new Vector[4];
                                                        int side = 0;
                                                        while (true)
                                                        {
                                                            if (side >= this.sideRows.length)
                                                            {
                                                                this.caption = new StateSprite(this.game);
                                                                this.caption.setOrigin(GameConstants.ROUND_WIND_LAYOUT);
                                                                this.icon = new StateSprite(this.game);
                                                                this.counterDisplay = new ScoreLabel(this.game);
                                                                this.hintLabel = new StateSprite(this.game);
                                                                this.hintLabel.setOrigin(GameConstants.NOTICE_LAYOUT);
                                                                this.cursor = new IndexedSprite(this.game);
                                                                this.cursor.setSourceBounds(GameConstants.DRAWN_TILE_REGION);
                                                                this.status = new StateSprite(this.game);
                                                                this.actionSlot = new IndexedSprite(this.game);
                                                                this.draggedCell = new IndexedSprite(this.game);
                                                                this.confirmButton = new Renderer(this.game);
                                                                this.confirmButton.setSourceBounds(GameConstants.DROP_REGION);
                                                                this.scroller = new ScrollPanel(this.game);
                                                                this.scroller.setOrigin(GameConstants.SCORE_PANEL_LAYOUT);
                                                                this.scroller.setSourceBounds(GameConstants.SCORE_PANEL_REGION);
                                                                this.playButton = new StateSprite(this.game);
                                                                this.playButton.setSourceBounds(GameConstants.SCORE_BUTTON_REGION);
                                                                this.playButton.setOrigin(GameConstants.SCORE_BUTTON_LAYOUT);
                                                                this.modeButton = new StateSprite(this.game);
                                                                this.modeButton.setSourceBounds(GameConstants.TOGGLE_BUTTON_REGION);
                                                                this.modeButton.setOrigin(GameConstants.TOGGLE_BUTTON_LAYOUT);
                                                                this.textLabels = new TextSprite[textLabelOrigins.length];
                                                                for (int label = 0; ; label++)
                                                                {
                                                                    if (label >= this.textLabels.length)
                                                                    {
                                                                        this.ruleIcons = new StateSprite[ruleIconOrigins.length];
                                                                        for (int rule = 0; ; rule++)
                                                                        {
                                                                            if (rule >= this.ruleIcons.length)
                                                                            {
                                                                                this.selector = new MenuPanel(this.game);
                                                                                this.statusBar = new OrbitSprite(this.game);
                                                                                this.statusBar.setOrigin(GameConstants.ORBIT_LAYOUT);
                                                                                // The scene keeps the game's shared cache rather
                                                                                // than its own, so snapshots queued by onMessage are
                                                                                // the ones onExit loads.
                                                                                this.stageProgress = this.game.seatCache;
                                                                                this.soundToggle = new BlinkSprite(this.game);
                                                                                this.soundToggle.setOrigin(GameConstants.SOUND_TOGGLE_LAYOUT);
                                                                                this.soundToggle.setSourceBounds(GameConstants.SOUND_TOGGLE_REGION);
                                                                                this.animator = new FadeOverlay(this.game);
                                                                                this.animator.setFrame(3);
                                                                                return;
                                                                            }
                                                                            this.ruleIcons[rule] = new StateSprite(this.game);
                                                                            this.ruleIcons[rule].setOrigin(ruleIconOrigins[rule]);
                                                                        }
                                                                    }
                                                                    this.textLabels[label] = new TextSprite(this.game);
                                                                    this.textLabels[label].setOrigin(textLabelOrigins[label]);
                                                                }
                                                            }
                                                            this.sideRows[side] = new Vector<IndexedSprite>();
                                                            side++;
                                                        }
                                                    }
                                                    this.topRows[top] = new Vector<IndexedSprite>();
                                                    top++;
                                                }
                                            }
                                            this.bottomRows[bottom] = new Vector<IndexedSprite>();
                                            bottom++;
                                        }
                                    }
                                    this.slotRows[slot] = new Vector<IndexedSprite>();
                                    slot++;
                                }
                            }
                            this.items[item] = new RandomSprite(this.game);
                            this.items[item].setOrigin(itemOrigins[item]);
                        }
                    }
                    this.sprites[sprite] = new StateSprite(this.game);
                    this.sprites[sprite].setOrigin(spriteOrigins[sprite]);
                }
            }
            this.seatLabels[seat] = new ChoiceButton(this.game);
            this.seatLabels[seat].setOrigin(labelOrigins[seat]);
            seat++;
        }
    }

    @Override
    public void onPause()
    {
        // State 20 skips the state 21 countdown and starts the fade at once, moving to 22.
        if (this.index == 20)
        {
            this.animator.setFrame(1);
            this.index = 22;
            return;
        }
        // Nothing is sent to the handler while closing in states 21 and 22. Any other state sends
        // message 7.
        if ((this.index != 21) && (this.index != 22))
            this.game.handler.sendEmptyMessage(7);
    }

    /**
     * States 12 and 14 react only to the play button, which opens the scroller on the current
     * state's score table and moves to state 15.
     */
    @Override
    public void onTouch(float x, float y, MotionEvent event)
    {
        // Coordinates are truncated to ints once and used for every hit test below.
        int i = (int)x;
        int j = (int)y;
        // A touch here only starts the blink. onExit flips soundEnabled once blinkOn is set, and
        // this works in every state.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.soundToggle.contains(i, j)))
            this.soundToggle.setBlinking(true);

        // States 12 and 14 go to the final branch. Every other state dispatches on index below,
        // and states without a branch ignore the event.
        if ((this.index != 12) && (this.index != 14))
        {
            if (this.index == 15)
            {
                // While modeButton shows 34, every event goes to the scroller. A down on the
                // button sets the scroller to 0 and the button to 32, and a later down sets them
                // back to 1 and 34.
                int frame = this.modeButton.frameIndex;
                if (frame == 34)
                {
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.modeButton.contains(i, j)))
                    {
                        this.scroller.setFrame(0);
                        this.modeButton.setFrame(32);
                    }
                    // Also runs for the down that just switched the panel to frame 0, so the
                    // scroller sees that event too.
                    this.scroller.onTouch(event, i, j);
                }
                else if ((frame == 32) && (event.getAction() == MotionEvent.ACTION_DOWN) && (this.modeButton.contains(i, j)))
                {
                    this.scroller.setFrame(1);
                    this.modeButton.setFrame(34);
                }
            }
            else if (this.index == 16)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A new drag can start only when none is in progress. The hand loop stops at
                    // the first row-0 cell that contains the point.
                    if (this.touchState == 0)
                    {
                        for (int slot = 0; slot < this.slotRows[0].size(); slot++)
                        {
                            IndexedSprite cell = this.slotRows[0].get(slot);
                            if (cell.contains(i, j))
                            {
                                startDrag(cell, i, j);
                                this.touchState = 1;
                                break;
                            }
                        }
                        // Options are tested on the same down even when a drag has just begun.
                        // Code 16 sends a card filled by setKong from indices at the selected
                        // position, code 15 sends type 5, and other codes send nothing.
                        int picked = this.selector.pick(i, j);
                        if (picked == 16)
                        {
                            Card card = new Card();
                            card.setKong(this.selector.indices.get(this.selector.selected));
                            sendAction(card);
                        }
                        else if (picked == 15)
                        {
                            Card card = new Card();
                            card.type = 5;
                            sendAction(card);
                        }
                        // The cursor can be dragged only while it is at frame 1. If it also
                        // contains the point, its tile overwrites any hand tile that startDrag put
                        // into draggedCell.
                        if ((this.cursor.frameIndex == 1) && (this.cursor.contains(i, j)))
                        {
                            startDrag(this.cursor, i, j);
                            this.touchState = 1;
                        }
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (this.touchState == 1)
                    {
                        int offsetX = GameConstants.DRAG_OFFSET[0];
                        int offsetY = GameConstants.DRAG_OFFSET[1];
                        // The dragged cell keeps the DRAG_OFFSET that startDrag used, so it does
                        // not jump on the first move.
                        this.draggedCell.originX = (i - offsetX);
                        this.draggedCell.originY = (j - offsetY);
                    }
                }
                else if ((event.getAction() == MotionEvent.ACTION_UP) && (this.touchState == 1))
                {
                    // A release outside confirmButton cancels the drag. The first row-0 cell still
                    // at frame 0 (the one startDrag hid) gets frame 3, and the cursor is reshown
                    // if it is at frame 0 with a tile other than -2.
                    if (!this.confirmButton.contains(i, j))
                    {
                        for (int slot = 0; slot < this.slotRows[0].size(); slot++)
                        {
                            IndexedSprite cell = this.slotRows[0].get(slot);
                            if (cell.frameIndex == 0)
                            {
                                cell.setFrame(3);
                                break;
                            }
                        }
                        if ((this.cursor.frameIndex == 0) && (this.cursor.tile != -2))
                            this.cursor.setFrame(1);
                        this.draggedCell.setFrame(0);
                    }
                    else
                    {
                        // Dropping on confirmButton sends the dragged tile. The source cell stays
                        // at frame 0 until buildSlots rebuilds the rows on a later load.
                        Card card = new Card();
                        card.tile = this.draggedCell.tile;
                        sendAction(card);
                    }
                    // Cleared in both branches so the next down can begin a new drag. A release
                    // with no drag in progress never reaches here.
                    this.touchState = 0;
                }
            }
            else if (this.index == 17)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Code 20 sends type 6 and code 22 sends the tile shown in actionSlot. Any
                    // other code returns early and leaves the selector visible.
                    int picked = this.selector.pick(i, j);
                    Card card;
                    if (picked == 20)
                    {
                        card = new Card();
                        card.type = 6;
                    }
                    else
                    {
                        if (picked != 22)
                            return;
                        card = new Card();
                        card.tile = this.actionSlot.tile;
                    }
                    sendAction(card);
                    this.selector.setFrame(0);
                }
            }
            else if (this.index == 18)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Code 16 sends type 1, 19 sends type 3, 18 sends a card filled by setChow
                    // from layouts at the selected position, and 15 sends type 5. Any other code
                    // returns without sending.
                    int picked = this.selector.pick(i, j);
                    Card card;
                    if (picked == 16)
                    {
                        card = new Card();
                        card.type = 1;
                    }
                    else if (picked == 19)
                    {
                        card = new Card();
                        card.type = 3;
                    }
                    else if (picked == 18)
                    {
                        card = new Card();
                        card.setChow(this.selector.layouts.get(this.selector.selected));
                    }
                    else if (picked == 15)
                    {
                        card = new Card();
                        card.type = 5;
                    }
                    else
                    {
                        if (picked != 17)
                            return;
                        // Code 17 sends a Card with only its default field values.
                        card = new Card();
                    }
                    sendAction(card);
                }
            }
            else if ((this.index == 20) && (event.getAction() == MotionEvent.ACTION_DOWN))
            {
                // Any down in state 20 starts the fade and moves to state 22, the same step
                // onPause takes.
                this.animator.setFrame(1);
                this.index = 22;
            }
        }
        else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (this.playButton.contains(i, j)))
        {
            this.playButton.setFrame(0);
            // The panel reads the current snapshot's scoreTable. The scroll range is recomputed
            // for that model before the panel is shown at frame 1 with modeButton at 34.
            this.scroller.model = this.stageProgress.current().scoreTable;
            this.scroller.updateScrollRange();
            this.scroller.setFrame(1);
            this.modeButton.setFrame(34);
            this.index = 15;
        }
    }

    @Override
    public void onKey(int key)
    {
        // Key 7 sets the status bar to frame 1, sends the server a type 2 message and starts the
        // closing countdown in state 21. All other keys are ignored.
        if (key == 7)
        {
            this.statusBar.setFrame(1);
            this.server.submit(MessagePool.obtain(2));
            this.index = 21;
        }
    }

    @Override
    public void onExit()
    {
        // State 0 is the first step after entry. It sets the sound toggle frame, 22 when sound is
        // on and 23 when off, then loads the current snapshot, whose type replaces index.
        if (this.index == 0)
        {
            this.soundToggle.setFrame(this.game.soundEnabled ? 22 : 23);
            loadStage(this.stageProgress.current());
        }
        else if (this.index == 1)
        {
            // introCounter goes from 0 to 5 over five calls. The sixth call stops the items at
            // frame 1, sets phase to 0 and returns to state 3.
            if (this.introCounter < 5)
            {
                this.introCounter = (1 + this.introCounter);
            }
            else
            {
                for (int n = 0; n < this.items.length; n++)
                    this.items[n].setFrame(1);
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 2)
        {
            int[][] steps;
            if (this.stageProgress.current().altRules)
                steps = GameConstants.ALT_DEAL_STEPS;
            else
                steps = GameConstants.DEAL_STEPS;
            // Each call shows one row of the steps table: [0] goes to progressBar and [1] is the
            // tile count per row to rebuild. A three-row table takes three calls, and the fourth
            // releases the queue. The current state's altRules flag picks the table on every call.
            if (this.pageIndex < steps.length)
            {
                // playEffect sounds on every page whatever the seat. buildSlots replaces the rows
                // that loadStage hid with limit cells per row, so the limit in column 1 must not
                // exceed any hand row's length. The first call shows row 0 again, the row
                // loadStage already displayed.
                playEffect(2);
                int[][] hands = this.stageProgress.current().hands;
                Card[][] melds = this.stageProgress.current().melds;
                this.progressBar.setNumber(steps[this.pageIndex][0]);
                buildSlots(hands, melds, steps[this.pageIndex][1]);
                this.pageIndex = (1 + this.pageIndex);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 4)
        {
            int[] values;
            if (this.stageProgress.current().altRules)
                values = GameConstants.ALT_WALL_STEPS;
            else
                values = GameConstants.WALL_STEPS;
            // Shows one wall value per call. With a three-entry table, three calls show the values
            // and the fourth sets phase to 0 and returns to state 3.
            if (this.frameIndex < values.length)
            {
                this.progressBar.setNumber(values[this.frameIndex]);
                this.frameIndex = (1 + this.frameIndex);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 5)
        {
            // On release the cursor is placed again through setCursor, leaving the HIDDEN_DRAW_TILE_LAYOUTS
            // position loadStage gave it on entry.
            if (this.waitCounter5 < 5)
            {
                this.waitCounter5 = (1 + this.waitCounter5);
            }
            else
            {
                this.stageProgress.phase = 0;
                setCursor(this.stageProgress.current().currentSeat, this.stageProgress.current().drawnTile);
                this.index = 3;
            }
        }
        else if ((this.index == 6) || (this.index == 7))
        {
            // States 6 and 7 share waitCounter7, and either one's entry in loadStage resets it.
            if (this.waitCounter7 < 5)
            {
                this.waitCounter7 = (1 + this.waitCounter7);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 8)
        {
            // States 8 to 11 and 13 each hold for five calls on their own counter and release on
            // the sixth, as state 1 does.
            if (this.waitCounter8 < 5)
            {
                this.waitCounter8 = (1 + this.waitCounter8);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 9)
        {
            if (this.waitCounter9 < 5)
            {
                this.waitCounter9 = (1 + this.waitCounter9);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 10)
        {
            if (this.waitCounter10 < 5)
            {
                this.waitCounter10 = (1 + this.waitCounter10);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 11)
        {
            if (this.waitCounter11 < 5)
            {
                this.waitCounter11 = (1 + this.waitCounter11);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 13)
        {
            if (this.waitCounter13 < 5)
            {
                this.waitCounter13 = (1 + this.waitCounter13);
            }
            else
            {
                this.stageProgress.phase = 0;
                this.index = 3;
            }
        }
        else if (this.index == 21)
        {
            // closingCounter counts five calls after onKey. The next call starts the fade and
            // moves to state 22.
            if (this.closingCounter < 5)
            {
                this.closingCounter = (1 + this.closingCounter);
            }
            else
            {
                this.animator.setFrame(1);
                this.index = 22;
            }
        }
        else if ((this.index == 22) && (this.animator.frameIndex == 2))
        {
            // The server is stopped and the game's screen field is set to 2 only after the fade
            // reports frame 2.
            this.server.stop();
            this.game.screen = 2;
        }

        // 有下一个局面时载入
        if ((this.stageProgress.phase != 1) && (this.stageProgress.states.get(this.stageProgress.stepIndex + 1) != null))
        {
            // At most one snapshot loads per call, and only while phase is not 1. A snapshot
            // queued during a held animation therefore waits until that state's branch has set
            // phase to 0.
            this.stageProgress.stepIndex++;
            loadStage(this.stageProgress.current());
        }
        if (this.soundToggle.blinkOn)
        {
            // The sound setting changes here rather than in onTouch, and the blink is cleared so
            // one touch flips it only once.
            this.game.soundEnabled = (!this.game.soundEnabled);
            this.soundToggle.setFrame(this.game.soundEnabled ? 22 : 23);
            this.soundToggle.setBlinking(false);
        }
    }

    /**
     * statusBar and animator update on every call regardless of state. In state 1, each item at
     * frameIndex 2 picks a new random offset into DICE_FACES on every call.
     */
    @Override
    public void update(long time)
    {
        if (this.index == 1)
        {
            for (int i = 0; i < this.items.length; i++)
            {
                RandomSprite item = this.items[i];
                if (item.frameIndex == 2)
                    item.offset = item.random.nextInt(GameConstants.DICE_FACES.length);
            }
        }
        else if (this.index == 15)
        {
            // The scroller's thumb is updated only in state 15, while the score panel is the
            // active state.
            this.scroller.updateThumb();
        }
        this.statusBar.update();
        this.animator.updateFade(time);
    }

    /**
     * Hides the dragged cell and the selector before sending. It then submits a type 5 message
     * with the card and the player's own colour and name.
     */
    public final void sendAction(Card card)
    {
        // The drag image and menu are hidden before sending, so they disappear as soon as a choice
        // is made.
        this.draggedCell.setFrame(0);
        this.selector.setFrame(0);
        Message message = MessagePool.obtain(5);
        message.card = card;
        message.value = this.game.userColor;
        message.text = this.game.userName;
        this.server.submit(message);
    }

    public final void playEffect(int effect)
    {
        this.game.sounds.play(effect);
    }

    /**
     * Plays the effect only when seat is 0. Events for any other seat stay silent.
     */
    public final void playEffectIf(int effect, int seat)
    {
        if (seat == 0)
            this.game.sounds.play(effect);
    }

    /**
     * Tile -2 gives frame 0, tile -1 takes HIDDEN_DRAW_TILE_LAYOUTS[seat][3], and any other tile
     * takes DRAW_TILE_LAYOUTS[seat][3]. Position and size always come from DRAW_TILE_LAYOUTS. The
     * tile is kept in cursor.tile, which onTouch tests for -2 and loadStage for -1.
     */
    public final void setCursor(int seat, int tile)
    {
        this.cursor.tile = tile;
        int[][] layouts = GameConstants.DRAW_TILE_LAYOUTS;
        this.cursor.setOrigin(layouts[seat]);
        this.cursor.size = layouts[seat][2];
        int frame;
        if (tile == -2)
            frame = 0;
        else if (tile == -1)
            frame = GameConstants.HIDDEN_DRAW_TILE_LAYOUTS[seat][3];
        else
            frame = layouts[seat][3];
        this.cursor.setFrame(frame);
    }

    /**
     * Rebuilds every row of hand and meld cells from scratch, one row per tileMatrix entry. cards,
     * HAND_LAYOUTS, MELD_LAYOUTS, emptyFrames and tileFrames each need an entry for every row. A
     * limit of -1 shows whole rows, and any other value shows that many leading tiles in each row.
     */
    public final void buildSlots(int[][] tileMatrix, Card[][] cards, int limit)
    {
        int[][] rowLayouts = GameConstants.HAND_LAYOUTS;
        int rowCount = tileMatrix.length;
        Vector[] slotVectors = new Vector[rowCount];
        Vector[] bottomVectors = new Vector[tileMatrix.length];
        for (int j = 0; j < rowCount; j++)
        {
            slotVectors[j] = new Vector<IndexedSprite>();
            bottomVectors[j] = new Vector<IndexedSprite>();
            // k and m are the row's running x and y origin. They advance three steps per meld, and
            // the hand tiles continue from wherever the melds end.
            int k = rowLayouts[j][0];
            int m = rowLayouts[j][1];
            for (int n = 0; n < cards[j].length; n++)
            {
                Card card = cards[j][n];
                int[][] cellLayouts = GameConstants.MELD_LAYOUTS;
                int[] ids = card.tiles;
                // A type-1 card that is not exposed shows four -1 cells. Row 0 alone shows the
                // card's tile in the fourth cell.
                if ((card.type == 1) && (!card.exposed))
                {
                    ids = new int[4];
                    for (int i2 = 0; i2 < 4; i2++)
                        ids[i2] = -1;
                    if (j == 0)
                        ids[3] = card.tile;
                }
                for (int i1 = 0; i1 < ids.length; i1++)
                {
                    IndexedSprite cell = new IndexedSprite(this.game);
                    cell.tile = ids[i1];
                    cell.size = rowLayouts[j][4];
                    if (ids[i1] == -1)
                        cell.setFrame(cellLayouts[j][3]);
                    else
                        cell.setFrame(cellLayouts[j][2]);
                    // The fourth cell sits one step from the meld start, at the second cell's
                    // place without the MELD_LAYOUTS offset, so a four-cell meld takes the width
                    // of three. With a row start x of 100 and a step of 20, the cells fall at 100,
                    // 120 and 140 plus the offset, and the fourth at 120.
                    if (i1 > 2)
                    {
                        cell.originX = (k + rowLayouts[j][2]);
                        cell.originY = (m + rowLayouts[j][3]);
                    }
                    else
                    {
                        int cellX = k + i1 * rowLayouts[j][2] + cellLayouts[j][0];
                        int cellY = m + i1 * rowLayouts[j][3] + cellLayouts[j][1];
                        cell.originX = cellX;
                        cell.originY = cellY;
                    }
                    bottomVectors[j].add(cell);
                }
                // Continuing that example, the second meld starts at 160, and after two melds k is
                // 220, where the first hand tile goes.
                k += 3 * rowLayouts[j][2];
                m += 3 * rowLayouts[j][3];
            }
            int count;
            // Any limit other than -1 is used for every row, so it must not exceed any row's tile
            // count.
            if (limit == -1)
                count = tileMatrix[j].length;
            else
                count = limit;
            for (int i8 = 0; i8 < count; i8++)
            {
                IndexedSprite cell = new IndexedSprite(this.game);
                cell.tile = tileMatrix[j][i8];
                int cellX = k + i8 * rowLayouts[j][2];
                int cellY = m + i8 * rowLayouts[j][3];
                cell.originX = cellX;
                cell.originY = cellY;
                cell.size = rowLayouts[j][4];
                // -1 tiles take the row's emptyFrames entry, and all others take its tileFrames
                // entry.
                if (tileMatrix[j][i8] == -1)
                    cell.setFrame(GameConstants.emptyFrames[j]);
                else
                    cell.setFrame(GameConstants.tileFrames[j]);
                // Only row 0 gets HAND_TILE_REGION bounds, and onTouch hit-tests only slotRows[0] when
                // starting a drag.
                if (j == 0)
                    cell.setSourceBounds(GameConstants.HAND_TILE_REGION);
                slotVectors[j].add(cell);
            }
        }
        // The old vectors are replaced rather than cleared, so cells held elsewhere, such as a
        // drag source, are no longer drawn.
        this.slotRows = slotVectors;
        this.bottomRows = bottomVectors;
    }

    /**
     * Turns the fourth cell of each type-1 meld face up with the card's tile, using the
     * MELD_LAYOUTS face frame. A running count assumes four cells per type-1 card and three per
     * other card, so bottomRows must come from buildSlots with the same melds. For melds of type 0
     * then type 1, the count reaches 3 and then 7, and cell 6 of that row is updated.
     */
    public final void markOccupied(Card[][] cards)
    {
        for (int i = 0; i < cards.length; i++)
        {
            int j = 0;
            for (int k = 0; k < cards[i].length; k++)
                if (cards[i][k].type == 1)
                {
                    j += 4;
                    IndexedSprite cell = this.bottomRows[i].get(j - 1);
                    cell.tile = cards[i][k].tile;
                    cell.setFrame(GameConstants.MELD_LAYOUTS[i][2]);
                }
                else
                {
                    j += 3;
                }
        }
    }

    public final void setStatusLabel(int frame, int seat)
    {
        // Places status at BANNER_LAYOUTS[seat] and restarts it. elapsed goes to 0, and frameIndex
        // is written directly rather than through setFrame.
        this.status.setOrigin(GameConstants.BANNER_LAYOUTS[seat]);
        this.status.elapsed = 0;
        this.status.frameIndex = frame;
    }

    /**
     * The source goes to frame 0 and its tile is copied to the drag image. The cancel
     * branch in onTouch looks for that frame 0 to restore the cell.
     */
    public final void startDrag(IndexedSprite source, int touchX, int touchY)
    {
        source.setFrame(0);
        this.draggedCell.tile = source.tile;
        int offsetX = GameConstants.DRAG_OFFSET[0];
        int offsetY = GameConstants.DRAG_OFFSET[1];
        this.draggedCell.originX = (touchX - offsetX);
        this.draggedCell.originY = (touchY - offsetY);
        this.draggedCell.setFrame(1);
    }

    // 游戏加载
    public final void loadStage(RoomState roomState)
    {
        // Resets the shared overlays and rebuilds every table row from roomState, then runs the
        // branch for the new index. Timed branches set phase to 1 and zero their own counter. The
        // players loop at the end reads stageProgress.current() rather than the argument.
        int[][] actionOrigins = GameConstants.DISCARD_TILE_LAYOUTS;
        // States 21 and 22 are kept so a state arriving while closing does not pull the scene out
        // of shutdown. Otherwise the room's type becomes the new state.
        if ((this.index != 21) && (this.index != 22))
            this.index = roomState.type;
        // Every load hides the items, menu, buttons, panel, hint, status and actionSlot, so only
        // the new state's branch shows them again.
        for (int i = 0; i < this.items.length; i++)
            this.items[i].setFrame(0);
        this.selector.init();
        this.selector.setFrame(0);
        this.modeButton.setFrame(0);
        this.playButton.setFrame(0);
        this.scroller.setFrame(0);
        this.hintLabel.setFrame(0);
        this.status.setFrame(0);
        this.actionSlot.setFrame(0);
        this.progressBar.setNumber(roomState.wallSize);
        int round = roomState.roundWind;
        // Round winds 0 to 3 choose a caption frame, and any other value leaves the previous
        // frame showing. Seat winds below work the same way, and there must be no more of them than
        // sprites.
        if (round == 0)
            this.caption.setFrame(11);
        else if (round == 1)
            this.caption.setFrame(12);
        else if (round == 2)
            this.caption.setFrame(13);
        else if (round == 3)
            this.caption.setFrame(10);
        int[] winds = roomState.seatWinds;
        for (int k = 0; k < winds.length; k++)
        {
            if (winds[k] == 0)
                this.sprites[k].setFrame(6);
            else if (winds[k] == 1)
                this.sprites[k].setFrame(7);
            else if (winds[k] == 2)
                this.sprites[k].setFrame(8);
            else if (winds[k] == 3)
                this.sprites[k].setFrame(5);
        }
        int dealer = roomState.dealerSeat;
        int streak = roomState.streak;
        // dealer indexes both DEALER_MARK_LAYOUTS and STREAK_LAYOUTS, so it must lie within both
        // tables.
        this.icon.setOrigin(GameConstants.DEALER_MARK_LAYOUTS[dealer]);
        this.counterDisplay.setOrigin(GameConstants.STREAK_LAYOUTS[dealer]);
        this.counterDisplay.setNumber(streak);
        this.icon.setFrame(9);
        // The streak counter shows at frame 4 only when streak is above 0, and is set to frame 0
        // otherwise.
        if (streak > 0)
            this.counterDisplay.setFrame(4);
        else
            this.counterDisplay.setFrame(0);
        // -1 builds complete rows. setCursor then places the cursor from the snapshot's
        // currentSeat and drawnTile.
        buildSlots(roomState.hands, roomState.melds, -1);
        setCursor(roomState.currentSeat, roomState.drawnTile);

        int[][] flowers = roomState.flowers;
        Vector[] topVectors = new Vector[flowers.length];
        for (int row = 0; row < flowers.length; row++)
        {
            topVectors[row] = new Vector<IndexedSprite>();
            for (int col = 0; col < flowers[row].length; col++)
            {
                IndexedSprite cell = new IndexedSprite(this.game);
                cell.tile = flowers[row][col];
                int[][] layouts = GameConstants.FLOWER_LAYOUTS;
                // Cells step by columns 2 and 3 from the origin in columns 0 and 1. With an origin
                // x of 10 and a step of 30, column 2 lands at 70. Columns 4 and 5 give size and
                // frame.
                int cellX = layouts[row][2] * col + layouts[row][0];
                int cellY = layouts[row][3] * col + layouts[row][1];
                cell.originX = cellX;
                cell.originY = cellY;
                cell.size = layouts[row][4];
                cell.setFrame(layouts[row][5]);
                topVectors[row].add(cell);
            }
        }
        this.topRows = topVectors;

        int[][] discards = roomState.discards;
        Vector[] sideVectors = new Vector[discards.length];
        for (int row = 0; row < discards.length; row++)
        {
            sideVectors[row] = new Vector<IndexedSprite>();
            for (int col = 0; col < discards[row].length; col++)
            {
                IndexedSprite cell = new IndexedSprite(this.game);
                cell.tile = discards[row][col];
                int[][] layouts = GameConstants.DISCARD_LAYOUTS;
                // 按每行的张数换行排列
                int column = col % layouts[row][6];
                int line = col / layouts[row][6];
                int cellX = layouts[row][4] * line + (layouts[row][2] * column + layouts[row][0]);
                int cellY = layouts[row][5] * line + (layouts[row][3] * column + layouts[row][1]);
                cell.originX = cellX;
                cell.originY = cellY;
                cell.size = layouts[row][7];
                cell.setFrame(layouts[row][8]);
                sideVectors[row].add(cell);
            }
        }
        this.sideRows = sideVectors;

        String[] names = roomState.names;
        for (int label = 0; label < this.textLabels.length; label++)
        {
            // names, readyFlags and dice must be at least as long as textLabels, ruleIcons
            // and items.
            this.textLabels[label].text = names[label];
            this.textLabels[label].setFrame(1);
        }
        boolean[] readyFlags = roomState.readyFlags;
        for (int rule = 0; rule < this.ruleIcons.length; rule++)
        {
            // A ready flag shows frame 21, and a cleared flag shows frame 0.
            if (readyFlags[rule])
                this.ruleIcons[rule].setFrame(21);
            else
                this.ruleIcons[rule].setFrame(0);
        }

        // Branches that set phase to 1 hold the queue until onExit's matching branch sets it back
        // to 0. States 12, 14 and 16 to 19 leave phase as it was.
        if (this.index == 1)
        {
            this.stageProgress.phase = 1;
            this.introCounter = 0;
            for (int i = 0; i < this.items.length; i++)
            {
                // Frame 2 makes update reroll the items in state 1. index keeps the snapshot's
                // dice value for each one.
                this.items[i].setFrame(2);
                this.items[i].index = roomState.dice[i];
            }
        }
        else if (this.index == 2)
        {
            this.stageProgress.phase = 1;
            // Hides every hand cell so the deal pages in onExit can bring them in through
            // buildSlots.
            for (int row = 0; row < this.slotRows.length; row++)
            {
                for (int col = 0; col < this.slotRows[row].size(); col++)
                    this.slotRows[row].get(col).setFrame(0);
            }
            this.pageIndex = 0;
            for (int i = 0; i < this.items.length; i++)
            {
                this.items[i].setFrame(1);
                this.items[i].index = roomState.dice[i];
            }
            // Shows the first deal row's number at once, choosing the table by the same altRules
            // test that onExit uses.
            this.progressBar.setNumber((this.stageProgress.current().altRules ? GameConstants.ALT_DEAL_STEPS : GameConstants.DEAL_STEPS)[this.pageIndex][0]);
        }
        else if (this.index == 4)
        {
            this.stageProgress.phase = 1;
            this.frameIndex = 0;
            // frameIndex restarts at 0 so onExit walks the wall steps table from its first value.
            this.hintLabel.setFrame(23);
        }
        else if (this.index == 5)
        {
            this.stageProgress.phase = 1;
            this.waitCounter5 = 0;
            int seat = roomState.currentSeat;
            // State 5 positions the cursor from HIDDEN_DRAW_TILE_LAYOUTS rather than DRAW_TILE_LAYOUTS.
            this.cursor.setOrigin(GameConstants.HIDDEN_DRAW_TILE_LAYOUTS[seat]);
            this.cursor.size = GameConstants.HIDDEN_DRAW_TILE_LAYOUTS[seat][2];
            this.cursor.setFrame(GameConstants.HIDDEN_DRAW_TILE_LAYOUTS[seat][3]);
        }
        else if (this.index == 6)
        {
            playEffectIf(3, roomState.currentSeat);
            this.stageProgress.phase = 1;
            setStatusLabel(24, roomState.currentSeat);
            this.waitCounter7 = 0;
        }
        else if (this.index == 7)
        {
            playEffectIf(3, roomState.flowerSeat);
            this.stageProgress.phase = 1;
            setStatusLabel(24, roomState.flowerSeat);
            this.waitCounter7 = 0;
        }
        else if (this.index == 8)
        {
            int tile = roomState.lastDiscard;
            int seat = roomState.currentSeat;
            // lastDiscard indexes TILE_SOUNDS here, so it must be a valid index into that table.
            playEffectIf(GameConstants.TILE_SOUNDS[tile], seat);
            this.stageProgress.phase = 1;
            this.actionSlot.tile = tile;
            this.actionSlot.setOrigin(actionOrigins[seat]);
            this.actionSlot.setFrame(15);
            this.waitCounter8 = 0;
        }
        else if (this.index == 9)
        {
            playEffectIf(6, roomState.currentSeat);
            this.stageProgress.phase = 1;
            // actionSlot shows the last discard only when exposedKong is set. The status label
            // appears either way.
            if (roomState.exposedKong)
            {
                this.actionSlot.tile = roomState.lastDiscard;
                this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
                this.actionSlot.setFrame(15);
            }
            setStatusLabel(25, roomState.currentSeat);
            this.waitCounter9 = 0;
        }
        else if (this.index == 10)
        {
            playEffectIf(5, roomState.currentSeat);
            this.stageProgress.phase = 1;
            this.actionSlot.tile = roomState.lastDiscard;
            this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
            this.actionSlot.setFrame(15);
            setStatusLabel(28, roomState.currentSeat);
            this.waitCounter10 = 0;
        }
        else if (this.index == 11)
        {
            playEffectIf(4, roomState.currentSeat);
            this.stageProgress.phase = 1;
            this.actionSlot.tile = roomState.lastDiscard;
            this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
            this.actionSlot.setFrame(15);
            setStatusLabel(31, roomState.currentSeat);
            this.waitCounter11 = 0;
        }
        else if (this.index == 12)
        {
            playEffectIf(7, roomState.currentSeat);
            this.actionSlot.tile = roomState.lastDiscard;
            this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
            this.actionSlot.setFrame(15);
            // playButton at frame 32 marks states 12 and 14, which wait for a touch on it in
            // onTouch. markOccupied reveals the fourth cells of type-1 melds.
            this.playButton.setFrame(32);
            markOccupied(roomState.melds);
            setStatusLabel(27, roomState.currentSeat);
        }
        else if (this.index == 19)
        {
            markOccupied(roomState.melds);
            // State 19 reveals type-1 melds the same way but shows hint frame 29 instead of a play
            // button.
            this.hintLabel.setFrame(29);
        }
        else if (this.index == 14)
        {
            playEffectIf(10, roomState.currentSeat);
            this.playButton.setFrame(32);
            markOccupied(roomState.melds);
            int seat = roomState.currentSeat;
            // The cursor moves to the winning-tile position only while its tile is not -1.
            if (this.cursor.tile != -1)
            {
                this.cursor.setOrigin(GameConstants.WIN_TILE_LAYOUTS[seat]);
                this.cursor.size = GameConstants.WIN_TILE_LAYOUTS[seat][2];
                this.cursor.setFrame(GameConstants.WIN_TILE_LAYOUTS[seat][3]);
            }
            setStatusLabel(30, roomState.currentSeat);
        }
        else if (this.index == 13)
        {
            playEffectIf(8, roomState.currentSeat);
            this.stageProgress.phase = 1;
            this.actionSlot.tile = roomState.lastDiscard;
            this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
            this.actionSlot.setFrame(15);
            setStatusLabel(26, roomState.currentSeat);
            this.waitCounter13 = 0;
        }
        else if (this.index == 16)
        {
            playEffect(2);
            // kongTiles become the selector's indices, which option 16 in onTouch reads back at
            // the selected position.
            this.selector.indices = roomState.kongTiles;
            this.selector.populate(roomState.options);
            this.selector.setFrame(1);
        }
        else if (this.index == 17)
        {
            this.actionSlot.tile = roomState.lastDiscard;
            this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
            this.actionSlot.setFrame(15);
            this.selector.populate(roomState.options);
            this.selector.setFrame(1);
        }
        else if (this.index == 18)
        {
            this.actionSlot.tile = roomState.lastDiscard;
            this.actionSlot.setOrigin(actionOrigins[roomState.currentSeat]);
            this.actionSlot.setFrame(15);
            // chowOptions become the selector's layouts, which option 18 in onTouch reads back at
            // the selected position.
            this.selector.layouts = roomState.chowOptions;
            this.selector.populate(roomState.options);
            this.selector.setFrame(1);
        }

        PlayerInfoData[] infos = this.stageProgress.current().players;
        // seatLabels must have at least as many entries as infos. Each load gives every button a
        // new ScaledPaint.
        for (int i = 0; i < infos.length; i++)
        {
            PlayerInfoData info = infos[i];
            // Each button takes its label, pressed flag and frame from the player info, and its
            // icon is built from info.color.
            this.seatLabels[i].label = info.name;
            ChoiceButton button = this.seatLabels[i];
            int paintIndex = info.color;
            button.icon = new ScaledPaint(paintIndex);
            this.seatLabels[i].pressed = info.active;
            this.seatLabels[i].setFrame(info.type);
        }
    }

    @Override
    public void onError(int key)
    {
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Paints back to front: backdrop, flower rows, discard rows, seat labels, seat wind
        // sprites, ready icons, names, then the counters and hand and meld rows, then the items
        // and the overlays.
        this.backdrop.draw(canvas);
        int topCount = this.topRows.length;
        // Each loop's exit branch draws the next layer, and all of them end at the return. Moving
        // a block therefore changes which layers cover which.
        for (int top = 0; ; top++)
        {
            if (top >= topCount)
            {
                int sideCount = this.sideRows.length;
                for (int side = 0; ; side++)
                {
                    if (side >= sideCount)
                    {
                        int labelCount = this.seatLabels.length;
                        for (int seat = 0; ; seat++)
                        {
                            if (seat >= labelCount)
                            {
                                StateSprite[] spriteArray = this.sprites;
                                int spriteCount = spriteArray.length;
                                for (int sprite = 0; ; sprite++)
                                {
                                    if (sprite >= spriteCount)
                                    {
                                        StateSprite[] ruleArray = this.ruleIcons;
                                        int ruleCount = ruleArray.length;
                                        for (int rule = 0; ; rule++)
                                        {
                                            if (rule >= ruleCount)
                                            {
                                                int label = 0;
                                                for (; ; label++)
                                                {
                                                    if (label >= this.textLabels.length)
                                                    {
                                                        this.caption.draw(canvas);
                                                        this.banner.draw(canvas);
                                                        this.progressBar.draw(canvas);
                                                        this.icon.draw(canvas);
                                                        this.soundToggle.draw(canvas);
                                                        this.counterDisplay.draw(canvas);
                                                        // Hand cells are drawn before meld cells, so a meld
                                                        // cell that overlaps a hand cell covers it.
                                                        for (int row = 0; row < this.slotRows.length; row++)
                                                        {
                                                            for (int col = 0; col < this.slotRows[row].size(); col++)
                                                                this.slotRows[row].get(col).draw(canvas);
                                                        }
                                                        for (int row = 0; row < this.bottomRows.length; row++)
                                                        {
                                                            for (int col = 0; col < this.bottomRows[row].size(); col++)
                                                                this.bottomRows[row].get(col).draw(canvas);
                                                        }
                                                        RandomSprite[] itemArray = this.items;
                                                        int itemCount = itemArray.length;
                                                        for (int item = 0; ; item++)
                                                        {
                                                            if (item >= itemCount)
                                                            {
                                                                // The overlays come last, with animator last of all
                                                                // so the fade covers the whole scene. confirmButton
                                                                // is not drawn here.
                                                                this.selector.draw(canvas);
                                                                this.cursor.draw(canvas);
                                                                this.hintLabel.draw(canvas);
                                                                this.draggedCell.draw(canvas);
                                                                this.actionSlot.draw(canvas);
                                                                this.status.draw(canvas);
                                                                this.playButton.draw(canvas);
                                                                this.modeButton.draw(canvas);
                                                                // The score panel is painted through drawPanel
                                                                // rather than draw, beneath statusBar and the fade.
                                                                this.scroller.drawPanel(canvas);
                                                                this.statusBar.draw(canvas);
                                                                this.animator.draw(canvas);
                                                                return;
                                                            }
                                                            itemArray[item].draw(canvas);
                                                        }
                                                    }
                                                    this.textLabels[label].draw(canvas);
                                                }
                                            }
                                            ruleArray[rule].draw(canvas);
                                        }
                                    }
                                    spriteArray[sprite].draw(canvas);
                                }
                            }
                            this.seatLabels[seat].draw(canvas);
                        }
                    }
                    for (IndexedSprite cell : this.sideRows[side])
                    {
                        cell.draw(canvas);
                    }
                }
            }
            for (IndexedSprite cell : this.topRows[top])
            {
                cell.draw(canvas);
            }
        }
    }
}
