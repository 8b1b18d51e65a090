package app.game.board;

/** A seat's player: type 1 a person, 2 the computer. */
public class PlayerInfoData {
	public int id;
	public int type;
	public int color;
	public boolean active;
	public String name = "";
}
