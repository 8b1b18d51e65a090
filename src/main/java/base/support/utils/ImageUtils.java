package base.support.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import game.config.GameConfig;

/**
 * Byte and drawing helpers shared by the packet code and the renderers.
 */
public class ImageUtils {
	/** Reads a big-endian int from four bytes starting at offset. */
	public static int bytesToInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
				| ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
	}

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/** x and y are design units, width and height are pixels. */
	public static void drawDrawable(Canvas canvas, Drawable d, int x, int y, int width, int height) {
		int left = (int) (x * GameConfig.scale);
		int top = (int) (y * GameConfig.scaleY);
		d.setBounds(left, top, left + width, top + height);
		d.draw(canvas);
	}
}
