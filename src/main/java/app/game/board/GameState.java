package app.game.board;

import java.util.Collections;
import java.util.Random;
import java.util.Vector;

public class GameState {
    public boolean finished;
    public boolean started;
    public int currentPlayer;
    public int dealer;
    public Vector<Integer> wall;
    public Vector<Integer> deadWall;
    public int wallIndex;
    public int turnCounter;
    public Vector<Integer>[] discardPiles;
    public Vector<Integer>[] callPiles;
    public Vector<Card>[] meldLists;
    public Vector<Integer>[] hands;
    public Vector<Integer>[] pendingWaits;
    public HandAnalyzer[] analyzers;
    public int selectedTile;
    public int lastPlayer;
    public int[] lastDiscard;
    public boolean sorted = true;
    public Random random = new Random();
    public HandInfo[] players = new HandInfo[4];
    public boolean[] flags;
    public int drawCount;
    public int streak;
    public int[] scores;
    public int[] tileCounts;
    public int pendingTile;
    public int windIndex;
    public Card[] melds;
    public int[] bestGroup;
    public Vector<Integer> discards;
    public Vector<Integer> revealed;
    public TileBuilder scoreTable;
    public int roundCount;
    public boolean canPong;
    public boolean canChow;
    public boolean canKong;
    public Vector<int[]> sequences;

    public GameState() {
        for (int i = 0; i < this.players.length; i++) {
            this.players[i] = new HandInfo();
        }

        this.scores = new int[4];
    }

    public static boolean isFlower(int tile) {
        int type = tile / 34;
        return type != 0;
    }

    public void drawTile() {
        this.pendingTile = this.wall.get(0);
        this.wall.remove(0);
    }

    public final int popHandTile() {
        int tile = this.discards.get(0);
        this.discards.remove(0);
        if (this.discards.size() / 2 < 8 && this.discards.size() % 2 == 0) {
            for (int i = 0; i < 2; i++) {
                if (this.wall.size() > 0) {
                    this.discards.add(this.wall.get(0));
                    this.wall.remove(0);
                }
            }
        }

        return tile;
    }

    public HandAnalyzer currentPlayerState() {
        return this.analyzers[this.currentPlayer];
    }

    public HandAnalyzer getOrCreateAnalyzer(int seat) {
        HandAnalyzer analyzer = this.analyzers[seat];
        if (analyzer == null) {
            analyzer = new HandAnalyzer();
            Vector hand = this.hands[seat];
            Vector meld = this.meldLists[seat];
            Vector discard = this.discardPiles[seat];
            analyzer.setupHand(hand, meld, discard, this.tileCounts);
            analyzer.computeWaits();
        }

        return analyzer;
    }

    public Card findMeldById(int id) {
        for (int i = 0; i < this.melds.length; i++) {
            if (this.melds[i].id == id) {
                return this.melds[i];
            }
        }

        return null;
    }

    public int findSlot() {
        int seat = this.turnCounter;
        int slot = this.turnCounter;

        for (int i = 0; i < this.scores.length; i++) {
            if (this.scores[i] == slot) {
                seat = i;
                break;
            }
        }

        return seat;
    }

    public final int nextIndex(int index) {
        index++;
        if (index > 3) {
            index = 0;
        }

        return index;
    }

    public boolean tryNextTurn() {
        while (this.drawCount < 3) {
            this.windIndex++;
            if (this.windIndex > 3) {
                this.windIndex = 0;
            }

            this.drawCount++;
            if (this.canWinNow()) {
                return true;
            }
        }

        return false;
    }

