/*
 * Draws the menu with two buttons that share one 300 x 120 hit box, built fresh on each entry. A
 * press inside a button writes the next scene number into GameBean.screen, and GameView switches
 * on its next tick. Back sets 1, the title.
 */
package app.game.board;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import game.render.sprite.BlinkSprite;
import game.render.sprite.StateSprite;
import game.render.sprite.StatusIcon;
import game.view.GameScreen;

/** The menu: create (image 9) hosts a game, join (image 10) joins one; back goes to the title. */
public class PlayScene extends GameScreen {
	public StatusIcon background;
	public BlinkSprite createButton;
	public StateSprite joinButton;

	public PlayScene(GameBean game) {
		super(game);
	}

	@Override
	public void onEnter() {
		// Both buttons share these bounds, so their hit areas are the same size and differ only by
		// origin.
		int[] bounds = { 0, 0, 300, 120 };
		background = new StatusIcon(game);
		createButton = new BlinkSprite(game);
		createButton.setOrigin(new int[] { 300, 300 });
		createButton.setSourceBounds(bounds);
		createButton.setFrame(5);
		joinButton = new StateSprite(game);
		joinButton.setOrigin(new int[] { 680, 300 });
		joinButton.setSourceBounds(bounds);
		joinButton.setFrame(3);
	}

	@Override
	public void draw(Canvas canvas) {
		background.draw(canvas);
		createButton.draw(canvas);
		joinButton.draw(canvas);
	}

	@Override
	public void update(long deltaTime) {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onPause() {
		// MahjongActivity.onBackPressed calls this, so back returns to scene 1.
		game.screen = 1;
	}

	@Override
	public void onTouch(float x, float y, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The touch point is already divided by the scale, so it is compared in design units;
			// create is tested first and wins if the areas ever overlap.
			if (createButton.contains((int) x, (int) y)) {
				game.screen = 3;
			} else if (joinButton.contains((int) x, (int) y)) {
				game.screen = 4;
			}
		}
	}
}
