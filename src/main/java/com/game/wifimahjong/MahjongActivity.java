/*
 * Builds the shared GameBean, fills in its caches, sound, server, seat cache and a main-thread
 * handler routed to handleMessage, then shows the GameView. Back is handed to the current scene's
 * onPause. Scenes post handler messages 7 and 8 to open dialogs, whose buttons call back into the
 * scene or write GameBean.screen. Destroying the activity stops the server.
 */
package com.game.wifimahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.game.core.GameBean;

import app.bitmap.PaintFactory;
import app.bitmap.SoundManager;
import app.bitmap.TileDrawableCache;
import app.game.board.SeatCache;
import app.net.server.SocketServer;

/**
 * The launcher: builds the GameBean and shows the GameView that runs the scenes. Handler message
 * 7 asks whether to leave (yes calls the scene's onKey(7)); message 8 asks for the host's address.
 */
public class MahjongActivity extends Activity implements Handler.Callback {
	public GameBean game;
	public GameView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new GameBean();
		game.drawableCache = new TileDrawableCache(this);
		game.paintFactory = new PaintFactory(game);
		game.sounds = new SoundManager(this, game);
		game.server = new SocketServer();
		game.seatCache = new SeatCache();
		// Built on the main looper, so dialogs requested by the scenes are opened on the UI
		// thread.
		game.handler = new Handler(Looper.getMainLooper(), this);
		game.userName = Build.MODEL;
		// A random hue with saturation 0.6 and full value gives each player a different but bright
		// colour.
		game.userColor = Color.HSVToColor(new float[] { (float) (Math.random() * 360), 0.6f, 1f });
		view = new GameView(this, game);
		game.gameView = view;
		setContentView(view);
	}

	@Override
	public void onBackPressed() {
		// Before GameView's first tick there is no scene, so a back press does nothing.
		if (view.scene != null) {
			view.scene.onPause();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 7) {
			// Only yes acts: it calls the current scene's onKey(7); no just closes the dialog.
			new AlertDialog.Builder(this).setMessage(R.string.leave)
					.setPositiveButton(R.string.yes, (d, which) -> view.scene.onKey(7))
					.setNegativeButton(R.string.no, null).show();
		} else if (msg.what == 8) {
			EditText field = new EditText(this);
			// Without cancel, the dialog closes only through yes or no.
			field.setId(android.R.id.edit);
			field.setText(game.hostAddress);
			new AlertDialog.Builder(this).setMessage(R.string.host_address).setView(field)
					.setCancelable(false)
					.setPositiveButton(R.string.yes, (d, which) -> {
						String address = field.getText().toString().trim();
						// An empty entry posts message 8 again, which opens a new dialog.
						if (address.isEmpty()) {
							game.handler.sendEmptyMessage(8);
						} else {
							game.hostAddress = address;
							// Screen 5 is entered on GameView's next tick; no returns to the menu
							// (2).
							game.screen = 5;
						}
					}).setNegativeButton(R.string.no, (d, which) -> game.screen = 2).show();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// The server is stopped before the activity's own teardown.
		game.server.stop();
		super.onDestroy();
	}
}
