/*
 * Sets up the network session and shows values from incoming messages, moving through states held
 * in the inherited index field. onEnter builds every sprite. State 0 in onExit registers this
 * scene as listener, starts the server and sends a type 1 message. Type 3 messages refresh the
 * displays and move state 1 to 2, type 2 gives state 3, and type 4 loads a room and gives state 6.
 * Key 7 sends a type 2 message and leaves through states 4 and 5. States 5 and 6 wait for
 * countdownView to reach frame 2 before changing game.screen.
 */
package app.game.board;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import app.net.server.ClientInfo;
import app.net.server.Message;
import app.net.server.SceneListener;
import app.net.server.SocketServer;
import common.util.pool.MessagePool;
import game.config.GameConstants;
import game.render.sprite.BlinkSprite;
import game.render.sprite.FadeOverlay;
import game.render.sprite.OrbitSprite;
import game.render.sprite.ScrollList;
import game.render.sprite.StateSprite;
import game.render.sprite.StatusIcon;
import game.render.sprite.TextSprite;
import game.render.sprite.ValueDisplay;
import game.view.GameScreen;

public class MahjongScene extends GameScreen implements SceneListener {
	public OrbitSprite tipView;
	public StateSprite[] handViews;
	public SocketServer netClient;
	public BlinkSprite discardButton;
	public BlinkSprite pongButton;
	public BlinkSprite okButton;
	public BlinkSprite cancelButton;
	public BlinkSprite claimButton;
	public TextSprite wallView;
	public TextSprite[] discardViews;
	public FadeOverlay countdownView;
	public ValueDisplay handTileView;
	public ValueDisplay handTileView2;
	public ValueDisplay roundView;
	public ValueDisplay handTileView3;
	public ValueDisplay handTileView4;
	public ValueDisplay handTileView5;
	public ValueDisplay handTileView6;
	public ValueDisplay scoreView;
	public ValueDisplay timeView;
	/**
	 * Counts onExit calls made in state 4; once it reaches 5, the next call starts the leaving
	 * fade.
	 */
	public int waitTicks;
	public StatusIcon rulesView;
	public ScrollList tableView;

	/**
	 * Sprites are built in onEnter, not here, so the listener and drawing methods need onEnter to
	 * have run.
	 */
	public MahjongScene(GameBean gameData) {
		super(gameData);
	}

	@Override
	public void onMessage(Message msg, int session) {
		// Each toggle display shows frame 1 when its flag is on and frame 2 when it is off; the
		// numbers go into the value displays.
		if (msg.type == 3) {
			if (msg.readyEnabled) {
				handTileView.setFrame(1);
			} else {
				handTileView.setFrame(2);
			}
			if (msg.kongClaims) {
				handTileView2.setFrame(1);
			} else {
				handTileView2.setFrame(2);
			}
			if (msg.flowersEnabled) {
				roundView.setFrame(1);
			} else {
				roundView.setFrame(2);
			}
			handTileView5.setValue(msg.tallyFactor);
			handTileView6.setValue(msg.pointFactor);
			scoreView.index = msg.roundWind;
			wallView.text = msg.streak + "";
			timeView.index = msg.round;
			// msg.hands must have at least as many entries as handViews, which is four, and no
			// more than discardViews.
			for (int i = 0; i < msg.hands.length; i++) {
				discardViews[i].text = msg.hands[i].label();
			}
			for (int i = 0; i < handViews.length; i++) {
				handViews[i].setFrame(GameConstants.HAND_VIEW_FRAMES[msg.hands[i].seat]);
			}
			tableView.items = msg.sessions;
			tableView.updateScrollRange();
			// Only the first type 3 after the join message moves state 1 to 2; later ones just
			// refresh the displays.
			if (index == 1) {
				tipView.setFrame(0);
				index = 2;
			}
		} else if (msg.type == 2) {
			// Type 2 moves to state 3 from any state, and in that state a touch or pause starts
			// leaving.
			tipView.setFrame(2);
			index = 3;
		} else if (msg.type == 4 && index != 4 && index != 5) {
			// States 4 and 5 are leaving, so a game that starts meanwhile does not pull the
			// scene into it.
			netClient.sessions = msg.sessions;
			// The cache restarts with this room as entry 0 and count 1.
			RoomState myGame = msg.room;
			SeatCache gameCache = game.seatCache;
			gameCache.stepIndex = 0;
			gameCache.count = 0;
			gameCache.phase = 0;
			gameCache.states.clear();
			gameCache.states.put(gameCache.count, myGame);
			gameCache.count++;
			// Sets the fade to frame 1 as on the leaving paths; state 6 then waits in onExit for
			// frame 2.
			countdownView.setFrame(1);
			index = 6;
		}
	}

