/*
 * Draws a bitmap as a circle or a rounded rectangle by filling the shape with a paint that carries
 * a BitmapShader of the bitmap. A radius of 0 draws a circle whose diameter is the bitmap's
 * shorter side. Any other radius draws a rounded rectangle over the rect saved by setBounds, so
 * bounds must be set before draw runs.
 */
package com.daldafen.gain.image.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆角处理
 */
public class RoundedBitmapDrawable extends Drawable {

	private Bitmap bitmap;
	private Paint paint;
	private int diameter;
	private RectF rect;
	private float radius = 30f;

	public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
		this.bitmap = bitmap;
		// CLAMP repeats the edge pixels wherever the shape reaches past the bitmap. The shader
		// places the bitmap unscaled at the canvas origin.
		BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(bitmapShader);
		this.radius = radius;

		// Example: a 101x80 bitmap gives a diameter of 80.
		diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		// 半径为0时画圆形，否则画圆角矩形
		if (radius == 0.0f) {
			// The circle's center is measured from the canvas origin, not from the bounds. With
			// integer division, a diameter of 80 gives center (40,40) and radius 40.
			canvas.drawCircle(diameter/2, diameter/2, diameter/2, paint);
		} else {
			canvas.drawRoundRect(rect,radius, radius, paint);
		}
	}

	public int getIntrinsicHeight() {

		// Each intrinsic size matches the drawn shape: a square of the diameter for a circle, or
		// the full bitmap size otherwise.
		return radius == 0.0f ? diameter : bitmap.getHeight();
	}

	public int getIntrinsicWidth() {
		return radius == 0.0f ? diameter : bitmap.getWidth();
	}

	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// draw uses this rect for the rounded rectangle.
		rect = new RectF(left, top, right, bottom);
	}

	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
