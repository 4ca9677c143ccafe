/*
 * Decodes bitmaps from a resource id or a file path and shrinks them to save memory, using a
 * power-of-two sample rate taken from the image bounds. Each decode method first reads only the
 * bounds, passes them to calculateInSampleSize, then decodes the pixels with that rate. If the
 * decode runs out of memory, it retries at fixed sample rates of 4 and then 8. Failures are
 * caught, and the method returns null instead of throwing.
 */
package com.daldafen.gain.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片处理工具类
 */
public class ImageUtils {

	/**
	 * 作用：计算采样率
	 * 根据加载目标的尺寸获得合适的采样率，以降低所需内存。
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 原始图片的宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		// A rate of 1 means full size, and it stays 1 when the image already fits inside the
		// requested box.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// 取原始宽高的一半
			final int heightRatio = height / 2;
			// Example: a 4000x3000 image with a 500x500 target gives halves 2000 and 1500. The
			// loop moves 1→2→4, then stops because 1500/4=375 is not above 500, so the image
			// decodes at 1000x750.
			final int widthRatio = width / 2;
			// 取2的幂作为inSampleSize的值，保证一半宽高缩放后仍都大于目标的宽和高。
			while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
				// The loop stops as soon as either halved side would reach the target, so both
				// decoded sides stay at or above the requested size.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * 作用：解码资源图片
	 */
	public static Bitmap decodeResource(Context context, int resId, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			try {
				if (context == null) {
					throw new NullPointerException("context不能为空");
				}
				if (TextUtils.isEmpty(String.valueOf(resId))) {
					throw new NullPointerException("drawableId不能为空");
				}
				// A zero width or height means there is no target, so the image is decoded at full
				// size.
				if (reqWidth == 0 || reqHeight == 0) {
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				} else {
					// 首先，我们把inJustDecodeBounds设为true来解码图片。
					// 注意，此时decodeResource()返回的Bitmap对象是等于null
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(context.getResources(), resId, options);

					// Calculate inSampleSize
					options.inSampleSize =
							calculateInSampleSize(options, reqWidth, reqHeight);

					// Decode bitmap with inSampleSize set
					options.inJustDecodeBounds = false;
					// inJustDecodeBounds was cleared just above, so this second call returns real
					// pixels at the computed rate.
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// The fallback ignores the requested size and uses rate 4, then rate 8. If rate 8
				// also runs out of memory, the outer Throwable catch leaves the bitmap null.
				try {
					BitmapFactory.Options op1 = new BitmapFactory.Options();
					op1.inSampleSize = 4;
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId, op1);
				} catch (OutOfMemoryError e1) {
					BitmapFactory.Options op2 = new BitmapFactory.Options();
					op2.inSampleSize = 8;
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId, op2);
				}
			}
		} catch (Throwable e) {

		}
		// The result is null when the context is null, when decoding fails, or when every attempt
		// runs out of memory.
		return bitmap;
	}

	/**
	 * 作用：解码本地图片
	 */
	public static Bitmap decodeFile(String filePath, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		try {
			try {
				if (TextUtils.isEmpty(filePath)) {
					throw new NullPointerException("filePath不能为空");
				}
				// As with resources, a zero width or height skips sampling and decodes at full
				// size.
				if (reqWidth == 0 || reqHeight == 0) {
					bitmap = BitmapFactory.decodeFile(filePath);
				} else {
					// 首先，我们把inJustDecodeBounds设为true来解码图片。
					// 注意，此时decodeFile()返回的Bitmap对象是等于null
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);

					// Calculate inSampleSize
					options.inSampleSize =
							calculateInSampleSize(options, reqWidth, reqHeight);

					// Decode bitmap with inSampleSize set
					options.inJustDecodeBounds = false;
					// This is the second pass, with bounds-only mode off and the computed
					// inSampleSize applied.
					bitmap = BitmapFactory.decodeFile(filePath, options);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				try {
					BitmapFactory.Options op1 = new BitmapFactory.Options();
					op1.inSampleSize = 4;
					bitmap = BitmapFactory.decodeFile(filePath, op1);
				} catch (OutOfMemoryError e1) {
					BitmapFactory.Options op2 = new BitmapFactory.Options();
					op2.inSampleSize = 8;
					bitmap = BitmapFactory.decodeFile(filePath, op2);
				}
			}
		} catch (Throwable e) {

		}
		return bitmap;
	}
}
