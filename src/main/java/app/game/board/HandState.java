/*
 * Holds one attempt at splitting a hand: the melds taken so far, the pair and the tiles still left
 * over. copyTiles must run first, because the instance methods read remainingTiles. HandAnalyzer's
 * searches call containsMeld, addMeld and removeTiles on it, and winningTiles reads the leftovers
 * to say which tiles would finish it.
 */
package app.game.board;

import android.util.SparseArray;

import java.util.Vector;

public class HandState {
	public Vector<int []> sets = new Vector<int []> ();
	/**
	 * An empty array means no pair was taken; winningTiles checks its length.
	 */
	public int[] pair = new int[] {};
	public Vector<Integer> remainingTiles;
	public boolean ready;
	public boolean doubleWait;
	
	/**
	 * True when every entry equals the first; empty and one-element arrays also return true.
	 */
	public static boolean isTriplet(int[] array) {
		for (int i = 1; i < array.length; ++i) {
			if (array[0] != array[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Records the meld and removes one copy of each of its tiles; a tile not left over is skipped
	 * without error.
	 */
	public void addMeld(int[] sequence) {
		sets.add(sequence);
		for (int i = 0; i < sequence.length; ++i) {
			for (int j = 0; j < remainingTiles.size(); ++j) {
				if (sequence[i]==remainingTiles.get(j)) {
					remainingTiles.remove(j);
					break;
				}
			}
		}
	}
	
	/**
	 * Stores seq itself as pair, replacing earlier ones, and removes one copy of each of
	 * its tiles.
	 */
	public void removeTiles(int[] seq) {
		pair = seq;
		for (int i = 0; i < seq.length; ++i) {
			for (int j = 0; j < remainingTiles.size(); ++j) {
				if (seq[i]==remainingTiles.get(j)) {
					remainingTiles.remove(j);
					break;
				}
			}
		}
	}

	/**
	 * Scores drop for each later tile that is equal (-3), next in the same row (-4) or one apart
	 * (-2). The inner scan stops at the first later tile that fits none of these. Example: [3,4,6]
	 * gives 3:-4, 4:-6, 6:-2.
	 */
	public SparseArray<Integer> tileUsage() {
		int[] tileScores = new int[remainingTiles.size()];
		// Lower the score of tiles that form pairs or partial sequences with later tiles
		int size = remainingTiles.size();
		for (int idx1 = 0; idx1 < size; ++idx1) {
			int tile1 = remainingTiles.get(idx1);
			for (int idx2 = idx1 + 1; idx2 < size; ++idx2) {
				// Row-3 tiles only gain from equal tiles.
				int tile2 = remainingTiles.get(idx2);
				int suit1 = tile1 / 9;
				int suit2 = tile2 / 9;
				if (tile2 == tile1) {
					tileScores[idx1] -= 3;
					tileScores[idx2] -= 3;
				} else if (suit1 == suit2 && suit1 < 3) {
					if (tile2 == tile1+1) {
						tileScores[idx1] -= 4;
						tileScores[idx2] -= 4;
					} else if (tile2 == tile1+2) {
						tileScores[idx1] -= 2;
						tileScores[idx2] -= 2;
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}
		
		// Insert result into dictionary
		SparseArray<Integer> scoreDict = new SparseArray<Integer>();
		// Equal tiles share one key, and the last copy's score is kept.
		for (int idx = 0; idx < remainingTiles.size(); ++idx) {
			scoreDict.put(remainingTiles.get(idx), tileScores[idx]);
		}
		
		return scoreDict;
	}

	/**
	 * Only one or two leftovers give waits, and for two the lower tile must come first; anything
	 * else returns an empty list.
	 */
	public Vector<Integer> winningTiles() {
		Vector<Integer> waitTiles = new Vector<Integer>();
		if (remainingTiles.size() == 1) {
			// One tile: Waiting for only that one tile
			waitTiles.add(remainingTiles.get(0));
			
		} else if (remainingTiles.size() == 2) {
			int tile1 = remainingTiles.get(0);
			int tile2 = remainingTiles.get(1);
			int suit1 = tile1 / 9;
			int suit2 = tile2 / 9;
			if (tile1 == tile2) {
				// Pair: Waiting for that tile and, if set, the first removed tile
				waitTiles.add(tile1);
				// Example: leftovers [5,5] with pair {2,2} taken give waits 5 and 2; with no pair
				// taken, only 5.
				if (pair.length == 0) {
					return waitTiles;
				} else {
					waitTiles.add(pair[0]);
				}
			} else if (suit1 == suit2 && suit1 < 3) {
				// Example: 3 and 5 wait on 4; 3 and 4 wait on 5 and 2; 0 and 1 wait only on 2; 7
				// and 8 wait only on 6.
				if (tile1+2 == tile2) {
					waitTiles.add(tile1+1);
				} else if (tile1+1 == tile2) {
					if (tile1 % 9 == 0) {
						waitTiles.add(tile2+1);
					} else {
						if (tile2 % 9 != 8) {
							waitTiles.add(tile2+1);
						}
						waitTiles.add(tile1-1);
					}
				} else {
					return waitTiles;
				}
			} else {
				return waitTiles;
			}
		} else {
			return waitTiles;
		}
		return waitTiles;
	}
	
	/**
	 * Looks for seq's tiles among the leftovers in seq's order, skipping any others. Example:
	 * leftovers [2,3,3,4] contain {2,3,4} but not {3,4,5}.
	 */
	public boolean containsMeld(int[] seq) {
		if (remainingTiles.size() == 0) {
			return false;
		}
		
		int targetIdx = 0;
		for (int idx = 0; idx < remainingTiles.size(); ++idx) {
			if (seq[targetIdx] == remainingTiles.get(idx)) {
				++targetIdx;
			}
			if (targetIdx == seq.length) {
				return true;
			}
		}
		return false;
	}
	
	public void copyTiles(Vector<Integer> list) {
		// A cloned Vector, so removing leftovers does not change the list passed in.
		remainingTiles = (Vector<Integer>) list.clone();
	}
}
