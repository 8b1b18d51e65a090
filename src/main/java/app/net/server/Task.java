package app.net.server;

/** One message waiting to be sent to one peer. */
public class Task {
	public ClientInfo client;
	public Message message;

	public Task(ClientInfo client, Message message) {
		this.client = client;
		this.message = message;
	}
}
