/*
 * Draws images, rectangles and text onto an Android Canvas. It scales layout coordinates by
 * GameConfig.scale horizontally and GameConfig.scaleY vertically, and takes drawables and paints
 * from the GameBean's caches. It also holds sprite state: setSourceBounds stores a hit box
 * relative to the origin, setOrigin moves that origin, and contains tests a point against both.
 * setSourceBounds must be called before contains, which reads hitBounds.
 */
package game.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.game.core.GameBean;

import app.bitmap.PaintFactory;
import app.bitmap.TileDrawableCache;

import game.config.GameConfig;

import base.support.utils.ImageUtils;

public class Renderer {

	public TileDrawableCache drawables;
	public PaintFactory paints;
	public int[] sourceBounds = {};
	public int[] hitBounds;
	public float scale = 1.0F;
	public int originX;
	public int originY;
	public int elapsed;
	public int frameIndex;
	
	public Renderer(GameBean game){
		this.drawables = game.drawableCache;
		this.paints = game.paintFactory;
		
	}
	
	public void drawImage(Canvas canvas, int imgId, int x, int y){
		Drawable d = this.drawables.getDrawable(imgId);
		// Draws at the drawable's intrinsic size, and x and y are passed on here without scaling.
		ImageUtils.drawDrawable(canvas,d, x, y, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}
	
	public void drawImageAlpha(Canvas canvas, int imgId, int x, int y,int alpha){
		Drawable d = this.drawables.getDrawable(imgId);
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		d.setAlpha(alpha);
		ImageUtils.drawDrawable(canvas,d, x, y, w, h);
		// Alpha is set back to 255 afterwards, so a later draw of the same Drawable object is
		// opaque whatever its alpha was before.
		d.setAlpha(255);
		
	}
	
	public void drawImageScaled(Canvas canvas, int imgId, int x, int y, int width, int height){
		Drawable d = this.drawables.getDrawable(imgId);
		ImageUtils.drawDrawable(canvas,d, x, y, (int)(width * GameConfig.scale) ,(int)(height * GameConfig.scaleY));
	}
	
	public void fillRect(Canvas canvas, float x, float y, float width,
			float height, ScaledPaint paint) {

		x *=GameConfig.scale;
		y *=GameConfig.scaleY;
		width *=GameConfig.scale;
		height *=GameConfig.scaleY;
		
		int centered = paint.centered;
		canvas.save();
		// With a centered paint, x=100, y=50, width=20 and height=10 at scale 1 fill from 80,40 to
		// 120,60, a 40×20 box.
		if (centered == 1) {
			canvas.drawRect(x - width, y - height,
					x + width, y + height, paint);
		} else {
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		canvas.restore();
	}
	
	public void clipRect(Canvas canvas ,int x,int y,int width,int height){
		
		float fx = x*GameConfig.scale;
		float fy = y*GameConfig.scaleY;
		float fwidth = width*GameConfig.scale;
		float fheight = height*GameConfig.scaleY;
		
		// 呼叫者須自行 canvas.restore()
		canvas.save();
		canvas.clipRect(fx, fy, fx+fwidth, fy+fheight);
	}
	
	public void fillRoundRect(Canvas canvas, int x, int y, int width,
			int height, ScaledPaint paint) {
		
		
		float fx = x*GameConfig.scale;
		float fy = y*GameConfig.scaleY;
		float fwidth = width*GameConfig.scale;
		float fheight = height*GameConfig.scaleY;
		
		// Reuses the paint's own RectF, so its contents are overwritten on every call made with
		// that paint.
		RectF rectf = paint.rectF;
		if(paint.centered == 1){
			 rectf.set(fx - fwidth, fy - fheight, fx + fwidth, fy + fheight);
		}else{
			 rectf.set(fx , fy , fx + fwidth, fy + fheight);
		}
		// The corner radius is capped by the shorter scaled side, so width 40 and height 3 at
		// scale 1 give radius 3 instead of 5.
		float fround = GameConfig.cornerRadius;
		
		if(fwidth > fheight){
			if(fround > fheight){
				fround = fheight;
			}
		}else if(fround > fwidth){
			fround = fwidth;
		}
		canvas.save();
		canvas.drawRoundRect(rectf, fround, fround, paint);
		canvas.restore();
	}
	
	public void drawText(Canvas canvas,String text , int x, int y, ScaledPaint paint){
		
		if (text == null) {
               Log.v( "TEST", "drawText == null" );
           } else if ( paint == null ) {
               Log.v( "TEST", "paint==null" );
           } else {
               float x2 = x * GameConfig.scale ;
               float y2 = y * GameConfig.scaleY;
               // Centred text moves down by the paint's baseline offset, so y falls near the
               // middle of the text. Other alignments measure the text and shift it so that x,y
               // becomes the top-left of its bounds. textBounds.top is negative above the
               // baseline, so a top of -40 moves y down by 40.
               if (paint.getTextAlign() == Paint.Align.CENTER) {
                   y2 += paint.baseline;
               } else {
                   paint.getTextBounds(text, 0, text.length(), paint.textBounds);
                   x2 -= paint.textBounds.left;
                   y2 -= paint.textBounds.top;
               }

               canvas.save();
               canvas.drawText(text, x2, y2, paint);
               canvas.restore();
           }
	}
	
	/** Draws the sprite; the base draws nothing. */
	public void draw(Canvas canvas) {
	}

	public ScaledPaint getPaint(int paintId) {
		return this.paints.getPaint(paintId);
	}
	
	public void setOrigin(int[] originXY) {
		originX = originXY[0];
		originY = originXY[1];
	}
	
	public void setFrame(int frameId) {
		// Changing frame restarts the elapsed counter at 0.
		elapsed = 0;
		frameIndex = frameId;
	}
	
	public boolean contains(int x, int y) {
		// hitBounds 依序為相對於原點的左、上、右、下
		int x1 = hitBounds[0] + originX;
		int y1 = hitBounds[1] + originY;
		int x2 = hitBounds[2] + originX;
		int y2 = hitBounds[3] + originY;
		
		// The comparisons are strict, so a point on an edge counts as outside.
		return x > x1 && x < x2 && y > y1 && y < y2; 
	}
	
	public void setSourceBounds(int[] sourceBounds) {
		this.sourceBounds = new int[sourceBounds.length];
		for (int i = 0; i < sourceBounds.length; i++) {
			this.sourceBounds[i] = sourceBounds[i];
		}
		float scale = this.scale;
		this.hitBounds = new int[this.sourceBounds.length];
		for (int i = 0; i < hitBounds.length; i++) {
			// Scales by this Renderer's scale field, not by GameConfig, and the int cast
			// truncates, so {0,0,50,30} at scale 1.5 becomes {0,0,75,45}.
			hitBounds[i] = (int) (this.sourceBounds[i] * scale);
		}
	}
	
}
