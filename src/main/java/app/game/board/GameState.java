/*
 * Holds the state of a four-seat tile game and the moves that change it: drawing from the live
 * wall and from a replacement wall that is topped up from it, removing a tile from the current
 * seat's hand, moving the dealer and round wind on, and settling claims on a tile. Claims pass
 * through several steps. autoClaims decides for seats whose player type is 2 using HandAnalyzer
 * decompositions, and submitClaim records a choice made elsewhere. resolveClaims then picks the
 * claim type that prevails, and applyClaim moves the turn to the seat holding it. The seat-indexed
 * arrays (hands, melds, flowers, passedWins, analyzers) share indices 0 to 3. pendingTile holds a
 * drawn tile outside the hand until removeTile merges it in.
 */
package app.game.board;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class GameState {
    public boolean finished;
    public boolean started;
    public int currentPlayer;
    public int roundWind;
    /**
     * Live wall; every draw takes index 0, so the front of the vector is the next tile.
     */
    public Vector<Integer> wall;
    /**
     * Replacement tiles taken by drawTile, topped up from the front of wall two at a time.
     */
    public Vector<Integer> deadWall;
    public int wallIndex;
    public int round;
    public Vector<Integer>[] flowers;
    public Vector<Integer>[] discards;
    public Vector<Card>[] melds;
    public Vector<Integer>[] hands;
    /**
     * Per-seat list read by isPassedWin; removeTile resets the current seat's list to just the
     * tile it removed.
     */
    public Vector<Integer>[] passedWins;
    /**
     * Per-seat analyzers; refreshAnalyzer writes the current seat's entry, analyzerFor only reads.
     */
    public HandAnalyzer[] analyzers;
    /**
     * Tile that autoClaims tests claims against and that submitClaim passes to kong and pong.
     */
    public int selectedTile;
    public int lastPlayer;
    public int[] lastDiscard;
    public boolean sorted = true;
    public Random random = new Random();
    public HandInfo[] players = new HandInfo[4];
    public boolean[] flags;
    /**
     * Count of seats hasHandFlowers has stepped past; it is never reset there, so a caller must
     * zero it and set flowerSeat before a new sweep.
     */
    public int turnCount;
    public int streak;
    public int[] seatWinds;
    public int[] tileCounts;
    /**
     * Drawn tile kept apart from hands[currentPlayer]; removeTile folds it into the hand,
     * refreshAnalyzer counts it only in the analysis.
     */
    public int pendingTile;
    public int flowerSeat;
    /**
     * Claims are looked up by Card.seat; every scan below dereferences each entry, so none may be
     * null.
     */
    public Card[] claims;
    /**
     * Chow chosen by autoClaims in low, claimed, high order; submitClaim uses it for action 2.
     */
    public int[] chowTiles;
    public Vector<Integer> revealed;
    public TileBuilder scoreTable;
    public int roundCount;
    public boolean canPong;
    public boolean canChow;
    public boolean canKong;
    public Vector<int[]> sequences;
    public boolean selfDrawn;
    public boolean robbingKong;
    public boolean afterKong;
    public boolean exposedKong;
    public boolean altRules;
    public boolean readyEnabled;
    public boolean[] ready;
    public int pointFactor;
    public int tallyFactor;
    public int[] dice;
    public Vector<Integer> options;
    public Vector<Integer> kongTiles;
    public Vector<int[]> chowOptions;

    public GameState() {
        for (int i = 0; i < this.players.length; i++) {
            this.players[i] = new HandInfo();
        }

        this.seatWinds = new int[4];
    }

    /**
     * Values 0 to 33 are ordinary tiles; 34 or more count as flowers. The -2 marker divides to 0
     * and is not a flower.
     */
    public static boolean isFlower(int tile) {
        int type = tile / 34;
        return type != 0;
    }

    /**
     * Does not add the tile to any hand; the wall must be non-empty, since Vector.get(0) throws
     * otherwise.
     */
    public void drawForCurrent() {
        this.pendingTile = this.wall.get(0);
        this.wall.remove(0);
    }

    /**
     * Pops the front replacement tile, then refills by two when the remaining size is even and
     * below 16. Example: from 16, one draw leaves 15 (odd, no refill); a second leaves 14, two
     * tiles move from wall and the size is 16 again. Fewer move once the live wall runs out.
     */
    public final int drawTile() {
        int tile = this.deadWall.get(0);
        this.deadWall.remove(0);
        if (this.deadWall.size() / 2 < 8 && this.deadWall.size() % 2 == 0) {
            for (int i = 0; i < 2; i++) {
                if (this.wall.size() > 0) {
                    this.deadWall.add(this.wall.get(0));
                    this.wall.remove(0);
                }
            }
        }

        return tile;
    }

    public HandAnalyzer currentAnalyzer() {
        return this.analyzers[this.currentPlayer];
    }

    /**
     * Returns the cached analyzer, or builds one from the seat's hand, melds and flowers without
     * any pending tile; the built one is not stored, so each such call rebuilds it.
     */
    public HandAnalyzer analyzerFor(int seat) {
        HandAnalyzer analyzer = this.analyzers[seat];
        if (analyzer == null) {
            analyzer = new HandAnalyzer();
            analyzer.setupHand(this.hands[seat], this.melds[seat], this.flowers[seat], this.tileCounts);
            analyzer.computeWaits();
        }

        return analyzer;
    }

    /**
     * Linear search by seat; null when no claim belongs to that seat.
     */
    public Card claimOf(int id) {
        for (int i = 0; i < this.claims.length; i++) {
            if (this.claims[i].seat == id) {
                return this.claims[i];
            }
        }

        return null;
    }

    /**
     * The dealer is the seat whose wind equals round; if none matches, round itself is returned as
     * the seat. Example: seatWinds {2,3,0,1} with round 0 gives seat 2.
     */
    public int dealerSeat() {
        int seat = this.round;
        int slot = this.round;

        for (int i = 0; i < this.seatWinds.length; i++) {
            if (this.seatWinds[i] == slot) {
                seat = i;
                break;
            }
        }

        return seat;
    }

    /**
     * Clockwise successor with wrap: 0 gives 1, 3 gives 0.
     */
    public final int nextSeat(int index) {
        index++;
        if (index > 3) {
            index = 0;
        }

        return index;
    }

    /**
     * Moves flowerSeat on one seat at a time, wrapping after 3, and stops at the first seat
     * holding a flower. turnCount caps the seats checked at three across all calls until a caller
     * resets it. A true result leaves flowerSeat on the seat to handle.
     */
    public boolean hasHandFlowers() {
        while (this.turnCount < 3) {
            this.flowerSeat++;
            if (this.flowerSeat > 3) {
                this.flowerSeat = 0;
            }

            this.turnCount++;
            if (this.hasPendingFlowers()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Looks only at hands[flowerSeat]; melds and the pending tile are not checked.
     */
    public boolean hasPendingFlowers() {
        for (Integer tile : this.hands[this.flowerSeat]) {
            if (isFlower(tile)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The Integer from the list is unboxed before ==, so values compare by number, not identity.
     */
    public boolean isPassedWin(int slot, int tile) {
        for (int count = 0; count < this.passedWins[slot].size(); count++) {
            if (this.passedWins[slot].get(count) == tile) {
                return true;
            }
        }

        return false;
    }

    /**
     * If the current player is the dealer, the streak grows and nothing else moves. Otherwise the
     * streak resets and round advances; passing 3 wraps round to 0 and moves roundWind on, also
     * wrapping after 3. Example: round 3, roundWind 1 gives round 0, roundWind 2.
     */
    public void nextRound() {
        int slot = this.dealerSeat();
        if (this.currentPlayer == slot) {
            this.streak++;
        } else {
            this.streak = 0;
            this.round++;
            if (this.round > 3) {
                this.round = 0;
                this.roundWind++;
                if (this.roundWind > 3) {
                    this.roundWind = 0;
                }
            }
        }
    }

    /**
     * The pending tile is folded in first, so a just-drawn tile can itself be removed; only the
     * first equal tile goes. A tile not in the hand is skipped but still recorded in passedWins.
     */
    public void removeTile(int tile) {
        // -2 means no drawn tile is pending
        if (this.pendingTile != -2) {
            this.hands[this.currentPlayer].add(this.pendingTile);
        }

        for (int i = 0; i < this.hands[this.currentPlayer].size(); i++) {
            if (tile == this.hands[this.currentPlayer].get(i)) {
                this.hands[this.currentPlayer].remove(i);
                break;
            }
        }

        Collections.sort(this.hands[this.currentPlayer]);
        this.passedWins[this.currentPlayer].clear();
        this.passedWins[this.currentPlayer].add(tile);
        this.pendingTile = -2;
    }

    /**
     * For each claim of type 4 whose seat has a player of type 2, the claim's options are tried in
     * order. The first that applies sets the claim's type: 15 gives 5, 16 gives 1, 19 gives 3, 18
     * gives 2, and none gives 0. Decompositions come from analyzerFor, so they describe the
     * claimer's hand without the claimed tile.
     */
    public void autoClaims(PlayerInfoData[] players) {
        int index = 0;

        while (true) {
            if (index >= this.claims.length) {
                return;
            }

            Card meld = this.claims[index];
            if (meld.type == 4) {
                int slot = meld.seat;
                if (players[slot].type == 2) {
                    HandAnalyzer analyzer = this.analyzerFor(slot);
                    int nextIdx = this.nextSeat(this.currentPlayer);
                    // Opcode 16 is considered only when the claimer is not the seat right after
                    // the current player.
                    boolean flag = false;
                    if (nextIdx != slot) {
                        flag = true;
                    }

                    int tile = this.selectedTile;
                    Vector<Integer> opcodes = this.claims[index].options;
                    int status = 0;

                    for (int i = 0; i < opcodes.size(); i++) {
                        int opcode = opcodes.get(i);
                        if (opcode == 15) {
                            status = 5;
                            break;
                        }

                        if (opcode == 16) {
                            if (flag) {
                                boolean matched = false;

                                for (int j = 0; j < analyzer.decompositions.size(); j++) {
                                    HandState state = analyzer.decompositions.get(j);

                                    for (int k = 0; k < state.sets.size(); k++) {
                                        int[] set = state.sets.get(k);

                                        // The loop continues only while elements equal tile, so
                                        // reaching the last index means the whole set is that
                                        // tile, e.g. {5,5,5} for tile 5. break leaves only this
                                        // loop, but matched stays true.
                                        for (int l = 0; l < set.length && set[l] == tile; l++) {
                                            if (l == set.length - 1) {
                                                matched = true;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (matched) {
                                    status = 1;
                                    break;
                                }
                            }
                        } else if (opcode == 19) {
                            boolean paired = false;

                            for (int j = 0; j < analyzer.decompositions.size(); j++) {
                                HandState state = analyzer.decompositions.get(j);
                                Vector<Integer> hand = state.remainingTiles;
                                int count = 0;

                                // Two copies among a decomposition's leftover tiles are enough. So
                                // is having none left over when that decomposition's pair is this
                                // tile.
                                for (int k = 0; k < hand.size(); k++) {
                                    if (tile == hand.get(k)) {
                                        count++;
                                    }
                                }

                                if (count >= 2) {
                                    paired = true;
                                    break;
                                }

                                if (count != 0
                                        || state.pair.length <= 0
                                        || state.pair[0] != tile) {
                                    continue;
                                }

                                paired = true;
                                break;
                            }

                            if (paired) {
                                status = 3;
                                break;
                            }
                        } else if (opcode == 18) {
                            Vector<int[]> combos = new Vector<>();
                            // Suit block: tiles 0 to 8 give 0, 9 to 17 give 1, and so on; both
                            // partner tiles must fall in tile's block.
                            int n = tile / 9;

                            for (int j = 0; j < HandAnalyzer.SEQUENCE_OFFSETS.length; j++) {
                                int low = HandAnalyzer.SEQUENCE_OFFSETS[j][0] + tile;
                                int high = HandAnalyzer.SEQUENCE_OFFSETS[j][1] + tile;
                                if (low >= 0) {
                                    int suitLow = low / 9;
                                    int suitHigh = high / 9;
                                    // Example: for tile 8, partners 7 and 9 are dropped because
                                    // 9/9 is 1 while 8/9 is 0.
                                    if (suitLow == n && suitHigh == n) {
                                        int[] need = new int[]{low, high};
                                        combos.add(need);
                                    }
                                }
                            }

                            // potentials has three slots, so at most three combos may pass the
                            // filter; slots without a combo stay 0.
                            int[] potentials = new int[3];
                            // Holds the highest score so far, not an index.
                            int maxIndex = 0;

                            for (int k = 0; k < combos.size(); k++) {
                                int[] combo = combos.get(k);
                                int matches = 0;

                                // A decomposition supports the combo when its leftover tiles
                                // contain both partners.
                                for (int mi = 0; mi < analyzer.decompositions.size(); mi++) {
                                    Vector<Integer> handTiles = analyzer.decompositions.get(mi).remainingTiles;
                                    boolean all = true;

                                    for (int l = 0; l < combo.length; l++) {
                                        boolean tileFound = false;

                                        for (int m = 0; m < handTiles.size(); m++) {
                                            if (handTiles.get(m) == combo[l]) {
                                                tileFound = true;
                                                break;
                                            }
                                        }

                                        // an empty tile list counts as holding every tile
                                        if (!tileFound && !handTiles.isEmpty()) {
                                            all = false;
                                            break;
                                        }
                                    }

                                    if (all) {
                                        matches++;
                                    }
                                }

                                // Ten per supporting decomposition plus TILE_WEIGHTS for each
                                // partner's rank within its suit; an unsupported combo scores 0.
                                // Example: two decompositions with partner ranks 3 and 4 give 20 +
                                // TILE_WEIGHTS[3] + TILE_WEIGHTS[4].
                                int score = matches;
                                if (matches != 0) {
                                    score = matches * 10;

                                    for (int l = 0; l < combo.length; l++) {
                                        score += HandAnalyzer.TILE_WEIGHTS[combo[l] % 9];
                                    }
                                }

                                potentials[k] = score;
                                if (potentials[k] > maxIndex) {
                                    maxIndex = potentials[k];
                                }
                            }

                            boolean usable = false;
                            analyzer.chowTiles = null;
                            // Ties go to the lowest combo index; a top score of 0 means no chow
                            // and leaves analyzer.chowTiles null.
                            if (maxIndex != 0) {
                                for (int j = 0; j < 3; j++) {
                                    if (potentials[j] == maxIndex) {
                                        usable = true;
                                        int[] trio = new int[]{combos.get(j)[0], tile, combos.get(j)[1]};
                                        analyzer.chowTiles = trio;
                                        break;
                                    }
                                }
                            }

                            if (usable) {
                                status = 2;
                                break;
                            }
                        }
                    }

                    // Publishes the chosen chow to the shared field that submitClaim reads for
                    // action 2.
                    if (status == 2) {
                        this.chowTiles = analyzer.chowTiles;
                    }

                    this.claims[index].type = status;
                }
            }

            index++;
        }
    }

    /**
     * A 5 ends the scan, as does a 4 whose claim has a win option. Then 3 and 1 overwrite earlier
     * results, 2 only fills an empty result, and other 4s replace 0 or 2. Example: {4 without win
     * option, 3} gives 3, {3, 4 without} gives 3, {2, 1} gives 1. No active claim gives 0.
     */
    public int resolveClaims() {
        int result = 0;

        for (int index = 0; index < this.claims.length; index++) {
            int state = this.claims[index].type;
            if (state == 5) {
                result = 5;
                break;
            }

            if (state == 3 || state == 1) {
                result = state;
            } else if (state == 2) {
                if (result == 0) {
                    result = 2;
                }
            } else if (state == 4) {
                if (this.claims[index].hasWinOption()) {
                    result = 4;
                    break;
                }

                if (result == 0 || result == 2) {
                    result = 4;
                }
            }
        }

        return result;
    }

    /**
     * Actions 1 and 3 make a kong or pong of selectedTile, 2 a chow of the shared chowTiles, and 5
     * and 0 set the type directly. An unknown seat or any other action changes nothing.
     */
    public void submitClaim(int action, int meldId) {
        int targetIdx = -1;

        int i;
        for (i = 0; i < this.claims.length; i++) {
            if (this.claims[i].seat == meldId) {
                targetIdx = i;
                break;
            }
        }

        if (targetIdx == -1) {
            return;
        }

        i = this.selectedTile;
        if (action == 1) {
            this.claims[targetIdx].setKong(i);
        } else if (action == 3) {
            this.claims[targetIdx].setPong(i);
        } else if (action == 2) {
            this.claims[targetIdx].setChow(this.chowTiles);
        } else if (action == 5) {
            this.claims[targetIdx].type = 5;
        } else if (action == 0) {
            this.claims[targetIdx].type = 0;
        }
    }

    /**
     * lastPlayer is overwritten even when no claim has this type, and then currentPlayer stays
     * put; the first match in array order wins.
     */
    public void applyClaim(int phase) {
        this.lastPlayer = this.currentPlayer;

        for (int i = 0; i < this.claims.length; i++) {
            if (this.claims[i].type == phase) {
                this.currentPlayer = this.claims[i].seat;
                break;
            }
        }
    }

    /**
     * Uses a copy of the hand so the pending tile enters the analysis without being added to
     * hands; the result replaces the cached analyzer for this seat.
     */
    public void refreshAnalyzer() {
        Vector hand = (Vector) this.hands[this.currentPlayer].clone();
        if (this.pendingTile != -2) {
            hand.add(this.pendingTile);
        }

        Collections.sort(hand);

        this.analyzers[this.currentPlayer] = new HandAnalyzer();
        this.analyzers[this.currentPlayer].setupHand(hand, this.melds[this.currentPlayer], this.flowers[this.currentPlayer], this.tileCounts);
        this.analyzers[this.currentPlayer].computeWaits();
    }
}