	@Override
	public void onEnter() {
		int[][] pos = GameConstants.DISCARD_POSITIONS;
		GameBean gameData = game;
		// netClient is the shared server from game data, which onExit registers with later.
		netClient = gameData.server;
		rulesView = new StatusIcon(gameData);
		tableView = new ScrollList(gameData);
		tableView.setBounds(GameConstants.TABLE_AREA, 112);
		tableView.setFrame(1);
		tipView = new OrbitSprite(gameData);
		tipView.setOrigin(GameConstants.TIP_POS);
		discardButton = new BlinkSprite(gameData);
		discardButton.setOrigin(GameConstants.DISCARD_BUTTON_POS);
		discardButton.setFrame(16);
		pongButton = new BlinkSprite(gameData);
		pongButton.setOrigin(GameConstants.PONG_BUTTON_POS);
		pongButton.setFrame(17);
		handTileView = new ValueDisplay(gameData);
		handTileView.setOrigin(GameConstants.HAND_TILE_POS);
		handTileView.setFrame(1);
		handTileView2 = new ValueDisplay(gameData);
		handTileView2.setOrigin(GameConstants.HAND_TILE_POS_2);
		handTileView2.setFrame(1);
		handTileView3 = new ValueDisplay(gameData);
		handTileView3.setOrigin(GameConstants.HAND_TILE_POS_3);
		handTileView3.setFrame(4);
		handTileView4 = new ValueDisplay(gameData);
		handTileView4.setOrigin(GameConstants.HAND_TILE_POS_4);
		handTileView4.setFrame(5);
		handTileView5 = new ValueDisplay(gameData);
		handTileView5.setOrigin(GameConstants.HAND_TILE_POS_5);
		handTileView5.setFrame(6);
		handTileView6 = new ValueDisplay(gameData);
		handTileView6.setOrigin(GameConstants.HAND_TILE_POS_6);
		handTileView6.setFrame(6);
		okButton = new BlinkSprite(gameData);
		okButton.setOrigin(GameConstants.OK_BUTTON_POS);
		okButton.setFrame(18);
		cancelButton = new BlinkSprite(gameData);
		cancelButton.setOrigin(GameConstants.CANCEL_BUTTON_POS);
		cancelButton.setFrame(19);
		scoreView = new ValueDisplay(gameData);
		scoreView.setOrigin(GameConstants.SCORE_POS);
		scoreView.setFrame(7);
		timeView = new ValueDisplay(gameData);
		timeView.setOrigin(GameConstants.TIME_POS);
		timeView.setFrame(8);

		// Four hand views, matching the four entries onMessage reads from msg.hands.
		handViews = new StateSprite[4];
		for (int i = 0; i < handViews.length; i++) {
			handViews[i] = new StateSprite(gameData);
			handViews[i].setOrigin(GameConstants.HAND_VIEW_POSITIONS[i]);
			handViews[i].setFrame(GameConstants.HAND_VIEW_FRAMES[i]);
		}

		// One text sprite per discard position, which also bounds how many hands a type 3 message
		// may label.
		discardViews = new TextSprite[pos.length];
		for (int i = 0; i < discardViews.length; i++) {
			discardViews[i] = new TextSprite(gameData);
			discardViews[i].setOrigin(pos[i]);
			discardViews[i].setFrame(1);
		}

		wallView = new TextSprite(gameData);
		wallView.setOrigin(GameConstants.WALL_POS);
		wallView.setFrame(1);

		claimButton = new BlinkSprite(gameData);
		claimButton.setOrigin(GameConstants.CLAIM_BUTTON_POS);
		claimButton.setFrame(21);

		roundView = new ValueDisplay(gameData);
		roundView.setOrigin(GameConstants.ROUND_POS);
		roundView.setFrame(1);

		countdownView = new FadeOverlay(gameData);
		countdownView.setFrame(3);
	}

