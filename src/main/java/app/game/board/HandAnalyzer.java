/*
 * Analyzes a hand of tile numbers, where tile / 9 picks one of four rows (only rows 0 to 2 form
 * runs) and tile % 9 the column within the row. setupHand must run first: it counts the tiles into
 * tileCounts and fills the count lists, the pong, kong, chow and concealed-kong candidate lists
 * and the three-tile runs. computeWaits then tries several greedy splits of the hand into runs,
 * triplets and one pair, each held in a HandState. It keeps the splits with the fewest leftover
 * groups and gathers their winning tiles into waits. canWin and canWinOn read those results, and
 * discardPriority scores a single tile.
 */
package app.game.board;

import android.util.SparseArray;

import java.util.Vector;

public class HandAnalyzer {
	public Vector<Integer> handTiles;
	/**
	 * Each pair of offsets names the two neighbours that make a run with the centre tile: both
	 * before it, one on each side, or both after it.
	 */
	public static final int[][] SEQUENCE_OFFSETS = new int[][] {{-2,-1},{-1,1},{1,2}};
	/**
	 * Rows are tile / 9 and columns tile % 9; setupHand adds to these counts without clearing
	 * them, so one analyzer serves one hand.
	 */
	public int[][] tileCounts = new int[4][9];
	
	// Tile counts by type
	public Vector<Integer> quadTiles = new Vector<Integer>();			// 4 tiles in hand
	public Vector<Integer> tripletTiles = new Vector<Integer>();		// 3 tiles in hand
	public Vector<Integer> pairTiles = new Vector<Integer>();			// 2 tiles in hand
	public Vector<Integer> singleTiles = new Vector<Integer>();			// 1 tile in hand
	
	// Derived tile groups
	public Vector<Integer> chowableTiles = new Vector<Integer>();		// Tiles whose neighbours would complete a sequence
	public Vector<Integer> kongableTiles = new Vector<Integer>();		// Tiles held three times
	public Vector<Integer> concealedKongs = new Vector<Integer>();	// Singles matching a pong meld, and quads
	public Vector<Integer> pongableTiles = new Vector<Integer>();		// Pairs and triplets
	/**
	 * Filled by computeWaits with the distinct tiles that the kept decompositions could win on.
	 */
	public Vector<Integer> waits = new Vector<Integer>();
	public Vector<Integer> flowers;
	
	/**
	 * Candidates whose leftover count needs the fewest groups of three, as picked by computeWaits.
	 */
	public Vector<HandState> decompositions = new Vector<HandState>();
	/**
	 * Smallest leftover size among the candidates addCandidate accepted; computeWaits resets it to
	 * the hand size before searching.
	 */
	public int minRemaining;
	/**
	 * One entry per distinct run present, however many copies of its tiles the hand holds.
	 */
	public Vector<int[]> sequenceRuns = new Vector<int[]>();
	public int[] chowTiles;
	/**
	 * Extra per-tile score indexed by full tile number, given to setupHand and added in
	 * discardPriority.
	 */
	public int[] tileScores;
	/**
	 * Indexed by column: the two ends weigh 5 and the centre column weighs 1.
	 */
	public static final int [] TILE_WEIGHTS = {5,4,3,2,1,2,3,4,5};

	
	/**
	 * Adds state only when no earlier candidate has the same leftover tiles in the same order, and
	 * lowers minRemaining when its leftover count is smaller.
	 */
	public final void addCandidate(Vector<HandState> target, HandState state) {
		boolean sample = false;
		for (int i = 0; i < target.size(); i++) {
			Vector<Integer> list = target.get(i).remainingTiles;
			boolean match = state.remainingTiles.size() == list.size();
			for (int j = 0; j < state.remainingTiles.size(); j++) {
				if (match == false) break;		// Quickly bail if mismatching
				match = state.remainingTiles.get(j) == list.get(j);
			}
			if (match) {
				sample = true;
				break;
			}
		}
		if (sample == false) {
			int count = state.remainingTiles.size();
			target.add(state);
			if (count < minRemaining) {
				minRemaining = count;
			}
		}
	}
	
