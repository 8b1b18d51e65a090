package common.util.pool;

import app.net.server.Message;

public class MessagePool {
	/** A new message of the given type. */
	public static Message obtain(int type) {
		Message message = new Message();
		message.type = type;
		return message;
	}
}
