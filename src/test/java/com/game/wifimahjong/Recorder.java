/*
 * Wraps a scene listener for tests: messages of the recorded type are stamped with their session
 * and queued for next, the rest are forwarded to the scene, and errors are only counted.
 */
package com.game.wifimahjong;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.server.Message;
import app.net.server.SceneListener;

/** Keeps the messages of the recorded type and hands every other one on to the scene. */
public class Recorder implements SceneListener {
	public final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();
	public final SceneListener scene;
	public final int type;
	public int errors;

	public Recorder(SceneListener scene, int type) {
		this.scene = scene;
		this.type = type;
	}

	@Override
	public void onMessage(Message message, int session) {
		// A null scene makes every message get queued, whatever its type.
		if (message.type == type || scene == null) {
			message.sessionId = session;
			messages.add(message);
		} else {
			scene.onMessage(message, session);
		}
	}

	@Override
	public void onError(int code) {
		errors++;
	}

	/**
	 * Returns null if no message arrives within five seconds.
	 */
	public Message next() throws InterruptedException {
		return messages.poll(5, TimeUnit.SECONDS);
	}
}
