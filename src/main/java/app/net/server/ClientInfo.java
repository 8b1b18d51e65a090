package app.net.server;

/** A peer's address and the slot its packets are filed under. */
public class ClientInfo {
	public String address;
	public int slot;
}