    public boolean canWinNow() {
        for (Integer tile : this.hands[this.windIndex]) {
            if (isFlower(tile)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasCall(int slot, int tile) {
        for (int count = 0; count < this.pendingWaits[slot].size(); count++) {
            if (this.pendingWaits[slot].get(count) == tile) {
                return true;
            }
        }

        return false;
    }

    public void updateWinStreak() {
        int slot = this.findSlot();
        if (this.currentPlayer == slot) {
            this.streak++;
        } else {
            this.streak = 0;
            this.turnCounter++;
            if (this.turnCounter > 3) {
                this.turnCounter = 0;
                this.dealer++;
                if (this.dealer > 3) {
                    this.dealer = 0;
                }
            }
        }
    }

    public void discardTile(int tile) {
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
        this.pendingWaits[this.currentPlayer].clear();
        this.pendingWaits[this.currentPlayer].add(tile);
        this.pendingTile = -2;
    }

    public void evaluateCalls(PlayerInfoData[] players) {
        int index = 0;

        while (true) {
            if (index >= this.melds.length) {
                return;
            }

            Card meld = this.melds[index];
            if (meld.state == 4) {
                int slot = meld.id;
                if (players[slot].state == 2) {
                    HandAnalyzer analyzer = this.getOrCreateAnalyzer(slot);
                    int nextIdx = this.nextIndex(this.currentPlayer);
                    boolean flag = false;
                    if (nextIdx != slot) {
                        flag = true;
                    }

                    int tile = this.selectedTile;
                    Vector<Integer> opcodes = this.melds[index].actions;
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

                                for (int j = 0; j < analyzer.candidateStates.size(); j++) {
                                    DecompositionState state = analyzer.candidateStates.get(j);

                                    for (int k = 0; k < state.sets.size(); k++) {
                                        int[] set = (int[]) state.sets.get(k);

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

                            for (int j = 0; j < analyzer.candidateStates.size(); j++) {
                                DecompositionState state = analyzer.candidateStates.get(j);
                                Vector<Integer> hand = state.tiles;
                                int count = 0;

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
                            int n = tile / 9;

                            for (int j = 0; j < HandAnalyzer.SEQUENCE_OFFSETS.length; j++) {
                                int low = HandAnalyzer.SEQUENCE_OFFSETS[j][0] + tile;
                                int high = HandAnalyzer.SEQUENCE_OFFSETS[j][1] + tile;
                                if (low > 0) {
                                    int suitLow = low / 9;
                                    int suitHigh = high / 9;
                                    if (suitLow == n && suitHigh == n) {
                                        int[] need = new int[]{low, high};
                                        combos.add(need);
                                    }
                                }
                            }

                            int[] potentials = new int[3];
                            int maxIndex = 0;

                            for (int k = 0; k < combos.size(); k++) {
                                int[] combo = (int[]) combos.get(k);
                                int matches = 0;

                                for (int mi = 0; mi < analyzer.candidateStates.size(); mi++) {
                                    Vector<Integer> handTiles = analyzer.candidateStates.get(mi).tiles;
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
                            analyzer.tileValues = null;
                            if (maxIndex != 0) {
                                for (int j = 0; j < 3; j++) {
                                    if (potentials[j] == maxIndex) {
                                        usable = true;
                                        int[] trio = new int[]{((int[]) combos.get(j))[0], tile, ((int[]) combos.get(j))[1]};
                                        analyzer.tileValues = trio;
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

                    if (status == 2) {
                        this.bestGroup = analyzer.tileValues;
                    }

                    this.melds[index].state = status;
                }
            }

            index++;
        }
    }

    public int getMeldResult() {
        int result = 0;

        for (int index = 0; index < this.melds.length; index++) {
            int state = this.melds[index].state;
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
                if (this.melds[index].isSet()) {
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

    public void applyAction(int action, int meldId) {
        int targetIdx = -1;

        int i;
        for (i = 0; i < this.melds.length; i++) {
            if (this.melds[i].id == meldId) {
                targetIdx = i;
                break;
            }
        }

        if (targetIdx == -1) {
            return;
        }

        i = this.selectedTile;
        if (action == 1) {
            this.melds[targetIdx].addTile(i);
        } else if (action == 3) {
            this.melds[targetIdx].removeTile(i);
        } else if (action == 2) {
            this.melds[targetIdx].setGroup(this.bestGroup);
        } else if (action == 5) {
            this.melds[targetIdx].state = 5;
        } else if (action == 0) {
            this.melds[targetIdx].state = 0;
        }
    }

    public void moveToPhase(int phase) {
        this.lastPlayer = this.currentPlayer;

        for (int i = 0; i < this.melds.length; i++) {
            if (this.melds[i].state == phase) {
                this.currentPlayer = this.melds[i].id;
                break;
            }
        }
    }

    public void rebuildAnalyzer() {
        Vector hand = (Vector) this.hands[this.currentPlayer].clone();
        if (this.pendingTile != -2) {
            hand.add(this.pendingTile);
        }

        Collections.sort(hand);

        this.analyzers[this.currentPlayer] = new HandAnalyzer();
        this.analyzers[this.currentPlayer].setupHand(hand, this.meldLists[this.currentPlayer], this.discardPiles[this.currentPlayer], this.tileCounts);
        this.analyzers[this.currentPlayer].computeWaits();
    }
}
