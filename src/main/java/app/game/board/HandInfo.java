package app.game.board;

/** A seat's match record, kept in the GameBean across hands. */
public class HandInfo {
	public int seat;
	public int score;
	public int tally;
	public int points;

	/** The text shown at the seat's name place. */
	public String label() {
		return String.valueOf(score);
	}
}
