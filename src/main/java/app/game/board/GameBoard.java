/*
 * Runs one four-seat hand of a tile game on the hosting device and keeps remote players in step
 * with it. onExit works as the step function: each call either advances a small delay counter or
 * moves the inherited index field to a new state. Those states are dealing, flower replacement,
 * drawing, discarding, claiming, scoring and leaving. Seat 0 is the local player, driven through
 * onTouch; the other seats are remote clients, whose actions arrive in onMessage, or computer
 * seats, decided in advanceTurn. After each change, sendState sends every connected session a
 * RoomState rotated so the receiver sits at position 0. draw paints the per-seat sprite lists that
 * the layout methods rebuild from gameState.
 */
package app.game.board;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.game.core.GameBean;
import common.util.pool.MessagePool;
import game.config.GameConstants;
import app.net.server.Entry;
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
import game.view.Renderer;
import game.view.ScaledPaint;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class GameBoard extends GameScreen implements SceneListener {
    /**
     * Toggles the score panel in state 19: frame 34 means the panel is shown, frame 32 means it is
     * hidden.
     */
    public StateSprite toolButton;
    public ScrollPanel dialogPanel;
    public TextSprite[] tileSprites;
    public PlayerInfoData[] playerStates;
    public OrbitSprite hintView;
    public BlinkSprite pauseToggle;
    public FadeOverlay statusView;
    /**
     * Ticks spent in state 1 rolling the dice; after five, the wall is shuffled and dealt.
     */
    public int dealCount;
    /**
     * Position in the deal-step table while state 2 animates the deal one step per tick.
     */
    public int groupIndex;
    /**
     * Position in the wall-count table while state 3 counts down before the dead wall is set
     * aside.
     */
    public int meldIndex;
    /**
     * Delay counter shared by the flower states 5 and 17; each resets it to 0 on entry and acts
     * once it reaches 5.
     */
    public int claimTicks;
    /**
     * 0 when no tile is being dragged, 1 while seat 0 drags a hand tile or the drawn tile in state
     * 6.
     */
    public int dragState;
    /**
     * Delay counters for states 7, 8, 10, 11, 14 and 15 in that order; each is reset to 0 just
     * before its state is entered, and the state acts on the call after it reaches 5.
     */
    public int drawDelay;
    public int discardDelay;
    public int flipDelay;
    public int endDelay;
    public int scoreDelay;
    public int chowDelay;
    /**
     * Delay counter for the claim window of state 13, which waits six ticks rather than five
     * before resolving claims.
     */
    public int meldDelay;
    public SocketServer messenger;
    /**
     * Set in onEnter to the same map object as messenger.sessions, so sessions added or removed
     * through the server are seen here too.
     */
    public SparseArray<Entry> playerInfos;
    /**
     * Ticks spent in state 22 before the fade-out starts.
     */
    public int exitDelay;
    public StatusIcon backdrop;
    /**
     * Hand sprites per seat, rebuilt wholesale by getMeldResult; index 0 is the local seat whose
     * tiles can be dragged.
     */
    public Vector<IndexedSprite>[] handTiles;
    /**
     * Meld sprites per seat in meld order, four per type-1 meld and three otherwise; layoutRiver
     * depends on that count.
     */
    public Vector<IndexedSprite>[] meldTiles;
    public ChoiceButton[] seatLabels;
    public StateSprite[] seatButtons;
    public StateSprite[] seatIcons;
    public StateSprite deckIcon;
    public ScoreLabel scoreText;
    /**
     * Flower sprites per seat, rebuilt by layoutExposedTiles.
     */
    public Vector<IndexedSprite>[] exposedTiles;
    /**
     * Discard sprites per seat, rebuilt by layoutLeftTiles as a grid.
     */
    public Vector<IndexedSprite>[] discardTiles;
    /**
     * Sprite for the drawn tile, and after a self-drawn win the winning tile; frame 1 marks it as
     * draggable by seat 0.
     */
    public IndexedSprite selectedTile;
    public StateSprite roundLabel;
    public StateSprite turnLabel;
    public ScoreLabel countText;
    public RandomSprite[] countBadges;
    public GameState gameState;
    public StateSprite noticeSprite;
    public StateSprite hintIcon;
    /**
     * Floating sprite that follows the finger during a drag; frame 0 hides it.
     */
    public IndexedSprite dragTile;
    /**
     * Drop region; releasing a dragged tile inside it discards that tile, anywhere else returns it
     * to the hand.
     */
    public Renderer okButton;
    /**
     * Shows the tile just discarded or claimed next to the seat that played it.
     */
    public IndexedSprite sidebarTile;
    public MenuPanel actionMenu;
    public StateSprite passButton;
    public StateSprite winButton;
    /**
     * True until the first pass through state 0 has copied table settings and seat order from the
     * GameBean.
     */
    public boolean needsReload = true;

    public GameBoard(GameBean bean) {
        super(bean);
    }

    // Settles a win for the current player and fills in the score table.
    public final void startRound(boolean selfDrawn) {
        // Stored first because the score table and settlement below read it back from gameState.
        gameState.selfDrawn = selfDrawn;
        PlayerInfoData[] infos = playerStates;
        // Clears the previous hand's entries; the table fields are then filled from this hand.
        gameState.scoreTable.reset();
        TileBuilder table = gameState.scoreTable;
        boolean tableSelfDrawn = table.selfDrawn = gameState.selfDrawn;
        table.roundWind = gameState.roundWind;
        int winner = gameState.currentPlayer;
        table.winnerName = infos[winner].name;
        int loser = gameState.lastPlayer;
        table.loserName = infos[loser].name;
        int[] winds = gameState.seatWinds;
        table.winnerWind = winds[winner];
        // Dealer streak handling: on a self draw the dealer either wins or loses; on a discard
        // win, dealerLoses runs when the dealer discarded and dealerWins when the dealer won off
        // another seat, while a win between two non-dealers touches neither.
        if (tableSelfDrawn) {
            if (winner == gameState.dealerSeat()) {
                table.dealerWins(gameState.streak);
            } else {
                table.dealerLoses(gameState.streak);
            }
        } else {
            table.loserWind = winds[loser];
            if (loser != gameState.dealerSeat()) {
                if (gameState.currentPlayer == gameState.dealerSeat()) {
                    table.dealerWins(gameState.streak);
                }
            } else {
                table.dealerLoses(gameState.streak);
            }
        }
        // A self draw is won on the drawn pendingTile, a discard win on the last discard held in
        // selectedTile.
        if (gameState.selfDrawn) {
            table.winningTile = gameState.pendingTile;
        } else {
            table.winningTile = gameState.selectedTile;
        }
        // Robbing a kong and winning right after a kong or flower replacement are exclusive here;
        // the robbing case is checked first.
        if (gameState.robbingKong) {
            table.addFan(1);
        } else if (gameState.afterKong) {
            table.addFan(8);
        }
        if (gameState.ready[gameState.currentPlayer]) {
            table.addFan(2);
        }
        // A fresh analyzer of the winner's hand; its waits decide the single-wait fan and its
        // decompositions decide the triplet and chow counts below.
        HandAnalyzer analyzer = new HandAnalyzer();
        int seat = gameState.currentPlayer;
        analyzer.setupHand(gameState.hands[seat], gameState.melds[seat], gameState.flowers[seat], gameState.tileCounts);
        analyzer.computeWaits();
        table.analyzer = analyzer;
        table.wallSize = gameState.wall.size();
        seat = gameState.currentPlayer;
        table.hand = gameState.hands[seat];
        table.melds = gameState.melds[seat];
        table.flowers = gameState.flowers[seat];
        // The hand counts as concealed while no meld is marked exposed, so concealed kongs keep it
        // concealed.
        boolean concealedHand = true;
        for (int i = 0; i < table.melds.size(); i++) {
            if (table.melds.get(i).exposed) {
                concealedHand = false;
                break;
            }
        }
        // Self draw with a concealed hand scores fan 5 alone instead of fans 3 and 4 separately.
        boolean winSelfDrawn = table.selfDrawn;
        if (winSelfDrawn && concealedHand) {
            table.addFan(5);
        } else {
            if (winSelfDrawn) {
                table.addFan(3);
            }
            if (concealedHand) {
                table.addFan(4);
            }
        }
        // Holding eight flowers scores fan 6 and skips the per-set and matching-rank checks below.
        if (table.flowers.size() > 0) {
            if (table.flowers.size() == 8) {
                table.addFan(6);
            } else {
                // Flowers are assumed to be tiles 34 through 41, so (tile - 34) / 4 picks one of
                // two sets; tile 39 gives 5 / 4 = set 1, and a tile outside that range would
                // overrun the two-slot array.
                int[] flowerSets = new int[2];
                for (int i = 0; i < table.flowers.size(); i++) {
                    flowerSets[(table.flowers.get(i) - 34) / 4]++;
                }
                for (int i = 0; i < 2; i++) {
                    if (flowerSets[i] == 4) {
                        table.addFan(7);
                    }
                }
                // Counts flowers whose rank, (tile - 34) % 4, equals the round wind, skipping
                // flowers of a set already scored as complete; with round wind 1 and flowers 35
                // and 39 from incomplete sets the count is 2.
                int seatFlowers = 0;
                for (int i = 0; i < table.flowers.size(); i++) {
                    int flower = table.flowers.get(i) - 34;
                    int rank = flower % 4;
                    int set = flower / 4;
                    if (rank == table.roundWind && flowerSets[set] != 4) {
                        seatFlowers++;
                    }
                }
                if (seatFlowers > 0) {
                    // The matching-rank flowers become one item worth fanValues[4] with the count
                    // attached, rather than one addFan call per flower.
                    Pair item = table.createItem(table.fanValues[4], seatFlowers);
                    table.items.add(item);
                }
            }
        }
        // Winning on the last tile of the wall scores fan 9 on a self draw and fan 10 on a
        // discard.
        if (table.wallSize == 0) {
            table.addFan(table.selfDrawn ? 9 : 10);
        }
        // Exactly one possible winning tile scores fan 11.
        if (table.analyzer.waits.size() == 1) {
            table.addFan(11);
        }
        // Five melds, all exposed, score fan 12 on a self draw or fan 13 on a discard.
        if (table.melds.size() == 5) {
            boolean allExposed = true;
            for (int i = 0; i < table.melds.size(); i++) {
                if (!table.melds.get(i).exposed) {
                    allExposed = false;
                    break;
                }
            }
            if (allExposed) {
                table.addFan(table.selfDrawn ? 12 : 13);
            }
        }
        // Tallies the declared melds: type 2 counts as a chow, type 1 as a triplet and also as
        // concealed when not exposed, type 3 as a triplet that is never concealed; countTile
        // records each meld's tile category.
        Vector<Integer> windTiles = new Vector<>();
        Vector<Integer> dragonTiles = new Vector<>();
        int[] categoryCounts = new int[6];
        int chows = 0;
        int concealedTriplets = 0;
        int triplets = 0;
        for (int i = 0; i < table.melds.size(); i++) {
            Card meld = table.melds.get(i);
            int type = meld.type;
            if (type != 3) {
                if (type != 1) {
                    if (type == 2) {
                        chows++;
                    }
                } else {
                    if (!meld.exposed) {
                        concealedTriplets++;
                    }
                    triplets++;
                }
            } else {
                triplets++;
            }
            table.countTile(categoryCounts, meld.tile, windTiles, dragonTiles);
        }
        HandAnalyzer winAnalyzer = table.analyzer;
        int winTile = table.winningTile;
        // Picks the decomposition that waits on the winning tile and, once completed, has the most
        // triplets; ties keep the earlier index, and if none waits on the tile, index 0 is used.
        int bestTriplets = -1;
        int bestIndex = 0;
        for (int i = 0; i < winAnalyzer.decompositions.size(); i++) {
            HandState option = winAnalyzer.decompositions.get(i);
            Vector<Integer> waits = option.winningTiles();
            boolean waitsOnTile = false;
            for (int j = 0; j < waits.size(); j++) {
                if (waits.get(j) == winTile) {
                    waitsOnTile = true;
                    break;
                }
            }
            if (waitsOnTile) {
                // A two-tile wait with a full pair is flagged as a double wait, which fan 14
                // requires.
                if (option.winningTiles().size() == 2 && option.pair.length == 2) {
                    option.doubleWait = true;
                }
                // With two leftover tiles the winning tile completes a set: if the first leftover
                // equals it, the three tiles become one set; if the pair's tile equals it, the
                // pair grows into a triplet and the leftovers become the new pair; otherwise the
                // winning tile is appended to the leftovers as a set.
                if (option.remainingTiles.size() == 2) {
                    if (option.remainingTiles.get(0) == winTile) {
                        option.remainingTiles.add(winTile);
                        int size = option.remainingTiles.size();
                        int[] set = new int[size];
                        for (int j = 0; j < size; j++) {
                            set[j] = option.remainingTiles.get(j);
                        }
                        option.addMeld(set);
                    } else {
                        // Example: leftovers 7,7, pair 2,2 and winning tile 2 give a new set 2,2,2
                        // and the new pair 7,7.
                        int[] pair = option.pair;
                        if (pair.length != 0 && pair[0] == winTile) {
                            int[] set = new int[3];
                            for (int j = 0; j < 3; j++) {
                                set[j] = winTile;
                            }
                            option.addMeld(set);
                            option.pair = new int[2];
                            for (int j = 0; j < option.remainingTiles.size(); j++) {
                                option.pair[j] = option.remainingTiles.get(j);
                            }
                        } else {
                            // Example: leftovers 3,4 and winning tile 5 give the set 3,4,5.
                            option.remainingTiles.add(winTile);
                            int size = option.remainingTiles.size();
                            int[] set = new int[size];
                            for (int j = 0; j < size; j++) {
                                set[j] = option.remainingTiles.get(j);
                            }
                            option.addMeld(set);
                        }
                    }
                    option.remainingTiles.clear();
                } else if (option.remainingTiles.size() == 1) {
                    option.pair = new int[2];
                    for (int j = 0; j < option.pair.length; j++) {
                        option.pair[j] = winTile;
                    }
                    option.remainingTiles.clear();
                }
                Vector sets = option.sets;
                int tripletCount = 0;
                for (int j = 0; j < sets.size(); j++) {
                    if (HandState.isTriplet((int[]) sets.get(j))) {
                        tripletCount++;
                    }
                }
                if (tripletCount > bestTriplets) {
                    bestTriplets = tripletCount;
                    bestIndex = i;
                }
            }
        }
        // Sets from the hand itself are counted as concealed triplets when they are triplets and
        // as chows otherwise, adding to the meld tallies above.
        HandState best = winAnalyzer.decompositions.get(bestIndex);
        Vector bestSets = best.sets;
        for (int i = 0; i < bestSets.size(); i++) {
            int[] set = (int[]) bestSets.get(i);
            if (HandState.isTriplet(set)) {
                concealedTriplets++;
                triplets++;
            } else {
                chows++;
            }
            table.countTile(categoryCounts, set[0], windTiles, dragonTiles);
        }
        // Fan 14 needs five chows, a discard win, no flowers and the double wait found above.
        if (chows == 5 && !table.selfDrawn && table.flowers.size() == 0 && best.doubleWait) {
            table.addFan(14);
        }
        // Five triplets score fan 18, while three, four or five concealed ones score fan 15, 16 or
        // 17; both can apply to the same hand.
        if (triplets == 5) {
            table.addFan(18);
        }
        if (concealedTriplets == 3) {
            table.addFan(15);
        } else if (concealedTriplets == 4) {
            table.addFan(16);
        } else if (concealedTriplets == 5) {
            table.addFan(17);
        }
        // An empty pair passes -1 to categoryOf; the resulting category joins the counts only when
        // it is not 5.
        int[] pair = best.pair;
        int pairCategory = Card.categoryOf(pair.length != 0 ? pair[0] : -1);
        boolean windFan;
        // Category 4: four sets score fan 22, three sets plus a category-4 pair score fan 23;
        // otherwise each wind-list tile from 30 to 33 adds its own fan, 26 to 29.
        if (categoryCounts[4] == 4) {
            table.addFan(22);
            windFan = true;
        } else if (categoryCounts[4] != 3 || pairCategory != 4) {
            windFan = false;
        } else {
            table.addFan(23);
            windFan = true;
        }
        if (!windFan) {
            for (int i = 0; i < windTiles.size(); i++) {
                int tile = windTiles.get(i);
                if (tile == 30) {
                    table.addFan(26);
                } else if (tile == 31) {
                    table.addFan(27);
                } else if (tile == 32) {
                    table.addFan(28);
                } else if (tile == 33) {
                    table.addFan(29);
                }
            }
        }
        // Category 3 works the same way with three sets for fan 24, two sets plus a pair for fan
        // 25, and otherwise tiles 27 to 29 adding fans 30 to 32.
        boolean dragonFan;
        if (categoryCounts[3] == 3) {
            table.addFan(24);
            dragonFan = true;
        } else if (categoryCounts[3] != 2 || pairCategory != 3) {
            dragonFan = false;
        } else {
            table.addFan(25);
            dragonFan = true;
        }
        if (!dragonFan) {
            for (int i = 0; i < dragonTiles.size(); i++) {
                int tile = dragonTiles.get(i);
                if (tile == 27) {
                    table.addFan(30);
                } else if (tile == 28) {
                    table.addFan(31);
                } else if (tile == 29) {
                    table.addFan(32);
                }
            }
        }
        if (pairCategory != 5) {
            categoryCounts[pairCategory]++;
        }
        // Counts the non-empty categories and remembers the highest one; categories 3 and 4
        // together count once. One category scores fan 19 when it is 0, 1 or 2 and fan 20 when it
        // is 3 or 4; two categories whose highest is 3 or 4 score fan 21.
        int usedCategories = 0;
        int lastCategory = 0;
        for (int i = 0; i < 6; i++) {
            if (categoryCounts[i] != 0) {
                usedCategories++;
                lastCategory = i;
            }
        }
        if (categoryCounts[3] != 0 && categoryCounts[4] != 0) {
            usedCategories--;
        }
        // Example: counts {0:4, 3:1} give 2 categories, the highest being 3, so fan 21; counts
        // {3:2, 4:3} give 2 - 1 = 1 category, the highest being 4, so fan 20.
        if (usedCategories == 1) {
            if (lastCategory != 0 && lastCategory != 1 && lastCategory != 2) {
                if (lastCategory == 3 || lastCategory == 4) {
                    table.addFan(20);
                }
            } else {
                table.addFan(19);
            }
        } else if (usedCategories == 2 && (lastCategory == 3 || lastCategory == 4)) {
            table.addFan(21);
        }
        // fanTotal is the sum of every item's points; the displayed total also adds fanValues[0],
        // but settlement uses fanTotal alone.
        table.fanTotal = 0;
        for (int i = 0; i < table.items.size(); i++) {
            table.fanTotal += table.items.get(i).points;
        }
        table.total = "" + (table.fanTotal + table.fanValues[0]);
        // Self draw: the winner gains three times fanTotal and 3 tally, and each other seat loses
        // fanTotal and 1 tally. When neither the winner nor the loser is dealer, the loser gets
        // streakBonus back, and a non-dealer winner pays 2 times streakBonus.
        if (gameState.selfDrawn) {
            HandInfo[] players = gameState.players;
            for (int i = 0; i < players.length; i++) {
                int current = gameState.currentPlayer;
                int tally;
                int points;
                if (i == current) {
                    tally = players[i].tally + 3;
                    if (current == gameState.dealerSeat()) {
                        points = table.fanTotal * 3 + players[i].points;
                    } else {
                        // Worked example with fanTotal 5, streakBonus 2 and a non-dealer winner:
                        // the winner gains 15 - 4 = 11, the dealer loses 5, the two others lose 5
                        // - 2 = 3 each, and the sum stays 0.
                        points = table.fanTotal * 3 + players[i].points - table.streakBonus * 2;
                    }
                } else {
                    tally = players[i].tally - 1;
                    if (i != gameState.dealerSeat() && gameState.currentPlayer != gameState.dealerSeat()) {
                        points = players[i].points - table.fanTotal + table.streakBonus;
                    } else {
                        points = players[i].points - table.fanTotal;
                    }
                }
                players[i].tally = tally;
                players[i].points = points;
            }
        } else {
            // Discard win: only the winner and the discarder in lastPlayer change, by plus and
            // minus fanTotal and one tally each.
            HandInfo[] players = gameState.players;
            int current = gameState.currentPlayer;
            int winnerTally = players[current].tally + 1;
            int winnerPoints = players[current].points;
            int fanTotal = table.fanTotal;
            players[current].tally = winnerTally;
            players[current].points = winnerPoints + fanTotal;
            int previous = gameState.lastPlayer;
            int loserTally = players[previous].tally - 1;
            int loserPoints = players[previous].points - fanTotal;
            players[previous].tally = loserTally;
            players[previous].points = loserPoints;
        }
        // Every player's score is recomputed from points and tally using the table's two factors.
        HandInfo[] players = gameState.players;
        for (int i = 0; i < players.length; i++) {
            HandInfo player = players[i];
            player.score = player.points * gameState.pointFactor + player.tally * gameState.tallyFactor;
        }
        updateTileImages();
        dialogPanel.model = gameState.scoreTable;
        dialogPanel.updateScrollRange();
        // A self-drawn win shows the winning tile at its win layout and enters state 20; a discard
        // win shows the claimed tile beside the winner and enters state 16. Both send before index
        // changes, and sendState reveals all hands for triggers 16 and 20.
        if (selfDrawn) {
            skipTurnRender(10, gameState.currentPlayer);
            discardRender(30, gameState.currentPlayer);
            int current = gameState.currentPlayer;
            selectedTile.tile = gameState.pendingTile;
            int[][] layouts = GameConstants.WIN_TILE_LAYOUTS;
            selectedTile.setOrigin(layouts[current]);
            selectedTile.size = layouts[current][2];
            selectedTile.setFrame(layouts[current][3]);
            sendState(20);
            index = 20;
        } else {
            skipTurnRender(7, gameState.currentPlayer);
            sendState(16);
            sidebarTile.setOrigin(GameConstants.DISCARD_TILE_LAYOUTS[gameState.currentPlayer]);
            discardRender(27, gameState.currentPlayer);
            index = 16;
        }
        // Turns every hand face up and shows concealed kongs; it runs after the sprites above
        // exist, and the score panel opens only from the pass button.
        layoutRiver();
        actionMenu.setFrame(0);
        passButton.setFrame(32);
    }

    /**
     * Declares a kong for the current player. exposed is true when the kong is claimed on a
     * discard; false when it comes from the player's own tiles, in which case upgrading an
     * existing type-3 meld makes it exposed. An exposed kong opens a robbing window for the three
     * other seats, and if nobody can rob, state 8 completes the kong.
     */
    public final void claimTile(int tile, boolean exposed) {
        skipTurnRender(6, gameState.currentPlayer);
        // Marks the next draw as following a kong, which startRound scores as fan 8 if that draw
        // wins.
        gameState.afterKong = true;
        gameState.selectedTile = tile;
        if (!exposed) {
            boolean upgradesPong = false;
            // Only a type-3 meld of the same tile counts as an upgrade; any other concealed kong
            // stays concealed, and the robbing check is skipped.
            Vector<Card> seatMelds = gameState.melds[gameState.currentPlayer];
            for (int i = 0; i < seatMelds.size(); i++) {
                Card meld = seatMelds.get(i);
                if (meld.type == 3 && meld.tile == gameState.selectedTile) {
                    upgradesPong = true;
                    break;
                }
            }
            if (upgradesPong) {
                gameState.removeTile(tile);
                getMeldResult(gameState.hands, gameState.melds, -1);
                selectedTile.setFrame(0);
                exposed = true;
            }
        }
        discardRender(25, gameState.currentPlayer);
        discardDelay = 0;
        // Read by state 8 to mark a newly created kong meld as exposed or concealed.
        gameState.exposedKong = exposed;
        actionMenu.setFrame(0);
        if (exposed) {
            // Fresh claim records so options left from an earlier discard cannot carry over.
            for (int i = 0; i < gameState.claims.length; i++) {
                gameState.claims[i] = new Card();
            }
            int seat = gameState.currentPlayer;
            boolean anyWin = false;
            // Visits the three other seats in turn order; a seat can only win here, with options
            // 15 and 17, unless it already passed a win on this tile.
            for (int i = 0; i < 3; i++) {
                seat = gameState.nextSeat(seat);
                gameState.claims[i].seat = seat;
                HandAnalyzer analyzer = gameState.analyzerFor(seat);
                Vector<Integer> options = new Vector<>();
                if (!gameState.isPassedWin(seat, gameState.selectedTile) && analyzer.canWinOn(gameState.selectedTile)) {
                    options.add(15);
                    options.add(17);
                    gameState.claims[i].type = 4;
                    gameState.claims[i].options = options;
                    anyWin = true;
                }
            }
            sidebarTile.tile = tile;
            sidebarTile.setOrigin(GameConstants.DISCARD_TILE_LAYOUTS[gameState.currentPlayer]);
            sidebarTile.setFrame(15);
            // A possible robbery sets robbingKong so a later state 13 result of 0 returns to state
            // 8 to finish the kong instead of moving on to state 7.
            if (anyWin) {
                buildClaimMenu();
                gameState.robbingKong = true;
                index = 13;
                meldDelay = 0;
                sendState(6);
                return;
            }
        }
        index = 8;
        sendState(8);
    }

    /**
     * Starts the pong for the current player, who has just been made the claimant: state 14 waits
     * scoreDelay ticks, then turns the claimed tile into a setPong meld.
     */
    public final void skipTurn() {
        skipTurnRender(5, gameState.currentPlayer);
        sidebarTile.setOrigin(GameConstants.DISCARD_TILE_LAYOUTS[gameState.currentPlayer]);
        discardRender(28, gameState.currentPlayer);
        scoreDelay = 0;
        actionMenu.setFrame(0);
        sendState(14);
        index = 14;
    }

    /**
     * Marks the current seat as ready and enters state 11, which updates the ready icons after
     * endDelay ticks and then opens the claim window on the discard.
     */
    public final void showDiscardMenu() {
        skipTurnRender(8, gameState.currentPlayer);
        discardRender(26, gameState.currentPlayer);
        gameState.ready[gameState.currentPlayer] = true;
        endDelay = 0;
        sendState(11);
        index = 11;
    }

    public final void playSound(int sound) {
        game.sounds.play(sound);
    }

    // Sounds are skipped for seats held by connected players.
    public final void skipTurnRender(int sound, int seat) {
        // Seat 0 always hears the sound; other seats are checked only at their own index, where
        // type 1 mutes and any other type plays.
        boolean play = true;
        if (seat != 0) {
            for (int i = 0; i < playerStates.length; i++) {
                if (i == seat) {
                    int type = playerStates[i].type;
                    if (type == 1) {
                        play = false;
                        break;
                    }
                    if (type == 2) {
                        break;
                    }
                }
            }
        }
        if (play) {
            game.sounds.play(sound);
        }
    }

    /**
     * Copies round wind, round and streak into the shared GameBean so it matches gameState after a
     * round ends.
     */
    public final void syncGameState() {
        GameBean bean = game;
        bean.roundWind = gameState.roundWind;
        bean.round = gameState.round;
        bean.streak = gameState.streak;
    }

    /**
     * Single-session form of sendState, used by onMessage to resend the current view to one
     * player; the message type comes from index (16 gives 12, 20 gives 14, 18 gives 19, any other
     * state gives 3).
     */
    public final void sendAction(int playerId) {
        RoomState room = new RoomState();
        int seat = findSeatIndex(playerId);
        room.players = getOtherPlayers(seat);
        room.dice = gameState.dice;
        room.melds = getMeldLists(seat);
        room.roundWind = gameState.roundWind;
        room.dealerSeat = rotateSeat(seat, gameState.dealerSeat());
        room.streak = gameState.streak;
        room.currentSeat = rotateSeat(seat, gameState.currentPlayer);
        room.drawnTile = getPendingTile(seat);
        room.seatWinds = getSeatWinds(seat);
        room.flowerSeat = rotateSeat(seat, gameState.flowerSeat);
        room.flowers = getFlowerLists(seat);
        room.wallSize = gameState.wall.size();
        room.lastDiscard = gameState.selectedTile;
        room.discards = getDiscardLists(seat);
        room.scoreTable = gameState.scoreTable;
        room.names = getSeatNames(seat);
        room.readyFlags = getFlagArray(seat);
        room.options = gameState.options;
        room.kongTiles = gameState.kongTiles;
        room.chowOptions = gameState.chowOptions;
        room.exposedKong = gameState.exposedKong;
        room.altRules = gameState.altRules;
        // Hands are revealed only in the end states 16, 20 and 18; in every other state, other
        // seats' hands go out masked.
        if (index != 16 && index != 20 && index != 18) {
            room.hands = getMaskedHands(seat);
        } else {
            room.hands = getCapturedLists(seat);
        }
        room.type = index == 16 ? 12 : index == 20 ? 14 : index == 18 ? 19 : 3;
        Message message = MessagePool.obtain(4);
        message.sessions = messenger.sessions;
        message.room = room;
        message.sessionId = playerId;
        messenger.queueTask(message);
    }

    public final void updateTileImages() {
        HandInfo[] players = gameState.players;
        for (int i = 0; i < tileSprites.length; i++) {
            tileSprites[i].text = players[i].label();
        }
    }

    /**
     * Shows a drawn tile at the seat's draw position; tile -1 uses the hidden-draw frame, so the
     * tile is drawn face down.
     */
    public final void setPlayerIndicator(int seat, int tile) {
        selectedTile.tile = tile;
        int[][] layouts = GameConstants.DRAW_TILE_LAYOUTS;
        selectedTile.setOrigin(layouts[seat]);
        selectedTile.size = layouts[seat][2];
        selectedTile.setFrame(tile == -1 ? GameConstants.HIDDEN_DRAW_TILE_LAYOUTS[seat][3] : layouts[seat][3]);
    }

    public final void buildClaimMenu() {
        // Built anew on each call, so a menu left from an earlier claim window is dropped.
        actionMenu = new MenuPanel(game);
        Card[] claims = gameState.claims;
        for (int i = 0; i < claims.length; i++) {
            int seat = claims[i].seat;
            // Only human seats are handled here: a ready seat answers at once, winning when a win
            // option exists and passing otherwise, and seat 0 gets the on-screen menu. Remote
            // seats receive options through sendState, and computer seats are left for state 13.
            if (playerStates[seat].type == 1) {
                if (gameState.ready[seat]) {
                    if (claims[i].hasWinOption()) {
                        gameState.submitClaim(5, seat);
                    } else {
                        gameState.submitClaim(0, seat);
                    }
                } else if (seat == 0) {
                    // The chow choices become the menu's layouts so a chow pick in onTouch can
                    // read the chosen tile set by the selected index.
                    actionMenu.layouts = gameState.chowOptions;
                    actionMenu.populate(claims[i].options);
                    actionMenu.setFrame(1);
                }
            }
        }
    }

    /**
     * Lays each seat's flowers in a line: tile i sits at base + i * step from FLOWER_LAYOUTS,
     * using columns 0 and 1 for the base, 2 and 3 for the step, 4 for the size and 5 for the
     * frame.
     */
    public final void layoutExposedTiles(Vector<Integer>[] piles) {
        Vector[] sprites = new Vector[piles.length];
        for (int seat = 0; seat < piles.length; seat++) {
            sprites[seat] = new Vector<>();
            for (int i = 0; i < piles[seat].size(); i++) {
                IndexedSprite sprite = new IndexedSprite(game);
                sprite.tile = piles[seat].get(i);
                int[][] layouts = GameConstants.FLOWER_LAYOUTS;
                sprite.originX = layouts[seat][2] * i + layouts[seat][0];
                sprite.originY = layouts[seat][3] * i + layouts[seat][1];
                sprite.size = layouts[seat][4];
                sprite.setFrame(layouts[seat][5]);
                sprites[seat].add(sprite);
            }
        }
        exposedTiles = sprites;
    }

    /**
     * Rebuilds hand and meld sprites for every seat. Melds come first, each advancing the position
     * by three tile steps, and then the hand follows. limit -1 shows whole hands, while any other
     * value shows only the first limit tiles of each hand and must not exceed any hand's size.
     */
    public final void getMeldResult(Vector<Integer>[] hands, Vector<Card>[] melds, int limit) {
        int[][] layouts = GameConstants.HAND_LAYOUTS;
        int length = hands.length;
        Vector[] handSprites = new Vector[length];
        Vector[] meldSprites = new Vector[hands.length];
        for (int seat = 0; seat < length; seat++) {
            handSprites[seat] = new Vector<>();
            meldSprites[seat] = new Vector<>();
            int x = layouts[seat][0];
            int y = layouts[seat][1];
            for (int i = 0; i < melds[seat].size(); i++) {
                Card meld = melds[seat].get(i);
                int[][] offsets = GameConstants.MELD_LAYOUTS;
                int[] tiles = meld.tiles;
                // A concealed kong shows its tiles face down, only the owner sees one.
                if (meld.type == 1 && !meld.exposed) {
                    tiles = new int[4];
                    for (int j = 0; j < 4; j++) {
                        tiles[j] = -1;
                    }
                    if (seat == 0) {
                        tiles[3] = meld.tile;
                    }
                }
                for (int j = 0; j < tiles.length; j++) {
                    IndexedSprite sprite = new IndexedSprite(game);
                    sprite.tile = tiles[j];
                    sprite.size = layouts[seat][4];
                    // Face-down tiles (-1) use the back frame from MELD_LAYOUTS column 3, face-up
                    // tiles the front frame in column 2.
                    sprite.setFrame(tiles[j] == -1 ? offsets[seat][3] : offsets[seat][2]);
                    // A fourth tile is placed one tile step from the meld start without the meld
                    // offset, so a kong takes no more width than three tiles.
                    if (j > 2) {
                        sprite.originX = layouts[seat][2] + x;
                        sprite.originY = layouts[seat][3] + y;
                    } else {
                        sprite.originX = layouts[seat][2] * j + x + offsets[seat][0];
                        sprite.originY = layouts[seat][3] * j + y + offsets[seat][1];
                    }
                    meldSprites[seat].add(sprite);
                }
                x += layouts[seat][2] * 3;
                y += layouts[seat][3] * 3;
            }
            // During the deal, state 2 passes a growing limit so hands appear to fill in step by
            // step.
            int count = limit == -1 ? hands[seat].size() : limit;
            for (int i = 0; i < count; i++) {
                IndexedSprite sprite = new IndexedSprite(game);
                sprite.tile = hands[seat].get(i);
                sprite.originX = layouts[seat][2] * i + x;
                sprite.originY = layouts[seat][3] * i + y;
                sprite.size = layouts[seat][4];
                sprite.setFrame(layouts[seat][5]);
                // Only seat 0's tiles get the hand-tile source region, matching the tiles onTouch
                // lets the player drag.
                if (seat == 0) {
                    sprite.setSourceBounds(GameConstants.HAND_TILE_REGION);
                }
                handSprites[seat].add(sprite);
            }
        }
        handTiles = handSprites;
        meldTiles = meldSprites;
    }

    /**
     * Marks only the current seat as active, then refreshes the seat labels so the highlight
     * follows the turn.
     */
    public final void updateFlags() {
        for (int i = 0; i < playerStates.length; i++) {
            if (i == gameState.currentPlayer) {
                playerStates[i].active = true;
            } else {
                playerStates[i].active = false;
            }
        }
        updateKongBadges();
    }

    public final void updateKongBadges() {
        // Label i shows seat i + 1, so seat 0 has no label and seatLabels must not hold more than
        // three entries.
        for (int i = 0; i < seatLabels.length; i++) {
            PlayerInfoData info = playerStates[i + 1];
            seatLabels[i].pressed = info.active;
            seatLabels[i].setFrame(info.type);
            seatLabels[i].icon = new ScaledPaint(info.color);
            seatLabels[i].label = info.name;
        }
    }

    /**
     * Lays discards in a grid: with n tiles per row (column 6), tile i sits at column i % n and
     * row i / n, each offset by its own step; with n = 6, tile 7 is at column 1, row 1.
     */
    public final void layoutLeftTiles(Vector<Integer>[] piles) {
        Vector[] sprites = new Vector[piles.length];
        for (int seat = 0; seat < piles.length; seat++) {
            sprites[seat] = new Vector<>();
            for (int i = 0; i < piles[seat].size(); i++) {
                IndexedSprite sprite = new IndexedSprite(game);
                sprite.tile = piles[seat].get(i);
                int[][] layouts = GameConstants.DISCARD_LAYOUTS;
                int col = i % layouts[seat][6];
                int row = i / layouts[seat][6];
                sprite.originX = layouts[seat][4] * row + (layouts[seat][2] * col + layouts[seat][0]);
                sprite.originY = layouts[seat][5] * row + (layouts[seat][3] * col + layouts[seat][1]);
                sprite.size = layouts[seat][7];
                sprite.setFrame(layouts[seat][8]);
                sprites[seat].add(sprite);
            }
        }
        discardTiles = sprites;
    }

    /**
     * Moves the action banner to the seat and restarts it with the given frame; the elapsed time
     * is reset so its animation plays from the start.
     */
    public final void discardRender(int state, int seat) {
        hintIcon.setOrigin(GameConstants.BANNER_LAYOUTS[seat]);
        hintIcon.elapsed = 0;
        hintIcon.frameIndex = state;
    }

    /**
     * Plays out a discard by the current player. The tile is not yet put in the discard pile;
     * state 7 adds it after no seat claims it. A player who can newly declare ready is asked
     * first, and otherwise the claim window opens.
     */
    public final void discardTile(Card card) {
        int tile = card.tile;
        skipTurnRender(GameConstants.TILE_SOUNDS[tile], gameState.currentPlayer);
        gameState.removeTile(tile);
        gameState.selectedTile = tile;
        // A discard ends any after-kong bonus, so only a win on the replacement draw itself counts
        // it.
        gameState.afterKong = false;
        layoutLeftTiles(gameState.discards);
        getMeldResult(gameState.hands, gameState.melds, -1);
        selectedTile.setFrame(0);
        sidebarTile.tile = tile;
        sidebarTile.setOrigin(GameConstants.DISCARD_TILE_LAYOUTS[gameState.currentPlayer]);
        sidebarTile.setFrame(15);
        dragTile.setFrame(0);
        actionMenu.setFrame(0);
        gameState.refreshAnalyzer();
        if (gameState.readyEnabled) {
            int seat = gameState.currentPlayer;
            // Offered only when ready declarations are enabled, the seat is not ready yet and its
            // hand now has at least one wait.
            if (!gameState.ready[seat] && gameState.currentAnalyzer().waits.size() != 0) {
                int current = gameState.currentPlayer;
                // Human seats are asked with options 20 and 22 in state 12, on screen for seat 0
                // and by message for remote seats; computer seats always declare ready.
                if (playerStates[current].type == 1) {
                    Vector<Integer> options = new Vector<>();
                    options.add(20);
                    options.add(22);
                    gameState.options = options;
                    if (current == 0) {
                        actionMenu.populate(options);
                        actionMenu.setFrame(1);
                    }
                    index = 12;
                    sendState(6);
                    return;
                }
                showDiscardMenu();
                return;
            }
        }
        evaluateClaims();
    }

    /**
     * Starts the current player's action after a draw (canDeclare true) or after a pong or chow
     * (false, so no win or kong may be declared before discarding). Humans who are not ready wait
     * in state 6 (seat 0) or 21 (remote). Ready humans and computer seats act at once: win, kong
     * or discard.
     */
    public final void advanceTurn(boolean canDeclare) {
        updateFlags();
        int seat = gameState.currentPlayer;
        Card card;
        int tile;
        if (playerStates[seat].type == 1) {
            gameState.refreshAnalyzer();
            HandAnalyzer analyzer = gameState.currentAnalyzer();
            Vector<Integer> options = new Vector<>();
            if (canDeclare) {
                if (!gameState.isPassedWin(gameState.currentPlayer, gameState.pendingTile) && analyzer.canWin()) {
                    options.add(15);
                }
                if (analyzer.concealedKongs.size() > 0) {
                    options.add(16);
                }
            }
            gameState.options = options;
            gameState.kongTiles = analyzer.concealedKongs;
            if (!gameState.ready[seat]) {
                int next = 6;
                if (seat == 0) {
                    actionMenu.populate(options);
                    actionMenu.indices = analyzer.concealedKongs;
                    actionMenu.setFrame(1);
                    // Sent before index changes, so sendState still sees the state being left; the
                    // current player's session gets type 16 and the others type 3.
                    sendState(6);
                } else {
                    sendState(6);
                    next = 21;
                }
                index = next;
                return;
            }
            // A ready human plays automatically: an available win is taken, scored as self-drawn
            // only when canDeclare is true; otherwise the drawn tile is discarded.
            if (analyzer.canWin()) {
                if (!canDeclare) {
                    startRound(false);
                    return;
                }
                startRound(true);
                return;
            }
            card = new Card();
            tile = gameState.pendingTile;
        } else {
            gameState.refreshAnalyzer();
            HandAnalyzer analyzer = gameState.currentAnalyzer();
            int decision;
            if (canDeclare) {
                if (!gameState.isPassedWin(gameState.currentPlayer, gameState.pendingTile) && analyzer.canWin()) {
                    decision = 5;
                } else {
                    decision = 0;
                }
                if (decision == 0) {
                    if (!gameState.ready[gameState.currentPlayer] && analyzer.waits.size() == 0) {
                        // Finds the smallest number of leftover tiles over all decompositions,
                        // which needs at least one decomposition.
                        int fewest = analyzer.decompositions.get(0).remainingTiles.size();
                        for (int i = 1; i < analyzer.decompositions.size(); i++) {
                            int size = analyzer.decompositions.get(i).remainingTiles.size();
                            if (size < fewest) {
                                fewest = size;
                            }
                        }
                        // Looks for a concealed kong among the leftovers of the best split.
                        int kongTile;
                        int i = 0;
                        // Takes the first leftover tile of a fewest-leftover decomposition that is
                        // also a concealed kong, scanning decompositions in order; -1 means none.
                        search:
                        while (true) {
                            if (i >= analyzer.decompositions.size()) {
                                kongTile = -1;
                                break;
                            }
                            Vector<Integer> remainder = analyzer.decompositions.get(i).remainingTiles;
                            if (remainder.size() == fewest) {
                                for (int j = 0; j < remainder.size(); j++) {
                                    kongTile = remainder.get(j);
                                    if (analyzer.contains(analyzer.concealedKongs, kongTile)) {
                                        break search;
                                    }
                                }
                            }
                            i++;
                        }
                        if (kongTile != -1) {
                            gameState.selectedTile = kongTile;
                            decision = 1;
                        }
                    }
                }
            } else {
                decision = 0;
            }
            // A ready computer seat discards what it just drew. Otherwise it takes the
            // decomposition whose tile usage costs least, keeps only the tiles used most often
            // there, and of those discards the one with the highest discardPriority; ties keep the
            // earliest key.
            if (decision == 0) {
                if (gameState.ready[gameState.currentPlayer]) {
                    gameState.selectedTile = gameState.pendingTile;
                } else {
                    SparseArray<Integer> usage = analyzer.decompositions.get(0).tileUsage();
                    int cheapest = analyzer.cost(usage);
                    for (int i = 1; i < analyzer.decompositions.size(); i++) {
                        SparseArray<Integer> other = analyzer.decompositions.get(i).tileUsage();
                        int cost = analyzer.cost(other);
                        if (cost < cheapest) {
                            usage = other;
                            cheapest = cost;
                        }
                    }
                    int most = usage.valueAt(0);
                    for (int i = 1; i < usage.size(); i++) {
                        if (most < usage.valueAt(i)) {
                            most = usage.valueAt(i);
                        }
                    }
                    // Removing inside the loop shifts later entries down, so i is stepped back to
                    // look at the same position again.
                    for (int i = 0; i < usage.size(); i++) {
                        if (usage.valueAt(i) != most) {
                            usage.remove(usage.keyAt(i));
                            i--;
                        }
                    }
                    int choice = usage.keyAt(0);
                    int priority = analyzer.discardPriority(choice);
                    for (int i = 1; i < usage.size(); i++) {
                        int key = usage.keyAt(i);
                        int keyPriority = analyzer.discardPriority(key);
                        if (priority < keyPriority) {
                            choice = key;
                            priority = keyPriority;
                        }
                    }
                    gameState.selectedTile = choice;
                }
            }
            if (decision == 5) {
                startRound(true);
                return;
            }
            if (decision == 1) {
                claimTile(gameState.selectedTile, false);
                return;
            }
            if (decision != 0) {
                return;
            }
            card = new Card();
            tile = gameState.selectedTile;
        }
        // Both the human auto-discard and the computer discard end here, hiding the drawn-tile
        // sprite before the discard is played out.
        card.tile = tile;
        selectedTile.setFrame(0);
        discardTile(card);
    }

    /**
     * The source sprite is hidden with frame 0; the drop handler in onTouch later finds it again
     * by that frame to restore it.
     */
    public final void beginDrag(IndexedSprite sprite, int x, int y) {
        sprite.setFrame(0);
        dragTile.tile = sprite.tile;
        int[] offset = GameConstants.DRAG_OFFSET;
        dragTile.originX = x - offset[0];
        dragTile.originY = y - offset[1];
        dragTile.setFrame(1);
    }

    /**
     * Turns every hand face up for the end states and shows each type-1 meld's fourth tile face
     * up. The offset walk counts four sprites per type-1 meld and three for other melds, matching
     * what getMeldResult built.
     */
    public final void layoutRiver() {
        for (int seat = 0; seat < handTiles.length; seat++) {
            for (int i = 0; i < handTiles[seat].size(); i++) {
                handTiles[seat].get(i).setFrame(GameConstants.REVEAL_STATES[seat]);
            }
        }
        Vector<Card>[] melds = gameState.melds;
        for (int seat = 0; seat < melds.length; seat++) {
            int offset = 0;
            for (int i = 0; i < melds[seat].size(); i++) {
                if (melds[seat].get(i).type == 1) {
                    offset += 4;
                    IndexedSprite sprite = meldTiles[seat].get(offset - 1);
                    sprite.tile = melds[seat].get(i).tile;
                    sprite.setFrame(GameConstants.MELD_LAYOUTS[seat][2]);
                } else {
                    offset += 3;
                }
            }
        }
    }

    @Override
    public void onMessage(Message message, int senderId) {
        // Message types: 1 joins a session, 2 leaves, 5 carries a player action; any other type is
        // ignored. A join while the table is in state 0 gets no reply; otherwise the joiner is
        // sent the current view.
        int type = message.type;
        if (type == 1) {
            Entry entry = new Entry();
            entry.id = senderId;
            entry.name = message.text;
            entry.color = message.value;
            // messenger.sessions is the same map as playerInfos, so a joined client is included in
            // every later sendState.
            messenger.sessions.put(senderId, entry);
            if (index == 0) {
                return;
            }
        } else {
            if (type != 5) {
                if (type == 2) {
                    int seat = findSeatIndex(senderId);
                    if (seat != -1) {
                        // The seat becomes a computer before advanceTurn runs, so a turn that was
                        // waiting on this player in state 21 is played by the computer branch, and
                        // a ready prompt in state 12 is answered as a computer seat declares.
                        playerStates[seat].id = 0;
                        playerStates[seat].color = -1;
                        playerStates[seat].name = GameConstants.COMPUTER_NAME;
                        playerStates[seat].type = 2;
                    }
                    // Only a player who leaves while the game waits on them is answered for: state
                    // 21 replays the turn as a computer seat, and state 12 declares ready.
                    if (seat == gameState.currentPlayer && index == 21) {
                        advanceTurn(true);
                    } else if (seat == gameState.currentPlayer && index == 12) {
                        showDiscardMenu();
                    }
                    // The leaving session is removed from every server map and the labels are
                    // refreshed so the seat shows as a computer.
                    messenger.sessions.remove(senderId);
                    messenger.clients.remove(senderId);
                    messenger.tasks.remove(senderId);
                    updateKongBadges();
                }
                return;
            }
            // An action is checked against the current state. Anything from an unseated session,
            // from the wrong seat or not offered is rejected, and the sender is sent the current
            // view again.
            int seat = findSeatIndex(senderId);
            Card card = message.card;
            boolean legal = false;
            if (seat != -1) {
                int claimType = card.type;
                int current = gameState.currentPlayer;
                if (index == 21) {
                    if (seat == current && containsAction(gameState.options, claimType)) {
                        // A discard must name a tile in the hand or the drawn tile; containsAction
                        // accepts type 0 in every state.
                        if (claimType == 0) {
                            int tile = card.tile;
                            Vector<Integer> hand = gameState.hands[current];
                            for (int i = 0; i < hand.size(); i++) {
                                if (hand.get(i) == tile) {
                                    legal = true;
                                    break;
                                }
                            }
                            if (!legal && tile == gameState.pendingTile) {
                                legal = true;
                            }
                        } else if (claimType == 1) {
                            Vector<Integer> kongTiles = gameState.kongTiles;
                            if (kongTiles != null && kongTiles.contains(card.tile)) {
                                legal = true;
                            }
                        } else {
                            legal = true;
                        }
                    }
                } else if (index == 12) {
                    // During the ready prompt, the current seat may answer 6 to declare ready or 0
                    // to decline.
                    if (seat == current && (claimType == 0 || claimType == 6)) {
                        legal = true;
                    }
                } else if (index == 13) {
                    Card claim = gameState.claimOf(seat);
                    if (claim != null && containsAction(claim.options, claimType)) {
                        // Claims are checked against the seat's own options; a chow must match one
                        // offered tile array exactly, in the same order, since Arrays.equals
                        // compares position by position.
                        if (claimType == 1 || claimType == 3) {
                            legal = true;
                        } else if (claimType == 2) {
                            Vector chowOptions = gameState.chowOptions;
                            int[] tiles = card.tiles;
                            for (int i = 0; i < chowOptions.size(); i++) {
                                if (Arrays.equals(tiles, (int[]) chowOptions.get(i))) {
                                    legal = true;
                                    break;
                                }
                            }
                        } else if (claimType == 5 || claimType == 0) {
                            legal = true;
                        }
                    }
                }
            }
            if (legal) {
                int claimType = card.type;
                if (index == 21) {
                    if (claimType == 0) {
                        discardTile(card);
                        return;
                    }
                    if (claimType == 1) {
                        claimTile(card.tile, false);
                        return;
                    }
                    if (claimType == 5) {
                        startRound(true);
                    }
                    return;
                }
                if (index == 12) {
                    if (claimType == 6) {
                        showDiscardMenu();
                        return;
                    }
                    evaluateClaims();
                    return;
                }
                if (index == 13) {
                    if (claimType == 1) {
                        gameState.submitClaim(1, seat);
                        return;
                    }
                    if (claimType == 3) {
                        gameState.submitClaim(3, seat);
                        return;
                    }
                    if (claimType == 2) {
                        gameState.chowTiles = card.tiles;
                        gameState.submitClaim(2, seat);
                        return;
                    }
                    // A pass records the discard in passedWins, so isPassedWin keeps this seat
                    // from winning, ponging or konging on that tile later.
                    if (claimType != 5) {
                        gameState.passedWins[seat].add(gameState.selectedTile);
                        gameState.submitClaim(0, seat);
                    } else {
                        gameState.submitClaim(5, seat);
                    }
                }
                return;
            }
        }
        sendAction(senderId);
    }

    @Override
    public void onEnter() {
        // Builds every sprite once, links this screen to the game's server as its listener, and
        // creates a fresh gameState; the deal itself waits for state 0 in onExit.
        int[][] nameLayouts = GameConstants.NAME_LAYOUTS;
        int[][] diceLayouts = GameConstants.DICE_LAYOUTS;
        int[][] readyLayouts = GameConstants.READY_LAYOUTS;
        int[][] windLayouts = GameConstants.SEAT_WIND_LAYOUTS;
        int[][] labelLayouts = GameConstants.SEAT_LABEL_LAYOUTS;
        SocketServer server = game.server;
        messenger = server;
        // Shares the server's session map rather than copying it, so joins and leaves handled by
        // the server show up here.
        playerInfos = server.sessions;
        server.listener = this;
        backdrop = new StatusIcon(game);
        backdrop.setFrame(1);
        handTiles = new Vector[4];
        for (int i = 0; i < handTiles.length; i++) {
            handTiles[i] = new Vector<>();
        }
        meldTiles = new Vector[4];
        for (int i = 0; i < meldTiles.length; i++) {
            meldTiles[i] = new Vector<>();
        }
        seatLabels = new ChoiceButton[labelLayouts.length];
        for (int i = 0; i < seatLabels.length; i++) {
            seatLabels[i] = new ChoiceButton(game);
            seatLabels[i].setOrigin(labelLayouts[i]);
        }
        seatButtons = new StateSprite[windLayouts.length];
        for (int i = 0; i < seatButtons.length; i++) {
            seatButtons[i] = new StateSprite(game);
            seatButtons[i].setOrigin(windLayouts[i]);
        }
        seatIcons = new StateSprite[readyLayouts.length];
        for (int i = 0; i < seatIcons.length; i++) {
            seatIcons[i] = new StateSprite(game);
            seatIcons[i].setOrigin(readyLayouts[i]);
        }
        exposedTiles = new Vector[4];
        for (int i = 0; i < exposedTiles.length; i++) {
            exposedTiles[i] = new Vector<>();
        }
        discardTiles = new Vector[4];
        for (int i = 0; i < discardTiles.length; i++) {
            discardTiles[i] = new Vector<>();
        }
        roundLabel = new StateSprite(game);
        roundLabel.setOrigin(GameConstants.ROUND_WIND_LAYOUT);
        turnLabel = new StateSprite(game);
        turnLabel.setOrigin(GameConstants.WALL_ICON_LAYOUT);
        turnLabel.setFrame(14);
        countText = new ScoreLabel(game);
        countText.setOrigin(GameConstants.WALL_COUNT_LAYOUT);
        countText.setNumber(99);
        countText.setFrame(3);
        deckIcon = new StateSprite(game);
        scoreText = new ScoreLabel(game);
        countBadges = new RandomSprite[diceLayouts.length];
        for (int i = 0; i < countBadges.length; i++) {
            countBadges[i] = new RandomSprite(game);
            countBadges[i].setOrigin(diceLayouts[i]);
        }
        selectedTile = new IndexedSprite(game);
        selectedTile.setSourceBounds(GameConstants.DRAWN_TILE_REGION);
        noticeSprite = new StateSprite(game);
        noticeSprite.setOrigin(GameConstants.NOTICE_LAYOUT);
        hintIcon = new StateSprite(game);
        dragTile = new IndexedSprite(game);
        okButton = new Renderer(game);
        okButton.setSourceBounds(GameConstants.DROP_REGION);
        sidebarTile = new IndexedSprite(game);
        actionMenu = new MenuPanel(game);
        passButton = new StateSprite(game);
        passButton.setSourceBounds(GameConstants.SCORE_BUTTON_REGION);
        passButton.setOrigin(GameConstants.SCORE_BUTTON_LAYOUT);
        winButton = new StateSprite(game);
        winButton.setSourceBounds(GameConstants.NEXT_BUTTON_REGION);
        toolButton = new StateSprite(game);
        toolButton.setSourceBounds(GameConstants.TOGGLE_BUTTON_REGION);
        toolButton.setOrigin(GameConstants.TOGGLE_BUTTON_LAYOUT);
        dialogPanel = new ScrollPanel(game);
        dialogPanel.setOrigin(GameConstants.SCORE_PANEL_LAYOUT);
        dialogPanel.setSourceBounds(GameConstants.SCORE_PANEL_REGION);
        tileSprites = new TextSprite[nameLayouts.length];
        for (int i = 0; i < tileSprites.length; i++) {
            tileSprites[i] = new TextSprite(game);
            tileSprites[i].setOrigin(nameLayouts[i]);
            tileSprites[i].setFrame(1);
        }
        gameState = new GameState();
        playerStates = new PlayerInfoData[4];
        for (int i = 0; i < playerStates.length; i++) {
            playerStates[i] = new PlayerInfoData();
        }
        hintView = new OrbitSprite(game);
        hintView.setOrigin(GameConstants.ORBIT_LAYOUT);
        pauseToggle = new BlinkSprite(game);
        pauseToggle.setOrigin(GameConstants.SOUND_TOGGLE_LAYOUT);
        pauseToggle.setSourceBounds(GameConstants.SOUND_TOGGLE_REGION);
        statusView = new FadeOverlay(game);
        statusView.setFrame(3);
    }

    @Override
    public void onPause() {
        // In every state except the exit states 22 and 23, posts message 7 to the game handler.
        int current = index;
        if (current != 22 && current != 23) {
            game.handler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onTouch(float rawX, float rawY, MotionEvent event) {
        int x = (int) rawX;
        int y = (int) rawY;
        // A touch on the sound toggle only starts it blinking; onExit flips the sound setting on
        // its next call.
        if (event.getAction() == MotionEvent.ACTION_DOWN && pauseToggle.contains(x, y)) {
            pauseToggle.setBlinking(true);
        }
        int current = index;
        // State 6 is seat 0's turn: a press starts a drag from a hand tile or from the drawn tile
        // when it shows frame 1, or picks a menu option (16 kong with the selected tile, 15 win).
        if (current == 6) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (dragState == 0) {
                    for (int i = 0; i < handTiles[0].size(); i++) {
                        IndexedSprite sprite = handTiles[0].get(i);
                        if (sprite.contains(x, y)) {
                            beginDrag(sprite, x, y);
                            dragState = 1;
                            break;
                        }
                    }
                    int option = actionMenu.pick(x, y);
                    if (option == 16) {
                        // indices holds the concealed kong tiles placed there by advanceTurn, and
                        // selected is the position of the chosen one.
                        claimTile(actionMenu.indices.get(actionMenu.selected), false);
                    } else if (option == 15) {
                        startRound(true);
                    }
                    if (selectedTile.frameIndex == 1 && selectedTile.contains(x, y)) {
                        beginDrag(selectedTile, x, y);
                        dragState = 1;
                    }
                    return;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (dragState == 1) {
                    int[] offset = GameConstants.DRAG_OFFSET;
                    dragTile.originX = x - offset[0];
                    dragTile.originY = y - offset[1];
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && dragState == 1) {
                // Releasing outside the drop region puts the tile back by showing the first hidden
                // hand sprite, and the drawn tile again when one exists (pendingTile -2 means
                // none).
                if (!okButton.contains(x, y)) {
                    for (int i = 0; i < handTiles[0].size(); i++) {
                        Renderer sprite = handTiles[0].get(i);
                        if (sprite.frameIndex == 0) {
                            sprite.setFrame(3);
                            break;
                        }
                    }
                    if (selectedTile.frameIndex == 0 && gameState.pendingTile != -2) {
                        selectedTile.setFrame(1);
                    }
                    dragTile.setFrame(0);
                } else {
                    Card card = new Card();
                    card.tile = dragTile.tile;
                    discardTile(card);
                }
                dragState = 0;
            }
        } else {
            // State 12 is seat 0's ready prompt: option 20 declares ready, option 22 declines and
            // opens the claim window; other presses are ignored.
            if (current == 12) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return;
                }
                int option = actionMenu.pick(x, y);
                if (option != 20) {
                    if (option == 22) {
                        actionMenu.setFrame(0);
                        evaluateClaims();
                    }
                    return;
                }
                showDiscardMenu();
            } else {
                if (current != 13) {
                    if (current != 16 && current != 20) {
                        // State 18 is a drawn-out hand: the next button keeps the dealer, raises
                        // the streak and deals again from state 0.
                        if (current == 18) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN && winButton.contains(x, y)) {
                                gameState.streak++;
                                syncGameState();
                                index = 0;
                            }
                            return;
                        }
                        // State 19 shows the score panel; with it open (tool frame 34) the next
                        // button starts the next round, the tool button hides it, and every touch
                        // is passed to the panel for scrolling.
                        if (current == 19) {
                            int toolState = toolButton.frameIndex;
                            if (toolState == 34) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    if (winButton.contains(x, y)) {
                                        gameState.nextRound();
                                        syncGameState();
                                        index = 0;
                                    } else if (toolButton.contains(x, y)) {
                                        dialogPanel.setFrame(0);
                                        winButton.setFrame(0);
                                        toolButton.setFrame(32);
                                    }
                                }
                                dialogPanel.onTouch(event, x, y);
                                return;
                            }
                            if (toolState == 32 && event.getAction() == MotionEvent.ACTION_DOWN && toolButton.contains(x, y)) {
                                dialogPanel.setFrame(1);
                                winButton.setFrame(33);
                                toolButton.setFrame(34);
                                return;
                            }
                        }
                        return;
                    }
                    // In states 16 and 20, after a win, the pass button opens the score panel and
                    // moves to state 19.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && passButton.contains(x, y)) {
                        passButton.setFrame(0);
                        dialogPanel.setFrame(1);
                        winButton.setFrame(33);
                        winButton.setOrigin(GameConstants.NEXT_BUTTON_LAYOUTS[1]);
                        toolButton.setFrame(34);
                        index = 19;
                        index = 19;
                    }
                    return;
                }
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return;
                }
                // State 13 is seat 0's claim menu; each option becomes a claim for seat 0, and a
                // pass (17) also records the tile as a passed win.
                int option = actionMenu.pick(x, y);
                if (option == 16) {
                    gameState.submitClaim(1, 0);
                } else if (option == 19) {
                    gameState.submitClaim(3, 0);
                } else if (option == 18) {
                    gameState.chowTiles = actionMenu.layouts.get(actionMenu.selected);
                    gameState.submitClaim(2, 0);
                } else if (option == 15) {
                    gameState.submitClaim(5, 0);
                } else {
                    if (option != 17) {
                        return;
                    }
                    gameState.passedWins[0].add(gameState.selectedTile);
                    gameState.submitClaim(0, 0);
                }
            }
            // Hides the menu after a ready declaration or a claim choice; declining in state 12
            // hides it separately.
            actionMenu.setFrame(0);
        }
    }

    @Override
    public void onKey(int key) {
        // Key 7 leaves the table: clients are told by broadcast, round progress is settled as the
        // next button would (streak after a drawn-out hand, next round after a win), and state 22
        // starts the exit.
        if (key == 7) {
            hintView.setFrame(1);
            messenger.broadcast(MessagePool.obtain(2));
            int current = index;
            if (current == 18) {
                gameState.streak++;
            } else if (current == 19 || current == 16 || current == 20) {
                gameState.nextRound();
            }
            syncGameState();
            game.gameView.handler.sendEmptyMessage(3);
            index = 22;
        }
    }

    @Override
    public void onExit() {
        int current = index;
        // Every break out of this block still reaches the sound-toggle check at the end of the
        // method.
        tick:
        {
            if (current == 0) {
                // Seat winds rotate from the first player's seat: a seat of 2 gives winds 2, 3, 0,
                // 1, and gameState.players[i] is the HandInfo whose seat equals wind i.
                if (needsReload) {
                    GameBean bean = game;
                    gameState.round = bean.round;
                    gameState.streak = bean.streak;
                    gameState.roundWind = bean.roundWind;
                    gameState.readyEnabled = bean.readyEnabled;
                    gameState.altRules = bean.altRules;
                    gameState.tallyFactor = bean.tallyFactor;
                    gameState.pointFactor = bean.pointFactor;
                    HandInfo[] players = bean.players;
                    int wind = players[0].seat;
                    for (int i = 0; i < gameState.seatWinds.length; i++) {
                        gameState.seatWinds[i] = wind;
                        if (++wind > 3) {
                            wind = 0;
                        }
                    }
                    for (int i = 0; i < gameState.players.length; i++) {
                        for (int j = 0; j < players.length; j++) {
                            if (players[j].seat == gameState.seatWinds[i]) {
                                gameState.players[i] = players[j];
                                break;
                            }
                        }
                    }
                    needsReload = false;
                }
                // Per-hand state is rebuilt from scratch each time state 0 runs, so nothing from
                // the last hand carries over.
                gameState.wall = new Vector<>();
                gameState.deadWall = new Vector<>();
                gameState.options = new Vector<>();
                gameState.kongTiles = new Vector<>();
                gameState.chowOptions = new Vector<>();
                if (gameState.altRules) {
                    int[] tiles = GameConstants.ALT_TILE_SET;
                    for (int i = 0; i < tiles.length; i++) {
                        gameState.wall.add(tiles[i]);
                    }
                } else {
                    int[] tiles = GameConstants.TILE_SET;
                    for (int i = 0; i < tiles.length; i++) {
                        gameState.wall.add(tiles[i]);
                    }
                }
                gameState.dice = new int[3];
                for (int i = 0; i < gameState.dice.length; i++) {
                    gameState.dice[i] = gameState.random.nextInt(GameConstants.DICE_FACES.length);
                }
                gameState.hands = new Vector[4];
                for (int i = 0; i < gameState.hands.length; i++) {
                    gameState.hands[i] = new Vector<>();
                }
                gameState.flowers = new Vector[4];
                for (int i = 0; i < gameState.flowers.length; i++) {
                    gameState.flowers[i] = new Vector<>();
                }
                gameState.discards = new Vector[4];
                for (int i = 0; i < gameState.discards.length; i++) {
                    gameState.discards[i] = new Vector<>();
                }
                gameState.melds = new Vector[4];
                for (int i = 0; i < gameState.melds.length; i++) {
                    gameState.melds[i] = new Vector<>();
                }
                gameState.analyzers = new HandAnalyzer[4];
                gameState.ready = new boolean[4];
                gameState.claims = new Card[3];
                for (int i = 0; i < gameState.claims.length; i++) {
                    gameState.claims[i] = new Card();
                }
                gameState.passedWins = new Vector[4];
                for (int i = 0; i < gameState.passedWins.length; i++) {
                    gameState.passedWins[i] = new Vector<>();
                }
                gameState.tileCounts = new int[34];
                gameState.scoreTable = new TileBuilder();
                gameState.robbingKong = false;
                gameState.afterKong = false;
                // The dealer opens both the turn and the flower replacement; pendingTile -2 means
                // no drawn tile is waiting.
                gameState.currentPlayer = gameState.dealerSeat();
                gameState.flowerSeat = gameState.dealerSeat();
                gameState.pendingTile = -2;
                gameState.turnCount = 0;
                hintIcon.setFrame(0);
                winButton.setFrame(0);
                toolButton.setFrame(0);
                noticeSprite.setFrame(0);
                dialogPanel.setFrame(0);
                selectedTile.setFrame(0);
                sidebarTile.setFrame(0);
                countText.setNumber(gameState.wall.size());
                for (int i = 0; i < countBadges.length; i++) {
                    countBadges[i].setFrame(2);
                    countBadges[i].index = gameState.dice[i];
                }
                updateTileImages();
                int roundWind = gameState.roundWind;
                if (roundWind == 0) {
                    roundLabel.setFrame(11);
                } else if (roundWind == 1) {
                    roundLabel.setFrame(12);
                } else if (roundWind == 2) {
                    roundLabel.setFrame(13);
                } else if (roundWind == 3) {
                    roundLabel.setFrame(10);
                }
                int[] winds = gameState.seatWinds;
                for (int i = 0; i < winds.length; i++) {
                    if (winds[i] == 0) {
                        seatButtons[i].setFrame(6);
                    } else if (winds[i] == 1) {
                        seatButtons[i].setFrame(7);
                    } else if (winds[i] == 2) {
                        seatButtons[i].setFrame(8);
                    } else if (winds[i] == 3) {
                        seatButtons[i].setFrame(5);
                    }
                }
                int dealer = gameState.dealerSeat();
                int streak = gameState.streak;
                deckIcon.setOrigin(GameConstants.DEALER_MARK_LAYOUTS[dealer]);
                scoreText.setOrigin(GameConstants.STREAK_LAYOUTS[dealer]);
                scoreText.setNumber(streak);
                deckIcon.setFrame(9);
                scoreText.setFrame(streak > 0 ? 4 : 0);
                discardTiles = new Vector[4];
                for (int i = 0; i < discardTiles.length; i++) {
                    discardTiles[i] = new Vector<>();
                }
                for (int i = 0; i < seatIcons.length; i++) {
                    seatIcons[i].setFrame(0);
                }
                handTiles = new Vector[4];
                for (int i = 0; i < handTiles.length; i++) {
                    handTiles[i] = new Vector<>();
                }
                meldTiles = new Vector[4];
                for (int i = 0; i < meldTiles.length; i++) {
                    meldTiles[i] = new Vector<>();
                }
                exposedTiles = new Vector[4];
                for (int i = 0; i < exposedTiles.length; i++) {
                    exposedTiles[i] = new Vector<>();
                }
                // Seats are assigned only after the board is reset, and sendState(1) then tells
                // clients a new hand has started.
                assignSeats(game.players);
                updateKongBadges();
                sendState(1);
                playSound(1);
                dealCount = 0;
                if (game.soundEnabled) {
                    pauseToggle.setFrame(22);
                } else {
                    pauseToggle.setFrame(23);
                }
                index = 1;
            } else if (current == 1) {
                int ticks = dealCount;
                // After five ticks of rolling dice, the wall is shuffled with a Fisher-Yates pass:
                // each position swaps with a random one at or after it.
                if (ticks >= 5) {
                    for (int i = 0; i < countBadges.length; i++) {
                        countBadges[i].setFrame(1);
                    }
                    int size = gameState.wall.size();
                    for (int i = 0; i < size; i++) {
                        int swap = i + gameState.random.nextInt(size - i);
                        int tile = gameState.wall.get(i);
                        gameState.wall.set(i, gameState.wall.get(swap));
                        gameState.wall.set(swap, tile);
                    }
                    for (int i = 0; i < gameState.hands.length; i++) {
                        gameState.hands[i].clear();
                    }
                    // Deals 16 rounds of one tile per seat from the front of the wall, 64 tiles in
                    // all.
                    for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < gameState.hands.length; j++) {
                            gameState.hands[j].add(gameState.wall.get(0));
                            gameState.wall.remove(0);
                        }
                    }
                    groupIndex = 0;
                    sendState(2);
                    index = 2;
                } else {
                    dealCount = ticks + 1;
                }
            } else if (current == 2) {
                // Each tick plays one deal step: the wall count shows column 0 and each hand shows
                // its first column-1 tiles. Once the steps run out, hands are sorted and fully
                // laid out.
                int[][] steps;
                if (gameState.altRules) {
                    steps = GameConstants.ALT_DEAL_STEPS;
                } else {
                    steps = GameConstants.DEAL_STEPS;
                }
                if (groupIndex >= steps.length) {
                    for (int i = 0; i < countBadges.length; i++) {
                        countBadges[i].setFrame(0);
                    }
                    for (int i = 0; i < gameState.hands.length; i++) {
                        Collections.sort(gameState.hands[i]);
                    }
                    getMeldResult(gameState.hands, gameState.melds, -1);
                    meldIndex = 0;
                    noticeSprite.setFrame(23);
                    sendState(3);
                    index = 3;
                } else {
                    playSound(2);
                    countText.setNumber(steps[groupIndex][0]);
                    getMeldResult(gameState.hands, gameState.melds, steps[groupIndex][1]);
                    groupIndex++;
                }
            } else if (current == 3) {
                int[] steps;
                if (gameState.altRules) {
                    steps = GameConstants.ALT_WALL_STEPS;
                } else {
                    steps = GameConstants.WALL_STEPS;
                }
                // Counts the wall display down one step per tick, then sets the first 16 wall
                // tiles aside as the dead wall and gives the dealer the first draw.
                if (meldIndex < steps.length) {
                    countText.setNumber(steps[meldIndex]);
                    meldIndex++;
                } else {
                    gameState.deadWall.clear();
                    for (int i = 0; i < 16; i++) {
                        gameState.deadWall.add(gameState.wall.get(0));
                        gameState.wall.remove(0);
                    }
                    noticeSprite.setFrame(0);
                    gameState.drawForCurrent();
                    setPlayerIndicator(gameState.currentPlayer, gameState.pendingTile);
                    countText.setNumber(gameState.wall.size());
                    sendState(10);
                    index = 4;
                }
            } else if (current == 4) {
                // Any flower in the drawn tile or in a dealt hand sends the table to state 5 for
                // replacement; otherwise the dealer's turn begins.
                if (GameState.isFlower(gameState.pendingTile) || gameState.hasPendingFlowers() || gameState.hasHandFlowers()) {
                    skipTurnRender(3, gameState.flowerSeat);
                    discardRender(24, gameState.flowerSeat);
                    claimTicks = 0;
                    sendState(5);
                    index = 5;
                } else {
                    advanceTurn(true);
                }
            } else if (current == 5) {
                int ticks = claimTicks;
                if (ticks >= 5) {
                    // Replaces flowers in the drawn tile and in the dealt hand.
                    while (GameState.isFlower(gameState.pendingTile)) {
                        gameState.flowers[gameState.currentPlayer].add(gameState.pendingTile);
                        gameState.pendingTile = gameState.drawTile();
                    }
                    setPlayerIndicator(gameState.currentPlayer, gameState.pendingTile);
                    for (int i = 0; i < gameState.hands[gameState.flowerSeat].size(); i++) {
                        int tile;
                        for (tile = gameState.hands[gameState.flowerSeat].get(i); GameState.isFlower(tile); tile = gameState.drawTile()) {
                            gameState.flowers[gameState.flowerSeat].add(tile);
                        }
                        gameState.hands[gameState.flowerSeat].set(i, tile);
                        Collections.sort(gameState.hands[gameState.flowerSeat]);
                    }
                    getMeldResult(gameState.hands, gameState.melds, -1);
                    layoutExposedTiles(gameState.flowers);
                    countText.setNumber(gameState.wall.size());
                    // While hasHandFlowers still reports flowers, state 5 runs again with a fresh
                    // delay; once it reports none, the turn begins.
                    if (gameState.hasHandFlowers()) {
                        skipTurnRender(3, gameState.flowerSeat);
                        discardRender(24, gameState.flowerSeat);
                        claimTicks = 0;
                        sendState(5);
                    } else {
                        hintIcon.setFrame(0);
                        advanceTurn(true);
                    }
                } else {
                    claimTicks = ticks + 1;
                }
            } else if (current == 7) {
                int ticks = drawDelay;
                if (ticks < 5) {
                    drawDelay = ticks + 1;
                } else {
                    // Nobody claimed the discard: it joins the discarder's pile and tileCounts,
                    // and the turn moves on, wrapping from seat 3 to 0.
                    sidebarTile.setFrame(0);
                    int tile = gameState.selectedTile;
                    gameState.tileCounts[tile]++;
                    gameState.discards[gameState.currentPlayer].add(tile);
                    layoutLeftTiles(gameState.discards);
                    getMeldResult(gameState.hands, gameState.melds, -1);
                    if (++gameState.currentPlayer > 3) {
                        gameState.currentPlayer = 0;
                    }
                    updateFlags();
                    // An empty wall ends the hand as a draw in state 18 with every hand revealed;
                    // otherwise the next seat draws.
                    if (gameState.wall.size() == 0) {
                        playSound(9);
                        noticeSprite.setFrame(29);
                        winButton.setOrigin(GameConstants.NEXT_BUTTON_LAYOUTS[0]);
                        winButton.setFrame(33);
                        layoutRiver();
                        sendState(18);
                        index = 18;
                    } else {
                        gameState.drawForCurrent();
                        prepareDiscardMenu();
                    }
                }
            } else if (current == 8) {
                int ticks = discardDelay;
                if (ticks < 5) {
                    discardDelay = ticks + 1;
                    break tick;
                }
                // Completes a kong: the drawn tile joins the hand, every copy of the kong tile
                // leaves it, and a meld with that tile becomes a kong, or a new one is created
                // with the exposedKong flag.
                int pending = gameState.pendingTile;
                if (pending != -2) {
                    gameState.hands[gameState.currentPlayer].add(pending);
                    gameState.pendingTile = -2;
                }
                Vector<Integer> hand = gameState.hands[gameState.currentPlayer];
                for (int i = 0; i < hand.size(); i++) {
                    if (hand.get(i) == gameState.selectedTile) {
                        hand.remove(i);
                        i--;
                    }
                }
                Collections.sort(gameState.hands[gameState.currentPlayer]);
                boolean upgraded = false;
                Vector<Card> seatMelds = gameState.melds[gameState.currentPlayer];
                for (int i = 0; i < seatMelds.size(); i++) {
                    Card meld = seatMelds.get(i);
                    int tile = gameState.selectedTile;
                    if (meld.tile == tile) {
                        meld.setKong(tile);
                        meld.exposed = true;
                        upgraded = true;
                        break;
                    }
                }
                if (!upgraded) {
                    Card meld = new Card();
                    meld.setKong(gameState.selectedTile);
                    meld.exposed = gameState.exposedKong;
                    gameState.melds[gameState.currentPlayer].add(meld);
                }
                hintIcon.setFrame(0);
                sidebarTile.setFrame(0);
                // The kong's replacement tile is drawn and shown face down; state 10 reveals it.
                gameState.pendingTile = gameState.drawTile();
                prepareDiscardMenu();
            } else if (current == 14) {
                int ticks = scoreDelay;
                if (ticks < 5) {
                    scoreDelay = ticks + 1;
                    break tick;
                }
                // The claimed tile is added and then three copies are removed, so two from the
                // hand and the claimed one make the new meld.
                Vector<Integer> hand = gameState.hands[gameState.currentPlayer];
                hand.add(gameState.selectedTile);
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < hand.size(); j++) {
                        if (hand.get(j) == gameState.selectedTile) {
                            hand.remove(j);
                            break;
                        }
                    }
                }
                Collections.sort(hand);
                Card meld = new Card();
                meld.setPong(gameState.selectedTile);
                gameState.melds[gameState.currentPlayer].add(meld);
                hintIcon.setFrame(0);
                sidebarTile.setFrame(0);
                getMeldResult(gameState.hands, gameState.melds, -1);
                // advanceTurn(false) lets the claimant discard without declaring a win or kong
                // first.
                advanceTurn(false);
            } else if (current == 15) {
                int ticks = chowDelay;
                if (ticks < 5) {
                    chowDelay = ticks + 1;
                    break tick;
                }
                // chowTiles include the claimed tile, so adding it first and removing one of each
                // leaves the hand two tiles shorter; with chowTiles 4, 5, 6 and claimed tile 5,
                // the 4 and 6 leave the hand.
                Vector<Integer> hand = gameState.hands[gameState.currentPlayer];
                hand.add(gameState.selectedTile);
                for (int i = 0; i < gameState.chowTiles.length; i++) {
                    for (int j = 0; j < hand.size(); j++) {
                        if (hand.get(j) == gameState.chowTiles[i]) {
                            hand.remove(j);
                            break;
                        }
                    }
                }
                Collections.sort(hand);
                Card meld = new Card();
                meld.setChow(gameState.chowTiles);
                gameState.melds[gameState.currentPlayer].add(meld);
                hintIcon.setFrame(0);
                sidebarTile.setFrame(0);
                getMeldResult(gameState.hands, gameState.melds, -1);
                advanceTurn(false);
            } else if (current == 10) {
                int ticks = flipDelay;
                if (ticks < 5) {
                    flipDelay = ticks + 1;
                    break tick;
                }
                // Reveals the drawn tile; a flower goes to state 17, anything else starts the
                // turn.
                setPlayerIndicator(gameState.currentPlayer, gameState.pendingTile);
                if (GameState.isFlower(gameState.pendingTile)) {
                    skipTurnRender(3, gameState.currentPlayer);
                    // A flower replacement counts like a kong replacement, so a win on the next
                    // draw scores fan 8.
                    gameState.afterKong = true;
                    discardRender(24, gameState.currentPlayer);
                    claimTicks = 0;
                    sendState(17);
                    index = 17;
                    break tick;
                }
                advanceTurn(true);
            } else if (current == 17) {
                int ticks = claimTicks;
                if (ticks < 5) {
                    claimTicks = ticks + 1;
                    break tick;
                }
                // The flower is set aside and a replacement drawn; state 10 repeats this for
                // consecutive flowers.
                gameState.flowers[gameState.currentPlayer].add(gameState.pendingTile);
                layoutExposedTiles(gameState.flowers);
                hintIcon.setFrame(0);
                gameState.pendingTile = gameState.drawTile();
                prepareDiscardMenu();
            } else if (current == 11) {
                int ticks = endDelay;
                if (ticks < 5) {
                    endDelay = ticks + 1;
                    break tick;
                }
                hintIcon.setFrame(0);
                // Updates every seat's ready icon before the claim window opens on the discard.
                boolean[] ready = gameState.ready;
                for (int i = 0; i < seatIcons.length; i++) {
                    if (ready[i]) {
                        seatIcons[i].setFrame(21);
                    } else {
                        seatIcons[i].setFrame(0);
                    }
                }
                drawDelay = 0;
                evaluateClaims();
            } else if (current == 13) {
                int ticks = meldDelay;
                if (ticks < 6) {
                    meldDelay = ticks + 1;
                    break tick;
                }
                // Computer seats decide here, then resolveClaims picks the result: 3 pong, 1 kong,
                // 2 chow, 5 win, 0 nobody. Any other result leaves index at 13, so the next call
                // resolves again.
                gameState.autoClaims(playerStates);
                int result = gameState.resolveClaims();
                if (result == 3) {
                    gameState.applyClaim(3);
                    updateFlags();
                    skipTurn();
                    break tick;
                }
                if (result == 1) {
                    gameState.applyClaim(1);
                    updateFlags();
                    // A kong claimed on a discard is always exposed, so claimTile opens a robbing
                    // window at once.
                    claimTile(gameState.selectedTile, true);
                    break tick;
                }
                if (result == 2) {
                    gameState.applyClaim(2);
                    updateFlags();
                    prepareChow();
                    break tick;
                }
                if (result == 5) {
                    gameState.applyClaim(5);
                    updateFlags();
                    startRound(false);
                    break tick;
                }
                if (result == 0) {
                    // When a robbing window closes unclaimed, state 8 finishes the kong that was
                    // paused.
                    if (gameState.robbingKong) {
                        gameState.robbingKong = false;
                        index = 8;
                    } else {
                        drawDelay = 0;
                        sendState(7);
                        index = 7;
                    }
                }
            } else if (current == 22) {
                int ticks = exitDelay;
                if (ticks < 5) {
                    exitDelay = ticks + 1;
                    break tick;
                }
                statusView.setFrame(1);
                index = 23;
            } else if (current == 23 && statusView.frameIndex == 2) {
                game.gameView.stopLoop();
                messenger.stop();
                game.screen = 2;
            }
        }
        // Applies a toggle touch from onTouch: soundEnabled is flipped in place, and the icon
        // shows frame 22 for on and 23 for off.
        if (pauseToggle.blinkOn) {
            pauseToggle.setFrame((game.soundEnabled ^= true) ? 22 : 23);
            pauseToggle.setBlinking(false);
        }
    }

    @Override
    public void update(long elapsed) {
        int current = index;
        if (current == 1) {
            // Dice still rolling (frame 2) show a random face every frame until state 1 stops
            // them.
            for (int i = 0; i < countBadges.length; i++) {
                RandomSprite dice = countBadges[i];
                if (dice.frameIndex == 2) {
                    dice.offset = dice.random.nextInt(GameConstants.DICE_FACES.length);
                }
            }
        } else if (current == 19) {
            dialogPanel.updateThumb();
        }
        hintView.update();
        statusView.updateFade(elapsed);
    }

    /**
     * Sends each connected session its own view. Seats and lists are rotated so the receiver is at
     * position 0, and an unseated session (seat -1) sees the table from seat 0 with every hand
     * masked. trigger selects the message type.
     */
    public final void sendState(int trigger) {
        for (int i = 0; i < playerInfos.size(); i++) {
            int playerId = playerInfos.valueAt(i).id;
            RoomState room = new RoomState();
            int seat = findSeatIndex(playerId);
            room.players = getOtherPlayers(seat);
            room.dice = gameState.dice;
            room.melds = getMeldLists(seat);
            room.roundWind = gameState.roundWind;
            room.dealerSeat = rotateSeat(seat, gameState.dealerSeat());
            room.streak = gameState.streak;
            room.currentSeat = rotateSeat(seat, gameState.currentPlayer);
            room.drawnTile = getPendingTile(seat);
            room.seatWinds = getSeatWinds(seat);
            room.flowerSeat = rotateSeat(seat, gameState.flowerSeat);
            room.flowers = getFlowerLists(seat);
            room.wallSize = gameState.wall.size();
            room.lastDiscard = gameState.selectedTile;
            room.discards = getDiscardLists(seat);
            room.scoreTable = gameState.scoreTable;
            room.names = getSeatNames(seat);
            room.readyFlags = getFlagArray(seat);
            room.options = gameState.options;
            room.kongTiles = gameState.kongTiles;
            room.chowOptions = gameState.chowOptions;
            room.exposedKong = gameState.exposedKong;
            room.altRules = gameState.altRules;
            if (trigger != 16 && trigger != 20 && trigger != 18) {
                room.hands = getMaskedHands(seat);
            } else {
                room.hands = getCapturedLists(seat);
            }
            if (trigger == 1) {
                room.type = 1;
            } else if (trigger == 2) {
                room.type = 2;
            } else if (trigger == 3) {
                room.type = 4;
            } else if (trigger == 10) {
                room.type = 5;
            } else if (trigger == 17) {
                room.type = 6;
            } else if (trigger == 5) {
                room.type = 7;
            } else if (trigger == 6) {
                int turn = gameState.currentPlayer;
                if (index != 13) {
                    if (index == 12) {
                        if (playerStates[turn].id == playerId) {
                            room.type = 17;
                        } else {
                            room.type = 8;
                        }
                    } else if (playerStates[turn].id == playerId) {
                        room.type = 16;
                    } else {
                        room.type = 3;
                    }
                } else {
                    Card claim = gameState.claimOf(seat);
                    if (claim != null && claim.type == 4) {
                        room.options = claim.options;
                        room.type = 18;
                    } else if (!gameState.robbingKong) {
                        room.type = 8;
                    } else {
                        room.type = 9;
                    }
                }
            } else if (trigger == 7) {
                room.type = 8;
            } else if (trigger == 8) {
                room.type = 9;
            } else if (trigger == 11) {
                room.type = 13;
            } else if (trigger == 16) {
                room.type = 12;
            } else if (trigger == 20) {
                room.type = 14;
            } else if (trigger == 14) {
                room.type = 10;
            } else if (trigger == 15) {
                room.type = 11;
            } else if (trigger == 18) {
                room.type = 19;
            }
            Message message = MessagePool.obtain(4);
            message.sessions = messenger.sessions;
            message.room = room;
            message.sessionId = playerId;
            messenger.queueTask(message);
        }
    }

    public final String[] getSeatNames(int seat) {
        // Lists start at the receiver's seat: for seat 2 the order is 2, 3, 0, 1.
        if (seat == -1) {
            seat = 0;
        }
        HandInfo[] players = gameState.players;
        int length = players.length;
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = players[seat].label();
            if (++seat >= length) {
                seat = 0;
            }
        }
        return names;
    }

    public final int[] getSeatWinds(int seat) {
        if (seat == -1) {
            seat = 0;
        }
        int[] winds = gameState.seatWinds;
        int length = winds.length;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = winds[seat];
            if (++seat >= length) {
                seat = 0;
            }
        }
        return result;
    }

    /**
     * The drawn tile is replaced by -1 only for an unseated receiver, only outside states 16, 18,
     * 19 and 20, and only while a tile is drawn.
     */
    public final int getPendingTile(int seat) {
        int tile = gameState.pendingTile;
        int current = index;
        if (current != 16 && current != 18 && current != 20 && current != 19 && tile != -2 && seat == -1) {
            return -1;
        }
        return tile;
    }

    public final int[][] getFlowerLists(int seat) {
        if (seat == -1) {
            seat = 0;
        }
        Vector<Integer>[] flowers = gameState.flowers;
        int[][] lists = new int[flowers.length][];
        for (int i = 0; i < flowers.length; i++) {
            Vector<Integer> pile = flowers[seat];
            lists[i] = new int[pile.size()];
            for (int j = 0; j < pile.size(); j++) {
                lists[i][j] = pile.get(j);
            }
            seat++;
            if (seat >= flowers.length) {
                seat = 0;
            }
        }
        return lists;
    }

    /**
     * Returns the first seat holding the id, or -1; computer seats hold id 0.
     */
    public final int findSeatIndex(int id) {
        for (int i = 0; i < playerStates.length; i++) {
            if (playerStates[i].id == id) {
                return i;
            }
        }
        return -1;
    }

    // Hands are sent face down, except the receiver's own hand.
    public final int[][] getMaskedHands(int seat) {
        // Only a seated receiver sees its own hand, at position 0; an unseated one gets every tile
        // as -1.
        boolean known;
        if (seat == -1) {
            seat = 0;
            known = false;
        } else {
            known = true;
        }
        Vector<Integer>[] hands = gameState.hands;
        int[][] tiles = new int[hands.length][];
        for (int i = 0; i < hands.length; i++) {
            Vector<Integer> hand = hands[seat];
            tiles[i] = new int[hand.size()];
            for (int j = 0; j < hand.size(); j++) {
                if (i == 0 && known) {
                    tiles[i][j] = hand.get(j);
                } else {
                    tiles[i][j] = -1;
                }
            }
            seat++;
            if (seat >= hands.length) {
                seat = 0;
            }
        }
        return tiles;
    }

    public final Card[][] getMeldLists(int seat) {
        if (seat == -1) {
            seat = 0;
        }
        Vector<Card>[] melds = gameState.melds;
        Card[][] lists = new Card[melds.length][];
        for (int i = 0; i < melds.length; i++) {
            Vector<Card> seatMelds = melds[seat];
            lists[i] = new Card[seatMelds.size()];
            for (int j = 0; j < seatMelds.size(); j++) {
                lists[i][j] = seatMelds.get(j);
            }
            seat++;
            if (seat >= melds.length) {
                seat = 0;
            }
        }
        return lists;
    }

    public final boolean[] getFlagArray(int seat) {
        if (seat == -1) {
            seat = 0;
        }
        boolean[] flags = gameState.ready;
        int length = flags.length;
        boolean[] result = new boolean[length];
        for (int i = 0; i < length; i++) {
            result[i] = flags[seat];
            if (++seat >= length) {
                seat = 0;
            }
        }
        return result;
    }

    /**
     * Unmasked rotated hands, used for the end states where everyone's tiles are shown.
     */
    public final int[][] getCapturedLists(int seat) {
        if (seat == -1) {
            seat = 0;
        }
        Vector<Integer>[] hands = gameState.hands;
        int[][] lists = new int[hands.length][];
        for (int i = 0; i < hands.length; i++) {
            Vector<Integer> hand = hands[seat];
            lists[i] = new int[hand.size()];
            for (int j = 0; j < hand.size(); j++) {
                lists[i][j] = hand.get(j);
            }
            seat++;
            if (seat >= hands.length) {
                seat = 0;
            }
        }
        return lists;
    }

    public final int[][] getDiscardLists(int seat) {
        if (seat == -1) {
            seat = 0;
        }
        Vector<Integer>[] discards = gameState.discards;
        int[][] lists = new int[discards.length][];
        for (int i = 0; i < discards.length; i++) {
            Vector<Integer> pile = discards[seat];
            lists[i] = new int[pile.size()];
            for (int j = 0; j < pile.size(); j++) {
                lists[i][j] = pile.get(j);
            }
            seat++;
            if (seat >= discards.length) {
                seat = 0;
            }
        }
        return lists;
    }

    /**
     * Starts a chow claimed in state 13: state 15 waits chowDelay ticks, then builds the meld from
     * gameState.chowTiles.
     */
    public final void prepareChow() {
        skipTurnRender(4, gameState.currentPlayer);
        sidebarTile.setOrigin(GameConstants.DISCARD_TILE_LAYOUTS[gameState.currentPlayer]);
        discardRender(31, gameState.currentPlayer);
        chowDelay = 0;
        actionMenu.setFrame(0);
        sendState(15);
        index = 15;
    }

    /**
     * Shows a new draw face down at the current seat and sends it to clients; state 10 reveals it
     * after flipDelay ticks.
     */
    public final void prepareDiscardMenu() {
        skipTurnRender(2, gameState.currentPlayer);
        setPlayerIndicator(gameState.currentPlayer, -1);
        getMeldResult(gameState.hands, gameState.melds, -1);
        countText.setNumber(gameState.wall.size());
        sendState(10);
        flipDelay = 0;
        index = 10;
    }

    // Collects the claims the other seats may make on the last discard.
    public final void evaluateClaims() {
        // A game setting that decides whether a kong may be claimed on a discard.
        boolean kongClaims = game.kongClaims;
        for (int i = 0; i < gameState.claims.length; i++) {
            gameState.claims[i] = new Card();
        }
        int seat = gameState.nextSeat(gameState.currentPlayer);
        HandAnalyzer analyzer = gameState.analyzerFor(seat);
        Vector<Integer> options = new Vector<>();
        int tile = gameState.selectedTile;
        // A ready seat may only win. Other seats may win, kong or pong unless they passed a win on
        // this tile, and the next seat may chow even after such a pass.
        if (gameState.ready[seat]) {
            if (!gameState.isPassedWin(seat, gameState.selectedTile) && analyzer.canWinOn(gameState.selectedTile)) {
                options.add(15);
            }
        } else {
            if (!gameState.isPassedWin(seat, gameState.selectedTile)) {
                if (analyzer.canWinOn(gameState.selectedTile)) {
                    options.add(15);
                }
                if (analyzer.contains(analyzer.kongableTiles, gameState.selectedTile) && kongClaims) {
                    options.add(16);
                }
                if (analyzer.contains(analyzer.pongableTiles, gameState.selectedTile)) {
                    options.add(19);
                }
            }
            if (analyzer.contains(analyzer.chowableTiles, gameState.selectedTile)) {
                tile = gameState.selectedTile;
                Vector<int[]> chows = new Vector<>();
                // Suit tiles use tile / 9 for the suit and tile % 9 for the rank; tile 14 is rank
                // 5 of suit 1, and each chow array keeps the claimed tile second.
                int rank = tile % 9;
                int suit = tile / 9;
                int twoBelow = rank - 2;
                int oneBelow = rank - 1;
                if (twoBelow >= 0) {
                    int[][] counts = analyzer.tileCounts;
                    if (counts[suit][twoBelow] != 0 && counts[suit][oneBelow] != 0) {
                        // The three chow shapes need the two tiles below, one on each side, or the
                        // two above; tile 14 offers {12,14,13}, {13,14,15} and {15,14,16} as far
                        // as the hand holds them.
                        chows.add(new int[]{tile - 2, tile, tile - 1});
                    }
                }
                int oneAbove = rank + 1;
                if (oneBelow >= 0 && oneAbove < 9) {
                    int[][] counts = analyzer.tileCounts;
                    if (counts[suit][oneBelow] != 0 && counts[suit][oneAbove] != 0) {
                        chows.add(new int[]{tile - 1, tile, tile + 1});
                    }
                }
                int twoAbove = rank + 2;
                if (twoAbove < 9) {
                    int[][] counts = analyzer.tileCounts;
                    if (counts[suit][oneAbove] != 0 && counts[suit][twoAbove] != 0) {
                        chows.add(new int[]{tile + 1, tile, tile + 2});
                    }
                }
                gameState.chowOptions = chows;
                options.add(18);
            }
        }
        gameState.claims[0].seat = seat;
        // A pass option (17) is added to any seat that has something to claim, and the claim is
        // marked type 4.
        if (options.size() != 0) {
            options.add(17);
            gameState.claims[0].type = 4;
            gameState.claims[0].options = options;
        }
        int claimIndex = 1;
        // The two remaining seats are checked the same way but can never chow.
        for (int i = 0; i < 2; i++) {
            seat = gameState.nextSeat(seat);
            Vector<Integer> seatOptions = new Vector<>();
            HandAnalyzer other = gameState.analyzerFor(seat);
            if (gameState.ready[seat]) {
                if (!gameState.isPassedWin(seat, gameState.selectedTile) && other.canWinOn(gameState.selectedTile)) {
                    seatOptions.add(15);
                }
            } else if (!gameState.isPassedWin(seat, gameState.selectedTile)) {
                if (other.canWinOn(gameState.selectedTile)) {
                    seatOptions.add(15);
                }
                if (other.contains(other.kongableTiles, gameState.selectedTile) && kongClaims) {
                    seatOptions.add(16);
                }
                if (other.contains(other.pongableTiles, gameState.selectedTile)) {
                    seatOptions.add(19);
                }
            }
            gameState.claims[claimIndex].seat = seat;
            if (seatOptions.size() != 0) {
                seatOptions.add(17);
                gameState.claims[claimIndex].type = 4;
                gameState.claims[claimIndex].options = seatOptions;
            }
            claimIndex++;
        }
        boolean anyClaim = false;
        for (int i = 0; i < gameState.claims.length; i++) {
            if (gameState.claims[i].type == 4) {
                anyClaim = true;
                break;
            }
        }
        // Any claimable option opens state 13; otherwise state 7 puts the discard in the pile and
        // moves on.
        if (anyClaim) {
            buildClaimMenu();
            index = 13;
            meldDelay = 0;
            sendState(6);
        } else {
            drawDelay = 0;
            sendState(7);
            index = 7;
        }
    }

    /**
     * Pairs the i-th connected session with players[i] and records its id at that player's seat,
     * for up to four sessions.
     */
    public final void assignSeats(HandInfo[] players) {
        int[] ids = new int[4];
        int size = playerInfos.size();
        if (size > 4) {
            size = 4;
        }
        for (int i = 0; i < size; i++) {
            Entry entry = playerInfos.valueAt(i);
            ids[players[i].seat] = entry.id;
        }
        // The seat holding id 1 becomes playerStates[0]; if no seat holds it, the order starts at
        // 0. Ids 5, 1, 0, 7 give the order 1, 0, 7, 5.
        int start = 0;
        while (true) {
            if (start >= 4) {
                start = 0;
                break;
            }
            if (ids[start] == 1) {
                break;
            }
            start++;
        }
        int[] ordered = new int[4];
        for (int i = 0; i < 4; i++) {
            ordered[i] = ids[start];
            if (++start >= 4) {
                start = 0;
            }
        }
        for (int i = 0; i < playerStates.length; i++) {
            int id = ordered[i];
            // A seat whose id has no session becomes a computer seat with type 2; the others copy
            // the session's name and color as type 1.
            Entry entry = playerInfos.get(id);
            if (entry == null) {
                playerStates[i].name = GameConstants.COMPUTER_NAME;
                playerStates[i].type = 2;
                playerStates[i].color = -1;
            } else {
                playerStates[i].name = entry.name;
                playerStates[i].type = 1;
                playerStates[i].color = entry.color;
            }
            playerStates[i].id = id;
            playerStates[i].active = false;
        }
    }

    /**
     * Maps claim types to menu options: 1 needs 16, 5 needs 15, 2 needs 18 and 3 needs 19, while 0
     * is always allowed.
     */
    public final boolean containsAction(Vector<Integer> options, int claimType) {
        if (claimType == 0) {
            return true;
        }
        for (int i = 0; i < options.size(); i++) {
            int option = options.get(i);
            if (claimType == 1 && option == 16) {
                return true;
            }
            if (claimType == 5 && option == 15) {
                return true;
            }
            if (claimType == 2 && option == 18) {
                return true;
            }
            if (claimType == 3 && option == 19) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Paint order sets stacking: board and piles first, hands and melds next, then the menus,
        // the dragged tile, banners and the score panel, with the fade overlay last over
        // everything.
        backdrop.draw(canvas);
        for (Vector<IndexedSprite> pile : exposedTiles) {
            for (IndexedSprite sprite : pile) {
                sprite.draw(canvas);
            }
        }
        for (Vector<IndexedSprite> pile : discardTiles) {
            for (IndexedSprite sprite : pile) {
                sprite.draw(canvas);
            }
        }
        for (ChoiceButton label : seatLabels) {
            label.draw(canvas);
        }
        for (StateSprite button : seatButtons) {
            button.draw(canvas);
        }
        for (StateSprite icon : seatIcons) {
            icon.draw(canvas);
        }
        deckIcon.draw(canvas);
        pauseToggle.draw(canvas);
        scoreText.draw(canvas);
        for (int i = 0; i < handTiles.length; i++) {
            for (int j = 0; j < handTiles[i].size(); j++) {
                handTiles[i].get(j).draw(canvas);
            }
        }
        for (int i = 0; i < meldTiles.length; i++) {
            for (int j = 0; j < meldTiles[i].size(); j++) {
                meldTiles[i].get(j).draw(canvas);
            }
        }
        for (int i = 0; i < exposedTiles.length; i++) {
            for (int j = 0; j < exposedTiles[i].size(); j++) {
                exposedTiles[i].get(j).draw(canvas);
            }
        }
        for (int i = 0; i < tileSprites.length; i++) {
            tileSprites[i].draw(canvas);
        }
        roundLabel.draw(canvas);
        turnLabel.draw(canvas);
        countText.draw(canvas);
        for (RandomSprite dice : countBadges) {
            dice.draw(canvas);
        }
        actionMenu.draw(canvas);
        selectedTile.draw(canvas);
        noticeSprite.draw(canvas);
        dragTile.draw(canvas);
        sidebarTile.draw(canvas);
        hintIcon.draw(canvas);
        passButton.draw(canvas);
        winButton.draw(canvas);
        toolButton.draw(canvas);
        dialogPanel.drawPanel(canvas);
        hintView.draw(canvas);
        statusView.draw(canvas);
    }

    /**
     * Turns an absolute seat into one relative to the receiver by stepping back seat times with
     * wraparound; seat 2 and target 1 give 3. Four seats are assumed.
     */
    public final int rotateSeat(int seat, int target) {
        if (seat == -1) {
            seat = 0;
        }
        for (int i = 0; i < seat; i++) {
            if (--target < 0) {
                target = 3;
            }
        }
        return target;
    }

    /**
     * The three seats after the receiver in turn order; an unseated receiver gets seats 1 to 3.
     */
    public final PlayerInfoData[] getOtherPlayers(int seat) {
        PlayerInfoData[] others = new PlayerInfoData[3];
        if (seat == -1) {
            for (int i = 0; i < 3; i++) {
                others[i] = playerStates[i + 1];
            }
        } else {
            for (int i = 0; i < 3; i++) {
                seat++;
                if (seat >= playerStates.length) {
                    seat = 0;
                }
                others[i] = playerStates[seat];
            }
        }
        return others;
    }
}
