/*
 * Drives MahjongActivity under Robolectric for the tests and the launcher. Each driver builds a
 * fresh activity and records itself in last, so the next driver or an explicit release can stop
 * the previous app's socket server. Input helpers send scaled touch events, back presses and
 * dialog clicks, and each then advances the main looper so the app reacts before the next step.
 * Simulated time moves only through waitMs, while until also sleeps in real time so network
 * threads can run.
 */
package com.game.wifimahjong;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import app.net.server.SocketServer;

import game.config.GameConfig;

/** Plays the phone's part for tests and the launcher: touches, keys, dialogs, time and screenshots. */
public class AppDriver {
	/**
	 * Set by the constructor and cleared by release, so it holds at most one driver.
	 */
	static AppDriver last;
	public final MahjongActivity activity;

	public AppDriver() {
		// Must run before the activity is built, because the new app starts its own server on the
		// same port.
		release();
		activity = Robolectric.buildActivity(MahjongActivity.class).setup().get();
		last = this;
		waitMs(100);
	}

	/** Frees port 9909 from the app an earlier test started. */
	public static void release() {
		if (last != null) {
			SocketServer server = last.activity.game.server;
			// Waiting first means stop is called only after the server thread has opened its
			// socket, ended or run out of time.
			listening(server);
			server.stop();
			last = null;
		}
	}

	/** Waits until a started server listens on port 9909 or has given up (five seconds at most). */
	public static void listening(SocketServer server) {
		// 250 rounds of 20 ms give the five-second limit; the loop ends at once when no thread was
		// started or it has died.
		for (int i = 0; i < 250 && server.thread != null && server.thread.isAlive() && server.serverSocket == null; i++) {
			LockSupport.parkNanos(20_000_000L);
		}
	}

	/** Lets the app and the network threads run until the condition holds (five seconds at most). */
	public boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Each round advances the looper 20 ms and also sleeps 20 ms; after 250 rounds the
		// condition is checked one last time and that value is returned.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			waitMs(20);
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	public int scene() {
		return activity.view.sceneId;
	}

	public int state() {
		// Gives -1 when the view has no scene.
		return activity.view.scene == null ? -1 : activity.view.scene.index;
	}

	public void waitMs(long ms) {
		// Steps are 10 ms, so other values round up: 25 runs three steps, which is 30 ms.
		for (long t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Callers give design coordinates, which are scaled here to the view's pixels.
		MotionEvent e = MotionEvent.obtain(now, now, action, x * GameConfig.scale, y * GameConfig.scaleY, 0);
		activity.view.dispatchTouchEvent(e);
		e.recycle();
		waitMs(10);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(60);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(60);
	}

	public void back() {
		activity.onBackPressed();
		waitMs(60);
	}

	public AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Fills the open dialog's text field and confirms it. */
	public void type(String text) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(android.R.id.edit)).setText(text);
		ok();
	}

	public void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitMs(60);
	}

	public File shot(String name) throws Exception {
		// The view must already have a size, since createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(activity.view.getWidth(), activity.view.getHeight(), Bitmap.Config.ARGB_8888);
		activity.view.draw(new Canvas(bitmap));
		// The file goes under target relative to the working directory, and that folder must
		// exist.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