	/**
	 * Example: hand [0,1,2,2] gives singles 0 and 1, pair 2, pongable 2, the run {0,1,2} and
	 * chowable tiles 0 to 3.
	 */
	public void setupHand(Vector<Integer> hand, Vector<Card> melds, Vector<Integer> flowers, int[] itemValues) {
		handTiles = hand;
		this.flowers = flowers;
		tileScores = itemValues;
		
		// Initialize tile counts
		for (int i = 0; i < hand.size(); ++i) {
			int tile = hand.get(i);
			int column = tile % 9;
			int row = tile / 9;
			tileCounts[row][column] += 1;
		}
		
		// Organize tiles by group
		for (int row = 0; row < tileCounts.length; ++row) {
			for (int col = 0; col < tileCounts[row].length; ++col) {
				int index = row * 9 + col;
				if (tileCounts[row][col] == 4) {
					quadTiles.add(index);
				} else if (tileCounts[row][col] == 3) {
					tripletTiles.add(index);
				} else if (tileCounts[row][col] == 2) {
					pairTiles.add(index);
				} else if (tileCounts[row][col] == 1) {
					singleTiles.add(index);
				}
			}
		}
	
		// Collect triplet and pair tiles
		for (int index = 0; index < tripletTiles.size(); ++index) {
			kongableTiles.add(tripletTiles.get(index));
			pongableTiles.add(tripletTiles.get(index));
		}
		for (int index = 0; index < pairTiles.size(); ++index) {
			pongableTiles.add(pairTiles.get(index));
		}
		
		// Tiles whose neighbours would complete a sequence
		for (int row = 0; row < 3; ++row) {
			for (int col = 0; col < 9; ++col) {
				int[] rowData = tileCounts[row];
				boolean match = false;
				for (int i = 0; i < SEQUENCE_OFFSETS.length; ++i) {
					for (int j = 0; j < SEQUENCE_OFFSETS[i].length; ++j) {
						int elem = SEQUENCE_OFFSETS[i][j];
						// The tile itself need not be held: with columns 2 and 3 present, columns
						// 1 and 4 are chowable, and a neighbour outside the row ends that offset
						// pair.
						if (col+elem >= 0 && col+elem < rowData.length&& rowData[col+elem] != 0) {
							if (j == SEQUENCE_OFFSETS[i].length - 1) {
								match = true;
							}
						} else {
							break;
						}
					}
					if (match) break;
				}
				if (match) {
					chowableTiles.add(row * 9 + col);
				}
				
				// Find all 3-tile sequences in the hand
				rowData = tileCounts[row];
				match = true;
				// Columns 7 and 8 cannot start a run inside the row, which also keeps col+2 within
				// the array.
				if (col < 7) {
					for (int offset = 0; offset < 3; ++offset) {
						if (rowData[col+offset] == 0) {
							match = false;
							break;
						}
					}
				} else {
					match = false;
				}
				if (match) {
					int tile = row * 9 + col;
					sequenceRuns.add(new int[] {tile, tile + 1, tile + 2});
				}
			}
		}
		
		// Single tiles matching a pong meld, then all quads
		for (int i = 0; i < melds.size(); ++i) {
			Card card = melds.get(i);
			int tile = card.tile;
			// A tile is added more than once if several pong melds share it.
			if (card.type == 3) {
				for (int j = 0; j < singleTiles.size(); ++j) {
					if (singleTiles.get(j) == tile) {
						concealedKongs.add(tile);
						break;
					}
				}
			}
		}
		for (int index = 0; index < quadTiles.size(); ++index) {
			concealedKongs.add(quadTiles.get(index));
		}
	}
	
	/**
	 * Needs setupHand first. It builds triplet and pair melds from the count lists and runs four
	 * greedy searches that differ in which meld kind goes first.
	 */
	public void computeWaits() {
		
		Vector<int []> tripleSequences = new Vector<int []>();
		for (int i = 0; i < quadTiles.size(); ++i) {
			int tile = quadTiles.get(i);
			int[] seq = new int[3];
			for (int idx = 0; idx < 3; ++idx) {
				seq[idx] = tile;
			}
			tripleSequences.add(seq);
		}
		for (int i = 0; i < tripletTiles.size(); ++i) {
			int tile = tripletTiles.get(i);
			int[] seq = new int[3];
			for (int idx = 0; idx < seq.length; ++idx) {
				seq[idx] = tile;
			}
			tripleSequences.add(seq);
		}
		
		// Quads and triplets yield both a triplet meld and a pair, so the searches can use either
		// shape for them.
		Vector<int []> pairs = new Vector<int []>();
		for (int i = 0; i < quadTiles.size(); ++i) {
			pairs.add(tileGroup(quadTiles.get(i)));
		}
		for (int i = 0; i < tripletTiles.size(); ++i) {
			pairs.add(tileGroup(tripletTiles.get(i)));
		}
		for (int i = 0; i < pairTiles.size(); ++i) {
			pairs.add(tileGroup(pairTiles.get(i)));
		}
		
		// Resetting here lets addCandidate lower it from the hand size.
		this.minRemaining = handTiles.size();
		Vector<HandState> states = new Vector<HandState>();
		searchSequences(states, sequenceRuns, tripleSequences, pairs);
		searchSequences(states, tripleSequences, sequenceRuns, pairs);
		searchTriplets(states, pairs, sequenceRuns, tripleSequences);
		searchTriplets(states, pairs, tripleSequences, sequenceRuns);
		// No search adds anything only when there are no runs, triplets or pairs, so the whole
		// hand then stands as the one state.
		if (states.size() == 0) {
			HandState state = new HandState();
			state.copyTiles(handTiles);
			states.add(state);
		}
		// m is the number of three-tile groups the best leftover fills, rounded up. Example:
		// minRemaining 4 gives m 2, so states with 4 to 6 leftovers are kept and those with 7 or
		// more are not.
		int m = minRemaining / 3;
		if (minRemaining % 3 != 0) {
			++m;
		}
		for (int i = 0; i < states.size(); ++i) {
			HandState state = states.get(i);
			int count = state.remainingTiles.size() / 3;
			if (state.remainingTiles.size() % 3 != 0) {
				++count;
			}
			if (count == m) {
				this.decompositions.add(state);
			}
		}
		// decompositions is never cleared, so a second call adds to the earlier states.
		waits = new Vector<Integer>();
		for (int idx = 0; idx < decompositions.size(); ++idx) {
			HandState state = decompositions.get(idx);
			// Collect the distinct winning tiles of every candidate state
			Vector<Integer> winTiles = state.winningTiles();
			for (int index = 0; index < winTiles.size(); ++index) {
				int tile = winTiles.get(index);
				if (contains(waits, tile) == false) {
					waits.add(tile);
				}
			}
		}
	}

