/*
 * Runs a TCP listener on port 9909 that reads one length-prefixed packet per connection. It
 * decodes the packet into a Message, hands it to the listener with the client's slot, then closes
 * the connection. Clients are keyed by host address and get a slot from findOrAddClient. Outgoing
 * messages are not written here: they are stored in tasks as one Task per session id, under the
 * Worker's lock, which also guards clients. start launches the accept loop and a Worker thread.
 * stop ends the loop by closing the server socket, then clears the three maps.
 */
package app.net.server;

import android.util.Log;
import android.util.SparseArray;

import app.game.board.Card;
import app.game.board.HandInfo;
import app.game.board.Pair;
import app.game.board.PlayerInfoData;
import app.game.board.RoomState;
import app.game.board.TileBuilder;
import base.support.utils.ImageUtils;
import game.view.PacketBuffer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class SocketServer implements Runnable {
    /**
     * broadcast uses each session's id as the key into clients.
     */
    public SparseArray<Entry> sessions = new SparseArray<>();
    /**
     * Keyed by slot number; each entry remembers the host address it was made for.
     */
    public SparseArray<ClientInfo> clients = new SparseArray<>();
    public boolean running;
    public Thread thread;
    public ServerSocket serverSocket;
    public Worker worker;
    /**
     * At most one pending Task per session id, since SparseArray.put replaces an earlier entry
     * still held there.
     */
    public SparseArray<Task> tasks = new SparseArray<>();
    public SceneListener listener;

    /**
     * One Message object is reused, with sessionId set per session before queuing; a session whose
     * id has no client entry gets nothing.
     */
    public void broadcast(Message message) {
        for (int i = 0; i < sessions.size(); i++) {
            message.sessionId = sessions.valueAt(i).id;
            this.queueTask(message);
        }
    }

    /**
     * Sends to session 1 only.
     */
    public void submit(Message message) {
        message.sessionId = 1;
        this.queueTask(message);
    }

    /**
     * worker must already be set, because its lock is taken before the client lookup.
     */
    public void queueTask(Message message) {
        ReentrantLock lock = this.worker.lock;
        lock.lock();

        try {
            int i = message.sessionId;
            ClientInfo clientInfo = this.clients.get(i);
            if (clientInfo != null) {
                Task task = new Task(clientInfo, message);
                this.tasks.put(i, task);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * An existing entry is returned when the host address matches. That search runs without the
     * lock; only the insertion takes it.
     */
    public final ClientInfo findOrAddClient(Socket socket) {
        String host = socket.getInetAddress().getHostAddress();

        int i;
        ClientInfo clientInfo;
        for (i = 0; i < this.clients.size(); i++) {
            clientInfo = this.clients.valueAt(i);
            if (clientInfo.address.equals(host)) {
                return clientInfo;
            }
        }

        // new hosts take the first free slot from 2 upwards
        i = 2;

        // Slots 0 and 1 are never handed out here; e.g. with 2 and 3 taken, a new host gets 4.
        while (i >= 0 && this.clients.get(i) != null) {
            i++;
        }

        clientInfo = new ClientInfo();
        clientInfo.address = host;
        clientInfo.slot = i;
        ReentrantLock lock = this.worker.lock;
        lock.lock();
        try {
            this.clients.put(i, clientInfo);
        } finally {
            lock.unlock();
        }
        return clientInfo;
    }

    /**
     * Reads a 4-byte length, then that many body bytes, and decodes kind, session id and type. The
     * rest of the layout depends on type: 1 is text and value, 3 is settings and scores, 4 is a
     * full room snapshot, 5 is value, text and card. Any other type fills only the header. A
     * non-positive or missing length gives kind 0 and reads nothing more.
     */
    public final Message readPacket(BufferedInputStream in) throws IOException {
        Message message = new Message();
        byte[] lenBuf = readBody(in, 4);
        // If the stream ends before four bytes arrive, the length counts as 0.
        int packetLen = lenBuf.length < 4 ? 0 : ImageUtils.bytesToInt(lenBuf, 0);
        if (packetLen > 0) {
            byte[] dataBuf = readBody(in, packetLen);
            // The body's byte length bounds every element count read below.
            int limit = dataBuf.length;
            PacketBuffer packetBuffer = new PacketBuffer(dataBuf);

            message.kind = packetBuffer.readInt();
            message.sessionId = packetBuffer.readInt();
            message.type = packetBuffer.readInt();
            if (message.type == 1) {
                message.text = packetBuffer.readString();
                message.value = packetBuffer.readInt();
            } else if (message.type == 3) {
                message.readyEnabled = packetBuffer.readBoolean();
                message.kongClaims = packetBuffer.readBoolean();
                message.tallyFactor = packetBuffer.readInt();
                message.pointFactor = packetBuffer.readInt();
                message.roundWind = packetBuffer.readInt();
                message.streak = packetBuffer.readInt();
                message.round = packetBuffer.readInt();

                // readCount rejects this before it sizes an array; the IOException drops the
                // connection in run.
                int handCount = readCount(packetBuffer, limit);
                message.hands = new HandInfo[handCount];
                for (int i = 0; i < handCount; i++) {
                    message.hands[i] = new HandInfo();
                    message.hands[i].seat = packetBuffer.readInt();
                    message.hands[i].score = packetBuffer.readInt();
                }

                message.readCommon(packetBuffer);

                try {
                    message.flowersEnabled = packetBuffer.readBoolean();
                } catch (ArrayIndexOutOfBoundsException e) {
                    // trailing field may be absent
                }

            } else if (message.type == 4) {
                message.readCommon(packetBuffer);

                // Snapshot fields are read in a fixed order that the sender must follow exactly;
                // one shifted field misreads everything after it.
                message.room = new RoomState();
                message.room.type = packetBuffer.readInt();
                message.room.roundWind = packetBuffer.readInt();
                message.room.dealerSeat = packetBuffer.readInt();
                message.room.streak = packetBuffer.readInt();
                message.room.currentSeat = packetBuffer.readInt();
                message.room.drawnTile = packetBuffer.readInt();
                message.room.flowerSeat = packetBuffer.readInt();
                message.room.wallSize = packetBuffer.readInt();
                message.room.lastDiscard = packetBuffer.readInt();
                message.room.exposedKong = packetBuffer.readBoolean();
                message.room.dice = packetBuffer.readIntArray();
                message.room.seatWinds = packetBuffer.readIntArray();
                message.room.hands = packetBuffer.readIntMatrix();
                message.room.flowers = packetBuffer.readIntMatrix();
                message.room.discards = packetBuffer.readIntMatrix();
                int count = readCount(packetBuffer, limit);
                String[] names = new String[count];
                for (int i = 0; i < count; i++) {
                    names[i] = packetBuffer.readString();
                }

                message.room.names = names;

                count = readCount(packetBuffer, limit);
                boolean[] flags = new boolean[count];
                for (int i = 0; i < count; i++) {
                    flags[i] = packetBuffer.readBoolean();
                }

                message.room.readyFlags = flags;
                message.room.options = message.readGrid(packetBuffer);
                message.room.kongTiles = message.readGrid(packetBuffer);

                count = readCount(packetBuffer, limit);
                Vector chowOptions = new Vector();
                for (int i = 0; i < count; i++) {
                    int[] meld = packetBuffer.readIntArray();
                    chowOptions.add(meld);
                }

                message.room.chowOptions = chowOptions;

                // Score table: single values first, then the hand and flower grids, meld groups
                // and label pairs.
                TileBuilder table = new TileBuilder();
                table.winningTile = packetBuffer.readInt();
                table.winnerWind = packetBuffer.readInt();
                table.loserWind = packetBuffer.readInt();
                table.winnerName = packetBuffer.readString();
                table.loserName = packetBuffer.readString();
                table.total = packetBuffer.readString();
                table.selfDrawn = packetBuffer.readBoolean();
                table.hand = message.readGrid(packetBuffer);
                table.flowers = message.readGrid(packetBuffer);

                Vector<Card> groups = new Vector<>();
                count = readCount(packetBuffer, limit);
                for (int i = 0; i < count; i++) {
                    Card group = new Card();
                    group.type = packetBuffer.readInt();
                    group.tile = packetBuffer.readInt();
                    group.exposed = packetBuffer.readBoolean();
                    group.tiles = packetBuffer.readIntArray();
                    groups.add(group);
                }

                table.melds = groups;

                count = readCount(packetBuffer, limit);
                Vector<Pair> pairs = new Vector<>();
                for (int i = 0; i < count; i++) {
                    Pair pair = new Pair();
                    pair.first = packetBuffer.readString();
                    pair.second = packetBuffer.readString();
                    pairs.add(pair);
                }

                table.items = pairs;
                message.room.scoreTable = table;
                count = readCount(packetBuffer, limit);
                // Nested: an outer count, then for each entry its own count and cards.
                Card[][] melds = new Card[count][];

                for (int i = 0; i < count; i++) {
                    int meldCount = readCount(packetBuffer, limit);
                    melds[i] = new Card[meldCount];
                    for (int j = 0; j < meldCount; j++) {
                        melds[i][j] = new Card();
                        melds[i][j].type = packetBuffer.readInt();
                        melds[i][j].tile = packetBuffer.readInt();
                        melds[i][j].exposed = packetBuffer.readBoolean();
                        melds[i][j].tiles = packetBuffer.readIntArray();
                    }
                }

                message.room.melds = melds;

                count = readCount(packetBuffer, limit);
                PlayerInfoData[] players = new PlayerInfoData[count];
                for (int i = 0; i < count; i++) {
                    PlayerInfoData player = new PlayerInfoData();
                    player.id = packetBuffer.readInt();
                    player.type = packetBuffer.readInt();
                    player.color = packetBuffer.readInt();
                    player.active = packetBuffer.readBoolean();
                    player.name = packetBuffer.readString();
                    players[i] = player;
                }

                message.room.players = players;

                try {
                    message.room.altRules = packetBuffer.readBoolean();
                } catch (ArrayIndexOutOfBoundsException e) {
                    // trailing field may be absent
                }
            } else if (message.type == 5) {
                message.value = packetBuffer.readInt();
                message.text = packetBuffer.readString();
                message.card = new Card();
                message.card.type = packetBuffer.readInt();
                message.card.tile = packetBuffer.readInt();
                message.card.tiles = packetBuffer.readIntArray();
            }
        } else {
            message.kind = 0;
        }

        return message;
    }

    /**
     * read may return fewer bytes than asked, hence the loop; it stops at end of stream, so the
     * result can be shorter than length. Example: length 20000 arrives in pieces of at most 8192.
     */
    private static byte[] readBody(BufferedInputStream in, int length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                break;
            }
            bytes.write(chunk, 0, n);
            remaining -= n;
        }
        return bytes.toByteArray();
    }

    /**
     * Any count below 0 or above limit throws IOException instead of sizing an array.
     */
    private static int readCount(PacketBuffer packetBuffer, int limit) throws IOException {
        int count = packetBuffer.readInt();
        if (count < 0 || count > limit) {
            throw new IOException("invalid element count: " + count);
        }
        return count;
    }

    /**
     * Closing the server socket makes a blocked accept throw; run catches that, finds running
     * false and exits. The worker is told to stop through active before the maps are cleared.
     */
    public void stop() {
        if (this.running) {
            this.running = false;

            try {
                if (this.serverSocket != null) {
                    this.serverSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.v("TEST", "stop e:" + e);
            }
        }

        if (this.worker != null) {
            this.worker.active = false;
        }

        // Without a worker a new local lock is used, so the clearing path is the same either way.
        ReentrantLock lock = this.worker != null ? this.worker.lock : new ReentrantLock();
        lock.lock();
        try {
            this.sessions.clear();
            this.clients.clear();
            this.tasks.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run() {
        BufferedInputStream in = null;
        DataOutputStream out = null;
        Socket socket = null;
        this.serverSocket = null;

        try {
            // On failure serverSocket stays null, so the listener gets onError(0) and the loop
            // below exits at once.
            this.serverSocket = new ServerSocket(9909);
        } catch (IOException e) {
            Log.v("TEST", "serverSocket e:" + e.toString());
            this.listener.onError(0);
        }

        while (this.running) {
            if (this.serverSocket == null) {
                break;
            }

            socket = null;
            in = null;
            out = null;

            // One connection per pass. Success closes and breaks session; IOException or
            // RuntimeException breaks ioError, closes in the block after it and continues.
            session:
            {
                // stays true only when an Error leaves the try block
                boolean unhandled = false;

                ioError:
                {
                    try {
                        // Set before accept, so an Error thrown anywhere in this try leaves it
                        // true; finally then closes the streams and the Error leaves run, ending
                        // the thread.
                        unhandled = true;
                        socket = this.serverSocket.accept();
                        in = new BufferedInputStream(socket.getInputStream());
                        out = new DataOutputStream(socket.getOutputStream());
                        ClientInfo clientInfo = this.findOrAddClient(socket);
                        Message message = this.readPacket(in);
                        // The slot comes from the sender's address, not from the session id in the
                        // packet.
                        this.listener.onMessage(message, clientInfo.slot);
                        unhandled = false;
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        Log.v("TEST", "run e:" + e.toString());
                        unhandled = false;
                        break ioError;
                    } finally {
                        if (unhandled) {
                            try {
                                if (in != null) {
                                    in.close();
                                }

                                if (out != null) {
                                    out.close();
                                }

                                if (socket != null) {
                                    socket.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Normal path: close this connection and leave the session block to accept the
                    // next one.
                    try {
                        if (in != null) {
                            in.close();
                        }

                        if (out != null) {
                            out.close();
                        }

                        if (socket != null) {
                            socket.close();
                        }
                        break session;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break session;
                    }
                }

                // Reached only through break ioError, after a failed accept, read or dispatch.
                try {
                    if (in != null) {
                        in.close();
                    }

                    if (out != null) {
                        out.close();
                    }

                    if (socket != null) {
                        socket.close();
                    }
                    continue;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * running is set before the thread starts, so its loop's first check passes; the Worker is
     * assigned only after that thread is already running.
     */
    public final void start() {
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
        this.worker = new Worker(this);
        (new Thread(this.worker)).start();
    }
}
