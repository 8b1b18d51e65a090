/*
 * Loads 44 raw sound resources into one SoundPool at construction, mapping each to a number from 1
 * to 44. It plays a sound by number only while the game's soundEnabled flag is set. The number
 * becomes a String key, and the map value is the pool's own sound id.
 */
package app.bitmap;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.game.core.GameBean;
import com.game.wifimahjong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效管理類
 * 
 */
public class SoundManager {
	public Context context;
	public SoundPool soundPool;
	public Map<String, Integer> soundIds;
	public GameBean game;

	public SoundManager(Context context, GameBean game) {
		this.context = context;
		this.game = game;
		// At most 3 streams play at once on the music stream, and the last argument is the pool's
		// source-quality value.
		this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 5);
		this.soundIds = new HashMap<>();

		loadSound(1, R.raw.sound_dice);
		loadSound(2, R.raw.sound_draw);
		loadSound(3, R.raw.sound_flower);
		loadSound(4, R.raw.sound_chow);
		loadSound(5, R.raw.sound_pong);
		loadSound(6, R.raw.sound_kong);
		loadSound(7, R.raw.sound_hu);
		loadSound(8, R.raw.sound_ready);
		loadSound(9, R.raw.sound_drawn);
		loadSound(10, R.raw.sound_own);

		loadSound(11, R.raw.sound_01);
		loadSound(12, R.raw.sound_02);
		loadSound(13, R.raw.sound_03);
		loadSound(14, R.raw.sound_04);
		loadSound(15, R.raw.sound_05);
		loadSound(16, R.raw.sound_06);
		loadSound(17, R.raw.sound_07);
		loadSound(18, R.raw.sound_08);
		loadSound(19, R.raw.sound_09);
		loadSound(20, R.raw.sound_10);

		loadSound(21, R.raw.sound_11);
		loadSound(22, R.raw.sound_12);
		loadSound(23, R.raw.sound_13);
		loadSound(24, R.raw.sound_14);
		loadSound(25, R.raw.sound_15);
		loadSound(26, R.raw.sound_16);
		loadSound(27, R.raw.sound_17);
		loadSound(28, R.raw.sound_18);
		loadSound(29, R.raw.sound_19);
		loadSound(30, R.raw.sound_20);

		loadSound(31, R.raw.sound_21);
		loadSound(32, R.raw.sound_22);
		loadSound(33, R.raw.sound_23);
		loadSound(34, R.raw.sound_24);
		loadSound(35, R.raw.sound_25);
		loadSound(36, R.raw.sound_26);
		loadSound(37, R.raw.sound_27);
		loadSound(38, R.raw.sound_28);
		loadSound(39, R.raw.sound_29);
		loadSound(40, R.raw.sound_30);

		loadSound(41, R.raw.sound_31);
		loadSound(42, R.raw.sound_32);
		loadSound(43, R.raw.sound_33);
		loadSound(44, R.raw.sound_34);
	}

	public final void loadSound(int no, int source) {
		// SoundPool.load returns the pool's id for the sound, but loading continues
		// asynchronously, so a sound played right after construction may not be ready yet.
		int id = this.soundPool.load(this.context, source, 1);
		this.soundIds.put("" + no, id);
	}

	public void play(int no) {
		if (this.game.soundEnabled) {
			// A number with no loaded sound looks up null, and unboxing that into int throws
			// NullPointerException. The lookup only runs when sound is enabled.
			int id = this.soundIds.get("" + no);
			// Plays at full volume on both channels, with priority 0, no looping and normal rate
			// 1.0.
			this.soundPool.play(id, 1.0F, 1.0F, 0, 0, 1.0F);
		}
	}
}
