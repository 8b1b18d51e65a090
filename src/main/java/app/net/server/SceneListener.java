package app.net.server;

/** Receives what SocketServer reads; the scene on screen registers itself. */
public interface SceneListener {
	void onMessage(Message message, int session);

	void onError(int code);
}
