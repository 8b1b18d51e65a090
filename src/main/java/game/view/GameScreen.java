/*
 * Base for game screens, whose subclasses must draw, update by elapsed time and react to being
 * entered and left. The pause, touch and key handlers do nothing by default.
 */
package game.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/**
 * 遊戲介面基底類別
 *
 */
public abstract class GameScreen {
	public GameBean game;

	public int index;
	
	public GameScreen(GameBean game){
		this.game = game;
	}
	 /**
	  * 繪圖
	  */
	public abstract void draw(Canvas canvas);
	/**
	 * 更新
	 */
	public abstract void update(long deltaTime);
	
	public abstract void onEnter();
	
	public abstract void onExit();
	
	public void onPause(){
	}
	
	/**
	 * 觸控
	 */
	public void onTouch(float x, float y, MotionEvent event){
	}
	
	public void onKey(int keyCode){
	}
}
