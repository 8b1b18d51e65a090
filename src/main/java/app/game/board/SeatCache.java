package app.game.board;

import android.util.SparseArray;

/** The room states a joiner has received, in order; stepIndex is the one on screen. */
public class SeatCache {
	public SparseArray<RoomState> states = new SparseArray<RoomState>();
	public int count;
	public int stepIndex;
	public int phase;

	public RoomState current() {
		return states.get(stepIndex);
	}
}
