package game.config;

/**
 * Layouts for a 1280 x 752 design screen (seat 0 at the bottom, then right, top and left), image
 * id tables (42 tile faces: ids 0-33 and flowers 34-41), tile sets, steps and short texts.
 */
public class GameConstants {
	// Image ids of each tile face, upright small, upright large, and turned 90, 270 and 180 degrees.
	public static final int[] tileImages = {53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 209, 210, 211, 212, 213, 214, 215, 216};
	public static final int[] cardImages = {19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 201, 202, 203, 204, 205, 206, 207, 208};
	public static final int[] frame8Images = {87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 217, 218, 219, 220, 221, 222, 223, 224};
	public static final int[] frame9Images = {121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 225, 226, 227, 228, 229, 230, 231, 232};
	public static final int[] frame10Images = {155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 233, 234, 235, 236, 237, 238, 239, 240};
	public static final int[] DICE_FACES = {242, 243, 244, 245, 246, 247};
	public static final int[] faceImages = DICE_FACES;
	// Sound ids of the tile calls, by tile.
	public static final int[] TILE_SOUNDS = {11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
	public static final int[] TILE_SET = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17, 18, 18, 18, 18, 19, 19, 19, 19, 20, 20, 20, 20, 21, 21, 21, 21, 22, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24, 25, 25, 25, 25, 26, 26, 26, 26, 27, 27, 27, 27, 28, 28, 28, 28, 29, 29, 29, 29, 30, 30, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32, 33, 33, 33, 33, 34, 35, 36, 37, 38, 39, 40, 41};
	public static final int[] ALT_TILE_SET = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17, 18, 18, 18, 18, 19, 19, 19, 19, 20, 20, 20, 20, 21, 21, 21, 21, 22, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24, 25, 25, 25, 25, 26, 26, 26, 26, 27, 27, 27, 27, 28, 28, 28, 28, 29, 29, 29, 29, 30, 30, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32, 33, 33, 33, 33};
	// Deal steps: {wall count shown, tiles shown in each hand}; then the wall count while the
	// dead wall is set aside.
	public static final int[][] DEAL_STEPS = {{128, 4}, {112, 8}, {96, 12}, {80, 16}};
	public static final int[][] ALT_DEAL_STEPS = {{120, 4}, {104, 8}, {88, 12}, {72, 16}};
	public static final int[] WALL_STEPS = {72, 64};
	public static final int[] ALT_WALL_STEPS = {64, 56};
	public static final String COMPUTER_NAME = "Computer";

	// The table. Hands: {x, y, step x, step y, tile size, frame}.
	public static final int[][] HAND_LAYOUTS = {{150, 690, 56, 0, 56, 3}, {1226, 560, 0, -30, 30, 4},
			{1000, 12, -30, 0, 30, 5}, {24, 120, 0, 30, 30, 6}};
	// Melds: {offset x, offset y, face frame, face-down frame}.
	public static final int[][] MELD_LAYOUTS = {{0, 0, 3, 11}, {0, 0, 9, 14}, {0, 0, 10, 13}, {0, 0, 8, 12}};
	public static final int[] REVEAL_STATES = {3, 9, 10, 8};
	// The drawn tile: {x, y, size, frame}; face down; the winning tile.
	public static final int[][] DRAW_TILE_LAYOUTS = {{1080, 690, 56, 1}, {1226, 70, 30, 4}, {480, 12, 30, 5},
			{24, 620, 30, 6}};
	public static final int[][] HIDDEN_DRAW_TILE_LAYOUTS = {{1080, 690, 56, 5}, {1226, 70, 30, 4},
			{480, 12, 30, 5}, {24, 620, 30, 6}};
	public static final int[][] WIN_TILE_LAYOUTS = {{1080, 690, 56, 3}, {1226, 70, 30, 9}, {480, 12, 30, 10},
			{24, 620, 30, 8}};
	// Flowers: {x, y, step x, step y, size, frame}.
	public static final int[][] FLOWER_LAYOUTS = {{150, 648, 38, 0, 36, 3}, {1186, 560, 0, -38, 36, 9},
			{1000, 48, -38, 0, 36, 10}, {58, 120, 0, 38, 36, 8}};
	// Discards: {x, y, step x, step y, row step x, row step y, tiles a row, size, frame}.
	public static final int[][] DISCARD_LAYOUTS = {{430, 470, 38, 0, 0, 40, 11, 36, 3},
			{900, 450, 0, -38, 40, 0, 7, 36, 9}, {810, 200, -38, 0, 0, -40, 11, 36, 10},
			{350, 230, 0, 38, -40, 0, 7, 36, 8}};
	public static final int[][] DISCARD_TILE_LAYOUTS = {{530, 250}, {720, 190}, {530, 130}, {340, 190}};
	public static final int[] badgeOffset = {-10, -10};
	public static final int[][] BANNER_LAYOUTS = {{540, 560}, {960, 330}, {540, 110}, {120, 330}};
	public static final int[][] NAME_LAYOUTS = {{100, 728}, {1150, 728}, {1150, 80}, {150, 80}};
	public static final int[][] SEAT_LABEL_LAYOUTS = {{880, 512}, {200, 40}, {90, 512}};
	public static final int[][] SEAT_WIND_LAYOUTS = {{20, 692}, {1226, 692}, {1226, 8}, {20, 8}};
	public static final int[][] DEALER_MARK_LAYOUTS = {{20, 640}, {1226, 640}, {1170, 8}, {76, 8}};
	public static final int[][] STREAK_LAYOUTS = {{100, 665}, {1160, 665}, {1110, 33}, {150, 33}};
	public static final int[][] READY_LAYOUTS = {{1150, 700}, {1100, 600}, {1050, 90}, {90, 600}};
	public static final int[][] DICE_LAYOUTS = {{560, 330}, {615, 330}, {670, 330}};
	public static final int[] ROUND_WIND_LAYOUT = {600, 250};
	public static final int[] WALL_ICON_LAYOUT = {720, 250};
	public static final int[] WALL_COUNT_LAYOUT = {640, 420};
	public static final int[] NOTICE_LAYOUT = {540, 300};
	public static final int[] ORBIT_LAYOUT = {640, 376};
	public static final int[] SCORE_BUTTON_LAYOUT = {1000, 380};
	public static final int[] SCORE_BUTTON_REGION = {0, 0, 120, 120};
	public static final int[][] NEXT_BUTTON_LAYOUTS = {{1000, 380}, {1150, 560}};
	public static final int[] NEXT_BUTTON_REGION = {0, 0, 120, 120};
	public static final int[] TOGGLE_BUTTON_LAYOUT = {1150, 420};
	public static final int[] TOGGLE_BUTTON_REGION = {0, 0, 120, 120};
	public static final int[] SCORE_PANEL_LAYOUT = {140, 76};
	public static final int[] SCORE_PANEL_REGION = {930, 285, 970, 535};
	public static final int[] SOUND_TOGGLE_LAYOUT = {440, 60};
	public static final int[] SOUND_TOGGLE_REGION = {0, 0, 80, 80};
	public static final int[] DRAG_OFFSET = {28, 28};
	public static final int[] HAND_TILE_REGION = {0, 0, 56, 56};
	public static final int[] DRAWN_TILE_REGION = {0, 0, 56, 56};
	// The drop region is absolute: the middle of the table.
	public static final int[] DROP_REGION = {300, 150, 980, 600};
	// Hand rows of a joiner: the frame of a face-down tile and of a face-up one, by seat.
	public static final int[] emptyFrames = {5, 4, 5, 6};
	public static final int[] tileFrames = {3, 9, 10, 8};

	// Menus: items {x, y, step} and their bounds; the choice row {centre x, y, cell width, gap,
	// tile size}, its bounds and the tile offsets of a kong (kind 1) and a chow (kind 2) cell.
	public static final int[] menuItemLayout = {560, 545, 130};
	public static final int[] menuItemBounds = {0, 0, 120, 120};
	public static final int[] choiceLayout = {640, 400, 200, 20, 44};
	public static final int[] choiceBounds = {0, 0, 200, 100};
	public static final int[][] kind1Offsets = {{8, 28}, {54, 28}, {100, 28}, {146, 28}};
	public static final int[][] kind2Offsets = {{30, 28}, {78, 28}, {126, 28}};
	// ChoiceButton: icon offsets of a person and of the computer, and the label.
	public static final int[] PERSON_ICON_OFFSET = {80, 10};
	public static final int[] COMPUTER_ICON_OFFSET = {80, 10};
	public static final int[] BUTTON_LABEL_OFFSET = {120, 120};
	// The waiting dialog: orbit {centre x, centre y, radius} from its origin, dot paints, texts.
	public static final int[] orbitParams = {0, 90, 50};
	public static final int[] orbitPaintIds = {27, 28, 29, 30, 31, 32, 33, 34};
	public static final int[] dialogTextOffset = {0, -80};
	public static final String primaryMessage = "Leaving the table";
	public static final String secondaryMessage = "Connecting";

	// The score panel, relative to its origin: headings and their places, wind images, names,
	// the winning tile, flowers {x, y, step, size}, melds and hand {x, y, step, size, y}, the
	// list clip and columns {first x, second x, top, text size}, and the scroll bar.
	public static final String[] SCORE_HEADINGS = {"Winner", "Paid by", "Self-drawn", "Total"};
	public static final int[][] SCORE_HEADING_POSITIONS = {{150, 45}, {150, 120}, {220, 120}, {300, 565}, {520, 565}};
	public static final int[] SEAT_WIND_IMAGES = {193, 194, 195, 192};
	public static final int[][] WIND_IMAGE_POSITIONS = {{300, 20}, {300, 95}};
	public static final int[] WINNER_NAME_POSITION = {580, 45};
	public static final int[] LOSER_NAME_POSITION = {580, 120};
	public static final int[] WINNING_TILE_POSITION = {40, 165};
	public static final int[] FLOWER_ROW = {120, 175, 40, 36};
	public static final int[] MELD_ROW = {40, 232, 44, 40, 232};
	public static final int[] LIST_CLIP = {40, 285, 870, 250};
	public static final int[] LIST_COLUMNS = {60, 820, 290, 100};
	public static final int[] SCROLL_BAR = {930, 285, 40, 250};

	// The joiner's lobby.
	public static final int[] TABLE_AREA = {840, 170, 400, 520};
	public static final int[] TIP_POS = {640, 376};
	public static final int[] DISCARD_BUTTON_POS = {60, 60};
	public static final int[] PONG_BUTTON_POS = {60, 170};
	public static final int[] CLAIM_BUTTON_POS = {60, 280};
	public static final int[] OK_BUTTON_POS = {60, 390};
	public static final int[] CANCEL_BUTTON_POS = {60, 500};
	public static final int[] ROUND_POS = {380, 105};
	public static final int[] HAND_TILE_POS = {380, 215};
	public static final int[] HAND_TILE_POS_2 = {380, 325};
	public static final int[] TIME_POS = {340, 410};
	public static final int[] SCORE_POS = {340, 505};
	public static final int[] HAND_TILE_POS_3 = {570, 105};
	public static final int[] HAND_TILE_POS_5 = {750, 105};
	public static final int[] HAND_TILE_POS_4 = {570, 215};
	public static final int[] HAND_TILE_POS_6 = {750, 215};
	public static final int[] WALL_POS = {570, 325};
	public static final int[][] HAND_VIEW_POSITIONS = {{420, 620}, {540, 620}, {660, 620}, {780, 620}};
	public static final int[][] DISCARD_POSITIONS = {{445, 600}, {565, 600}, {685, 600}, {805, 600}};
	// Seat-wind frames by wind: east, south, west, north.
	public static final int[] HAND_VIEW_FRAMES = {6, 7, 8, 5};
	// Round-wind images by number (seat-wind images are above); the pen's digit offset.
	public static final int[] ROUND_WIND_IMAGES = {198, 199, 200, 197};
	public static final int[] DIGIT_OFFSET = {10, 10};
	public static final String ON_TEXT = "On";
	public static final String OFF_TEXT = "Off";
	public static final String TALLY_TEXT = "Tally x";
	public static final String POINTS_TEXT = "Points x";
}
