/*
 * Paint subclass that multiplies text size and stroke width by GameConfig.scale. It carries a Rect
 * and a RectF that Renderer reuses on each call, and a baseline offset for centred text.
 */
package game.view;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import game.config.GameConfig;

/**
 * 有縮放效果的畫筆類別
 *
 */
public class ScaledPaint extends Paint{
	public Rect textBounds = new Rect();
	public float baseline;
	public int centered;
	public RectF rectF = new RectF();
	
	public ScaledPaint(int color ){
		setColor(color);
		setAntiAlias(true);
	}

	public ScaledPaint(int alpha, int red, int green, int blue) {
		setAntiAlias(true);
		setARGB(alpha, red, green, blue);
	}

	public ScaledPaint(int alpha, int red, int green, int blue,
			int textSize) {
		float size = textSize * GameConfig.scale;
		setAntiAlias(true);
		setTypeface(Typeface.DEFAULT_BOLD);
		setARGB(alpha, red, green, blue);
		setTextSize(size);
		// Half of the scaled size minus the font descent, which Renderer.drawText adds to y for
		// centred text. Paints built by the other constructors leave it at 0.
		baseline = (size - this.getFontMetrics().descent) / 2.0F;
	}

	@Override
	public void setStrokeWidth(float width) {
		super.setStrokeWidth(width * GameConfig.scale);
	}
}
