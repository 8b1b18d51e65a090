/*
 * Serializes one packet. The header is kind, session id and type, and only type 1 join, 3 lobby, 4
 * room state and 5 action add a body after it; type 2 is the header alone. toBytes prefixes the
 * body with its length as a 4-byte big-endian int. readCommon and readGrid undo writeCommon and
 * writeGrid, so each pair must keep the same field order.
 */
package app.net.server;

import android.util.SparseArray;

import app.game.board.Card;
import app.game.board.HandInfo;
import app.game.board.Pair;
import app.game.board.PlayerInfoData;
import app.game.board.RoomState;
import app.game.board.TileBuilder;
import base.support.utils.ImageUtils;
import game.view.PacketBuffer;

import java.util.Vector;

/**
 * One packet: 1 join (text, value), 2 leave, 3 lobby, 4 room state, 5 action (card).
 * toBytes writes exactly what SocketServer.readPacket reads.
 */
public class Message {
	/**
	 * Written first in every packet.
	 */
	public int kind = 1;
	public int sessionId;
	public int type;
	public String text = "";
	public int value;
	public boolean readyEnabled;
	public boolean kongClaims;
	public boolean flowersEnabled;
	public int tallyFactor;
	public int pointFactor;
	public int roundWind;
	public int streak;
	public int round;
	public HandInfo[] hands = {};
	public SparseArray<Entry> sessions = new SparseArray<Entry>();
	public RoomState room;
	public Card card;

	/** Reads the session list: a count, then id, name and colour of each entry. */
	public void readCommon(PacketBuffer in) {
		// A fresh list replaces whatever the message held, so a read never merges with old
		// entries.
		sessions = new SparseArray<Entry>();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Entry entry = new Entry();
			entry.id = in.readInt();
			entry.name = in.readString();
			entry.color = in.readInt();
			sessions.put(entry.id, entry);
		}
	}

	public Vector<Integer> readGrid(PacketBuffer in) {
		Vector<Integer> grid = new Vector<Integer>();
		// The reverse of writeGrid: an int array becomes a Vector in the same order.
		for (int value : in.readIntArray()) {
			grid.add(value);
		}
		return grid;
	}

	public final void writeCommon(PacketBuffer out) {
		// The count comes first so readCommon knows how many entries follow; SparseArray's index
		// order is ascending id order.
		out.writeInt(sessions.size());
		for (int i = 0; i < sessions.size(); i++) {
			Entry entry = sessions.valueAt(i);
			out.writeInt(entry.id);
			out.writeString(entry.name);
			out.writeInt(entry.color);
		}
	}

	public final void writeGrid(PacketBuffer out, Vector<Integer> grid) {
		// A null grid is written as an empty array, so the reader gets an empty Vector and not
		// null.
		int[] values = new int[grid == null ? 0 : grid.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = grid.get(i);
		}
		out.writeIntArray(values);
	}

	public final void writeCard(PacketBuffer out, Card card) {
		// Writes type, tile, exposed flag and tiles; seat and options are not sent.
		out.writeInt(card.type);
		out.writeInt(card.tile);
		out.writeBoolean(card.exposed);
		out.writeIntArray(card.tiles);
	}

	public byte[] toBytes() {
		PacketBuffer out = new PacketBuffer();
		out.writeInt(kind);
		out.writeInt(sessionId);
		out.writeInt(type);
		if (type == 1) {
			out.writeString(text);
			out.writeInt(value);
		} else if (type == 3) {
			out.writeBoolean(readyEnabled);
			out.writeBoolean(kongClaims);
			out.writeInt(tallyFactor);
			out.writeInt(pointFactor);
			out.writeInt(roundWind);
			out.writeInt(streak);
			out.writeInt(round);
			out.writeInt(hands.length);
			// For each seat only seat and score go out; tally and points stay local.
			for (HandInfo hand : hands) {
				out.writeInt(hand.seat);
				out.writeInt(hand.score);
			}
			writeCommon(out);
			// flowersEnabled comes after the session list, so a reader must read the sessions
			// before this flag.
			out.writeBoolean(flowersEnabled);
		} else if (type == 4) {
			writeCommon(out);
			writeRoom(out, room);
		} else if (type == 5) {
			// An action sends value, text and its card's type, tile and tiles, without the exposed
			// flag that writeCard adds.
			out.writeInt(value);
			out.writeString(text);
			out.writeInt(card.type);
			out.writeInt(card.tile);
			out.writeIntArray(card.tiles);
		}
		// The packet is 4 length bytes plus the body; a body of 300 bytes gets the prefix 0, 0, 1,
		// 44.
		byte[] packet = new byte[out.size + 4];
		// Resetting position makes the copies fill packet from its first byte: the length first,
		// then each chunk in order.
		out.position = 0;
		out.copyBytes(packet, ImageUtils.intToBytes(out.size));
		for (byte[] chunk : out.chunks) {
			out.copyBytes(packet, chunk);
		}
		return packet;
	}

	/**
	 * The reader must take the room in exactly this order: fixed fields, the dice and seat-wind
	 * arrays, three matrices, then count-prefixed names and ready flags, and so on down to
	 * altRules last.
	 */
	public final void writeRoom(PacketBuffer out, RoomState room) {
		out.writeInt(room.type);
		out.writeInt(room.roundWind);
		out.writeInt(room.dealerSeat);
		out.writeInt(room.streak);
		out.writeInt(room.currentSeat);
		out.writeInt(room.drawnTile);
		out.writeInt(room.flowerSeat);
		out.writeInt(room.wallSize);
		out.writeInt(room.lastDiscard);
		out.writeBoolean(room.exposedKong);
		out.writeIntArray(room.dice);
		out.writeIntArray(room.seatWinds);
		out.writeIntMatrix(room.hands);
		out.writeIntMatrix(room.flowers);
		out.writeIntMatrix(room.discards);
		out.writeInt(room.names.length);
		for (String name : room.names) {
			out.writeString(name);
		}
		out.writeInt(room.readyFlags.length);
		for (boolean flag : room.readyFlags) {
			out.writeBoolean(flag);
		}
		writeGrid(out, room.options);
		writeGrid(out, room.kongTiles);
		// Chow options go out as a count followed by one int array each.
		out.writeInt(room.chowOptions.size());
		for (int[] meld : room.chowOptions) {
			out.writeIntArray(meld);
		}
		TileBuilder table = room.scoreTable;
		out.writeInt(table.winningTile);
		out.writeInt(table.winnerWind);
		out.writeInt(table.loserWind);
		out.writeString(table.winnerName);
		out.writeString(table.loserName);
		out.writeString(table.total);
		out.writeBoolean(table.selfDrawn);
		writeGrid(out, table.hand);
		writeGrid(out, table.flowers);
		out.writeInt(table.melds.size());
		for (Card meld : table.melds) {
			writeCard(out, meld);
		}
		out.writeInt(table.items.size());
		// Each score line sends only its name and points text; the int points field is not sent.
		for (Pair pair : table.items) {
			out.writeString(pair.first);
			out.writeString(pair.second);
		}
		// Melds form a jagged table: the number of rows, then each row's own length before its
		// cards.
		out.writeInt(room.melds.length);
		for (Card[] row : room.melds) {
			out.writeInt(row.length);
			for (Card meld : row) {
				writeCard(out, meld);
			}
		}
		out.writeInt(room.players.length);
		for (PlayerInfoData player : room.players) {
			out.writeInt(player.id);
			out.writeInt(player.type);
			out.writeInt(player.color);
			out.writeBoolean(player.active);
			out.writeString(player.name);
		}
		out.writeBoolean(room.altRules);
	}
}
