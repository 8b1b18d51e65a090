package com.game.wifimahjong;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.core.GameBean;

import app.bitmap.SceneManager;
import game.config.GameConfig;
import game.view.GameScreen;

/**
 * Runs the scenes: each tick updates the scene, steps its state machine (onExit) and redraws it;
 * a change of GameBean.screen enters the new scene afresh.
 */
public class GameView extends View implements Handler.Callback {
	public static final int TICK_MS = 30;
	public GameBean game;
	public SceneManager sceneManager;
	public GameScreen scene;
	public int sceneId;
	/** Message 1 ticks the loop, message 3 starts it again after stopLoop(). */
	public Handler handler = new Handler(Looper.getMainLooper(), this);
	public boolean running;
	public long lastTick;

	public GameView(Context context, GameBean game) {
		super(context);
		this.game = game;
		this.sceneManager = new SceneManager(game);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		GameConfig.screenWidth = w;
		GameConfig.screenHeight = h;
		GameConfig.scale = GameConfig.scaleX = w / 1280f;
		GameConfig.scaleY = GameConfig.defaultScaleX = h / 752f;
		startLoop();
	}

	public void startLoop() {
		if (!running) {
			running = true;
			lastTick = SystemClock.uptimeMillis();
			handler.sendEmptyMessage(1);
		}
	}

	/** Stops ticking the current scene; entering the next scene starts the loop again. */
	public void stopLoop() {
		running = false;
		handler.removeMessages(1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			tick();
		} else if (msg.what == 3) {
			startLoop();
		}
		return true;
	}

	public final void tick() {
		if (scene == null) {
			enter(game.screen);
		}
		long now = SystemClock.uptimeMillis();
		scene.update(now - lastTick);
		lastTick = now;
		scene.onExit();
		if (game.screen != sceneId) {
			enter(game.screen);
		}
		invalidate();
		if (running) {
			handler.sendEmptyMessageDelayed(1, TICK_MS);
		}
	}

	public final void enter(int id) {
		sceneManager.scenes.remove(sceneId);
		sceneId = id;
		scene = sceneManager.getScene(id);
		scene.onEnter();
		running = false;
		startLoop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (scene != null) {
			scene.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scene != null) {
			scene.onTouch(event.getX() / GameConfig.scale, event.getY() / GameConfig.scaleY, event);
		}
		return true;
	}
}
