/*
 * Drains the server's task queue on its own thread: each pass copies all queued tasks under the
 * lock, clears the queue, sends the copies after releasing it and sleeps 20 ms. The loop ends when
 * active turns false or the thread is interrupted while it sleeps.
 */
package app.net.server;

import android.util.Log;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sends the server's queued tasks, one TCP connection per packet to the peer's port 9909.
 */
public class Worker implements Runnable {
	public ReentrantLock lock = new ReentrantLock();
	public boolean active = true;
	public SocketServer server;

	public Worker(SocketServer server) {
		this.server = server;
	}

	@Override
	public void run() {
		while (active) {
			Vector<Task> batch = new Vector<Task>();
			lock.lock();
			try {
				for (int i = 0; i < server.tasks.size(); i++) {
					batch.add(server.tasks.valueAt(i));
				}
				// Copy and clear happen under one lock, so no task added in between is lost or
				// sent twice.
				server.tasks.clear();
			} finally {
				lock.unlock();
			}
			// Sending happens outside the lock, so a slow connect does not hold it.
			for (Task task : batch) {
				send(task);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public final void send(Task task) {
		// Each packet gets its own connection, with up to 3000 ms to connect, closed afterwards; a
		// failure is only logged and the task is not retried.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(task.client.address, 9909), 3000);
			OutputStream out = socket.getOutputStream();
			out.write(task.message.toBytes());
			out.flush();
		} catch (Exception e) {
			Log.v("TEST", "send e:" + e);
		}
	}
}
