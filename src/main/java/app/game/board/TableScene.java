package app.game.board;

import android.graphics.Canvas;

import com.game.core.GameBean;

import game.render.sprite.StatusIcon;
import game.view.GameScreen;

/**
 * Asks for the host's address in a text dialog (handler message 8), which keeps it in
 * GameBean.hostAddress and goes to the lobby (5); an empty address is asked for again.
 */
public class TableScene extends GameScreen {
	public StatusIcon background;

	public TableScene(GameBean game) {
		super(game);
	}

	@Override
	public void onEnter() {
		background = new StatusIcon(game);
		game.handler.sendEmptyMessage(8);
	}

	@Override
	public void draw(Canvas canvas) {
		background.draw(canvas);
	}

	@Override
	public void update(long deltaTime) {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onPause() {
		game.screen = 2;
	}
}