	@Override
	public void onPause() {
		// In state 3, pausing starts leaving as a touch does. Outside states 4 and 5 it posts
		// message 7 to the game handler, and during leaving it does nothing.
		if (index == 3) {
			countdownView.setFrame(1);
			index = 5;
		} else if (index != 4 && index != 5) {
			this.game.handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onKey(int key) {
		// Key 7 tells the server with a type 2 message and enters state 4, whose waitTicks delay
		// comes before the fade.
		if (key == 7) {
			tipView.setFrame(1);
			netClient.submit(MessagePool.obtain(2));
			index = 4;
		}
	}

	@Override
	public void onExit() {
		// State 0 runs once. This scene becomes the listener and client 1 is registered before
		// start(), then a type 1 message carries the player's name and colour.
		if (index == 0) {
			netClient.listener = this;
			ClientInfo info = new ClientInfo();
			info.address = game.hostAddress;
			info.slot = 1;
			netClient.clients.put(1, info);
			netClient.start();
			Message msg = MessagePool.obtain(1);
			msg.text = game.userName;
			msg.value = game.userColor;
			netClient.submit(msg);
			tipView.setFrame(3);
			index = 1;
		} else if (index == 4) {
			// Five calls pass in state 4 before the fade starts.
			if (waitTicks < 5) {
				++waitTicks;
			} else {
				countdownView.setFrame(1);
				index = 5;
			}
		} else if (index==5) {
			// The server is stopped only once the fade reports frame 2, then screen 2 is selected.
			if (countdownView.frameIndex == 2) {
				netClient.stop();
				game.screen = 2;
			}
		} else if (index==6) {
			// Entered from a type 4 message; switches to screen 7 once the fade reaches frame 2,
			// leaving the server running.
			if (countdownView.frameIndex == 2) {
				game.screen = 7;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Painted in order, so tipView and then countdownView end up above all other sprites.
		rulesView.draw(canvas);
		tableView.draw(canvas);
		discardButton.draw(canvas);
		pongButton.draw(canvas);
		handTileView.drawDisplay(canvas);
		handTileView2.drawDisplay(canvas);
		handTileView3.drawDisplay(canvas);
		handTileView4.drawDisplay(canvas);
		handTileView5.drawDisplay(canvas);
		handTileView6.drawDisplay(canvas);
		okButton.draw(canvas);
		wallView.draw(canvas);
		cancelButton.draw(canvas);
		scoreView.drawDisplay(canvas);
		timeView.drawDisplay(canvas);
		claimButton.draw(canvas);
		roundView.drawDisplay(canvas);
		for (int i = 0; i < discardViews.length; i++) {
			discardViews[i].draw(canvas);
		}
		for (StateSprite handView : handViews) {
			handView.draw(canvas);
		}
		tipView.draw(canvas);
		countdownView.draw(canvas);
	}

	@Override
	public void onTouch(float loc_x, float loc_y, MotionEvent event) {
		// Only a press in state 3 counts; moves and releases are ignored.
		if (index == 3 && event.getAction() == MotionEvent.ACTION_DOWN) {
			countdownView.setFrame(1);
			index = 5;
		}
	}

	/**
	 * Session errors leave the state and sprites as they are.
	 */
	@Override
	public void onError(int session) {}

	/**
	 * Advances the tip animation and the fade, whose frame onExit polls in states 5 and 6.
	 */
	@Override
	public void update(long updateCounter) {
		tipView.update();
		countdownView.updateFade(updateCounter);
	}

}