	/**
	 * Returns the tile twice, the shape the searches take as a pair.
	 */
	public final int[] tileGroup(int tile) {
		int[] group = new int[2];
		for (int i = 0; i < group.length; ++i) {
			group[i] = tile;
		}
		return group;
	}
	
	/**
	 * Sums every value in itemScores, such as the map from HandState.tileUsage; an empty map gives
	 * 0.
	 */
	public int cost(SparseArray<Integer> itemScores) {
		int total = 0;
		for (int idx = 0; idx < itemScores.size(); ++idx) {
			total += itemScores.valueAt(idx);
		}
		return total;
	}
	
	/**
	 * Higher for tiles at row ends and for row-3 tiles. Example with zero tileScores: tile 4 gives
	 * 1, tile 9 gives 5 and tile 27 gives 6.
	 */
	public int discardPriority(int tile) {
		int suit = tile / 9;
		int index = tile % 9;
		if (suit < 3) {
			return TILE_WEIGHTS[index] + tileScores[tile];
		} else {
			return 6 + tileScores[tile];
		}
	}
	
	public final boolean contains(Vector<Integer> list, int tile) {
		for (int index = 0; index < list.size(); ++index) {
			if (list.get(index) == tile) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads minRemaining from computeWaits and flowers from setupHand, so both must have run; zero
	 * leftovers means some candidate used every tile.
	 */
	public boolean canWin() {
		return minRemaining == 0 ||flowers.size()==8;
	}

	/**
	 * Only meaningful after computeWaits has filled waits.
	 */
	public boolean canWinOn(int tile) {
		for (int i = 0; i < waits.size(); ++i) {
			if (waits.get(i) == tile) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds one fresh state per start run i, later start j and triplet start k. Its passes are:
	 * run i, runs from j once each, triplets from k as often as held, the first pair held, then
	 * all runs greedily.
	 */
	public final void searchSequences(Vector<HandState> states, Vector<int []> seq, Vector<int []> tripleSeq, Vector<int []> pairs) {
		for (int i = 0; i < seq.size(); ++i) {
			for (int j = i; j < seq.size(); ++j) {
				// k goes one past the end, so one variant takes no tripleSeq melds before the
				// pair.
				for (int k = 0; k <= tripleSeq.size(); ++k) {
					
					HandState state = new HandState();
					state.copyTiles(handTiles);
					// Added without a containsMeld check; seq entries come from tiles held, so the
					// fresh copy has them.
					state.addMeld(seq.get(i));
					for (int idx = j; idx < seq.size(); ++idx) {
						int[] sub = seq.get(idx);
						if (state.containsMeld(sub)) {
							state.addMeld(sub);
						}
					}
					for (int idx = k; idx < tripleSeq.size(); ++idx) {
						int[] sub = tripleSeq.get(idx);
						while (state.containsMeld(sub)) {
							state.addMeld(sub);
						}
					}
					// Only the first pair still held is taken, and it becomes the state's pair.
					for (int idx = 0; idx < pairs.size(); ++idx) {
						int[] sub = pairs.get(idx);
						if (state.containsMeld(sub)) {
							state.removeTiles(sub);
							break;
						}
					}
					// The final greedy pass restarts at index 0, catching runs the earlier passes
					// skipped and repeated copies.
					for (int idx = 0; idx < seq.size(); ++idx) {
						int[] sub = seq.get(idx);
						while (state.containsMeld(sub)) {
							state.addMeld(sub);
						}
					}
					addCandidate(states, state);
				}
			}
		}
	}
	
	/**
	 * For each pair, removes the pair first, then takes all seq melds and then all tripleSeq melds
	 * greedily, so the argument order decides which kind wins when they share tiles.
	 */
	public final void searchTriplets(Vector<HandState> states, Vector<int []> pairs, Vector<int []> seq, Vector<int []> tripleSeq) {
		for (int i = 0; i < pairs.size(); ++i) {
			HandState state = new HandState();
			state.copyTiles(handTiles);
			state.removeTiles(pairs.get(i));
			for (int idx = 0; idx < seq.size(); ++idx) {
				int[] sub = seq.get(idx);
				while (state.containsMeld(sub)) {
					state.addMeld(sub);
				}
			}
			for (int idx = 0; idx < tripleSeq.size(); ++idx) {
				int[] sub = tripleSeq.get(idx);
				while (state.containsMeld(sub)) {
					state.addMeld(sub);
				}
			}
			addCandidate(states, state);
		}
	}
}
