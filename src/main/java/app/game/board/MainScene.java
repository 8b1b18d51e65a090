/*
 * Shows the title screen: each entry builds a fresh background, a title image and a blinking start
 * button, and draws them in that order so the button sits on top. A touch-down anywhere on the
 * screen, not only on the button, sets GameBean.screen to 2, and GameView's next tick then enters
 * that scene.
 */
package app.game.board;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import game.render.sprite.BlinkSprite;
import game.render.sprite.StatusIcon;
import game.view.GameScreen;

/** The title (images 4 and 5); a tap goes to the menu. */
public class MainScene extends GameScreen {
	public StatusIcon background;
	public StatusIcon title;
	public BlinkSprite startButton;

	public MainScene(GameBean game) {
		super(game);
	}

	@Override
	public void onEnter() {
		background = new StatusIcon(game);
		title = new StatusIcon(game);
		// Origins are in the 1280 x 752 design space, the same units GameView hands to onTouch.
		title.setOrigin(new int[] { 240, 120 });
		title.setFrame(2);
		startButton = new BlinkSprite(game);
		startButton.setOrigin(new int[] { 490, 520 });
		startButton.setFrame(2);
	}

	@Override
	public void draw(Canvas canvas) {
		background.draw(canvas);
		title.draw(canvas);
		startButton.draw(canvas);
	}

	@Override
	public void update(long deltaTime) {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event) {
		// Only the press counts, so one tap changes the screen once and not again on move or
		// release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			game.screen = 2;
		}
	}
}
