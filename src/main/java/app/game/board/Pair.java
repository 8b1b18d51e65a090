package app.game.board;

/** One line of the score panel: a fan's name and its points. */
public class Pair {
	public String first;
	public String second;
	public int points;
}
