/*
 * Lazily creates game screens by numeric id, passing each the shared GameBean, and caches them in
 * a SparseArray so a screen keeps its state between visits.
 */
package app.bitmap;

import android.util.SparseArray;

import com.game.core.GameBean;

import app.game.board.GameBoard;
import app.game.board.MahjongScene;
import app.game.board.MainScene;
import app.game.board.PlayScene;
import app.game.board.ReadyScene;
import app.game.board.StageScene;
import app.game.board.TableScene;

import game.view.GameScreen;

/**
 * 場景的管理類
 * 
 */
public class SceneManager {
	public SparseArray<GameScreen> scenes;
	public GameBean game;
	public SceneManager(GameBean game) {
		this.game = game;
		this.scenes = new SparseArray<GameScreen>();
	}
	/**
	 * 取得Scene對象，未建立時先建立並快取
	 */
	public GameScreen getScene(int screenid) {
		GameScreen scene = this.scenes.get(screenid);
		if (scene == null) {
			// Ids 1–7 map to fixed scene classes. Any other id gets a new PlayScene cached under
			// that id, so id 9 and id 2 yield two separate PlayScene instances.
			switch (screenid) {
			case 1:
				scene = new MainScene(this.game);
				break;
			case 2:
				scene = new PlayScene(this.game);
				break;
			case 3:
				scene = new ReadyScene(this.game);
				break;
			case 4:
				scene = new TableScene(this.game);
				break;
			case 5:
				scene = new MahjongScene(this.game);
				break;
			case 6:
				scene = new GameBoard(this.game);
				break;
			case 7:
				scene = new StageScene(this.game);
				break;
			default:
				scene = new PlayScene(this.game);
				break;
			}
			this.scenes.put(screenid, scene);
		}
		return scene;
	}

}
