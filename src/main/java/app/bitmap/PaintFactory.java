/*
 * Builds ScaledPaint objects on demand from a fixed table of numeric ids and caches each one in a
 * SparseArray, so every later request for the same id returns the same mutable instance. Text
 * paints take a size that ScaledPaint scales by GameConfig.scale. Several ids are black stroked
 * outline paints that match a filled text paint of the same size. A caller that changes a returned
 * paint changes it for every other user of that id.
 */
package app.bitmap;

import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.SparseArray;

import com.game.core.GameBean;

import game.view.ScaledPaint;

/**
 * 畫筆產生與管理的類別
 */
public class PaintFactory {
	public SparseArray<ScaledPaint> paints = new SparseArray<ScaledPaint>();

	/**
	 * The game argument is ignored, and the cache starts empty.
	 */
	public PaintFactory(GameBean game) {
	}

	/**
	 * 產生畫筆
	 * @param paintid 畫筆 ID
	 * @return ScaledPaint 畫筆對象
	 */
	public ScaledPaint getPaint(int paintid) {
		// Ids outside 1–34 match no case, so paint stays null, null is stored and null is
		// returned. A later call for that id runs the switch again, because SparseArray.get gives
		// null for a stored null just as for a missing key.
		ScaledPaint paint = this.paints.get(paintid);
		if (paint == null) {
			switch (paintid) {
			case 1:
				paint = new ScaledPaint(255, 0, 0, 0);
				break;
			case 2:
				paint = new ScaledPaint(255, 0, 0, 0, 40);
				paint.setTextAlign(Align.RIGHT);
				break;
			case 3:
				paint = new ScaledPaint(255, 107, 165, 15);
				// centered = 1 makes Renderer.fillRect and fillRoundRect treat x,y as the centre
				// and width,height as half-extents.
				paint.centered = 1;
				break;
			case 4:
				paint = new ScaledPaint(255, 255, 255, 255, 60);
				paint.setTextAlign(Align.CENTER);
				break;
			case 5:
				paint = new ScaledPaint(255, 190, 27, 65);
				paint.centered = 1;
				break;
			case 6:
				paint = new ScaledPaint(255, 255, 255, 255, 60);
				paint.setTextAlign(Align.CENTER);
				break;
			case 7:
				paint = new ScaledPaint(155, 0, 0, 0);
				break;
			case 8:
				paint = new ScaledPaint(255, 255, 255, 255);
				break;
			case 9:
				paint = new ScaledPaint(255, 0, 0, 0, 50);
				paint.setTextAlign(Align.CENTER);
				break;
			case 10:
				paint = new ScaledPaint(255, 254, 154, 6);
				break;
			case 11:
				paint = new ScaledPaint(255, 0, 210, 255, 80);
				paint.setTextAlign(Align.LEFT);
				break;
			case 12:
				paint = new ScaledPaint(255, 255, 255, 255, 80);
				paint.setTextAlign(Align.LEFT);
				// This overwrites the constructor's white ARGB, so the result is a black outline
				// paint of text size 80. Its stroke width of 10 is then multiplied by
				// GameConfig.scale in ScaledPaint.setStrokeWidth.
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(10.0F);
				break;
			case 13:
				paint = new ScaledPaint(255, 255, 255, 255, 116);
				paint.setTextAlign(Align.CENTER);
				break;
			case 14:
				paint = new ScaledPaint(255, 0, 0, 0, 116);
				paint.setTextAlign(Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(10.0F);
				break;
			case 15:
				paint = new ScaledPaint(255, 255, 255, 255, 60);
				paint.setTextAlign(Align.CENTER);
				break;
			case 16:
				paint = new ScaledPaint(255, 0, 0, 0, 60);
				paint.setTextAlign(Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(10.0F);
				break;
			case 17:
				paint = new ScaledPaint(255, 255, 255, 255, 75);
				paint.setTextAlign(Align.CENTER);
				break;
			case 18:
				paint = new ScaledPaint(255, 0, 0, 0, 75);
				paint.setTextAlign(Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(10.0F);
				break;
			case 19:
				paint = new ScaledPaint(255, 255, 255, 255, 75);
				paint.setTextAlign(Align.LEFT);
				break;
			case 20:
				paint = new ScaledPaint(255, 0, 0, 0, 75);
				paint.setTextAlign(Align.LEFT);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(10.0F);
				break;
			case 21:
				paint = new ScaledPaint(255, 67, 67, 67);
				break;
			case 22:
				paint = new ScaledPaint(255, 201, 201, 201);
				break;
			case 23:
				paint = new ScaledPaint(255, 255, 255, 255, 50);
				paint.setTextAlign(Align.CENTER);
				break;
			case 24:
				paint = new ScaledPaint(255, 0, 0, 0, 50);
				paint.setTextAlign(Align.CENTER);
				paint.setARGB(255, 0, 0, 0);
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(5.0F);
				break;
			case 25:
				paint = new ScaledPaint(255, 0, 0, 0, 70);
				paint.setTextAlign(Align.CENTER);
				break;
			case 26:
				paint = new ScaledPaint(255, 0, 0, 0);
				break;
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
				// 透明度逐級遞減的黑色畫筆
				paint = new ScaledPaint(255-(paintid-27)*30, 0, 0, 0);
				break;
			}
			this.paints.put(paintid, paint);
		}
		return paint;
	}
}
