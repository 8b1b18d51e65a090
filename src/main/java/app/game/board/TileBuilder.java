package app.game.board;

import java.util.Vector;

/**
 * The score table of one win: the fans found, their points and what the score panel shows.
 */
public class TileBuilder {
	public static final String[] FAN_NAMES = { "Base", "Robbing a kong", "Ready", "Self-drawn",
			"Concealed hand", "Concealed self-draw", "Eight flowers", "Flower set", "Win after kong",
			"Last tile drawn", "Last discard", "Single wait", "Half melded", "All melded",
			"All chows", "3 concealed pongs", "4 concealed pongs", "5 concealed pongs",
			"All pongs", "Full flush", "All honours", "Half flush", "Big four winds",
			"Little four winds", "Big three dragons", "Little three dragons", "East pong",
			"South pong", "West pong", "North pong", "Red dragon", "Green dragon", "White dragon" };
	/** Points of each fan by its number; index 0 is the base. */
	public int[] fanValues = { 5, 1, 1, 1, 1, 3, 8, 2, 1, 1, 1, 1, 1, 2, 2, 2, 5, 8, 4, 8, 16, 4,
			16, 8, 8, 4, 1, 1, 1, 1, 1, 1, 1 };
	public Vector<Pair> items = new Vector<Pair>();
	public int fanTotal;
	public int streakBonus;
	public String total = "";
	public boolean selfDrawn;
	public int roundWind;
	public String winnerName = "";
	public String loserName = "";
	public int winnerWind;
	public int loserWind;
	public int winningTile;
	public HandAnalyzer analyzer;
	public int wallSize;
	public Vector<Integer> hand = new Vector<Integer>();
	public Vector<Card> melds = new Vector<Card>();
	public Vector<Integer> flowers = new Vector<Integer>();

	public void reset() {
		items = new Vector<Pair>();
		fanTotal = 0;
		streakBonus = 0;
		total = "";
		loserWind = 0;
		loserName = "";
	}

	public final Pair item(String name, int points) {
		Pair item = new Pair();
		item.first = name;
		item.points = points;
		item.second = String.valueOf(points);
		return item;
	}

	/** The seat-flowers item: count flowers at the given points each. */
	public Pair createItem(int points, int count) {
		return item("Seat flowers x" + count, points * count);
	}

	public void addFan(int fan) {
		items.add(item(FAN_NAMES[fan], fanValues[fan]));
	}

	/** The dealer won: one point and two for each hand of the streak, paid by the dealer's losers. */
	public void dealerWins(int streak) {
		streakBonus = 1 + 2 * streak;
		items.add(item("Dealer wins, streak " + streak, streakBonus));
	}

	/** The dealer pays: one point and two for each hand of the streak. */
	public void dealerLoses(int streak) {
		streakBonus = 1 + 2 * streak;
		items.add(item("Dealer pays, streak " + streak, streakBonus));
	}

	/** Counts a set's category and notes its wind or dragon tile. */
	public void countTile(int[] categoryCounts, int tile, Vector<Integer> windTiles, Vector<Integer> dragonTiles) {
		int category = Card.categoryOf(tile);
		categoryCounts[category]++;
		if (category == 4) {
			windTiles.add(tile);
		} else if (category == 3) {
			dragonTiles.add(tile);
		}
	}
}
