/*
 * Shows a large image fitted to the view's width by decoding only the visible part with a
 * BitmapRegionDecoder. zoom, offsetX and offsetY describe the view window in scaled-image pixels.
 * Scrolls and double taps change them, scrollImage clamps them, and onDraw turns them into a
 * source region, decodes it at a power-of-two sample size and stretches it onto the view. The last
 * decoded tile is reused while the region and sample stay the same.
 */
package com.daldafen.image.large;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.daldafen.image.large.region.RegionDecoderSource;

import java.io.IOException;

/**
 * 大图（长截图）查看：宽度铺满控件，只解码屏幕上看得见的那一块，可以拖动，双击在 1 倍和 2 倍之间切换。
 */
public class LargeImageView extends View {

    private BitmapRegionDecoder decoder;
    private int imageWidth, imageHeight;
    /** 相对“宽度铺满”的倍数 */
    private float zoom = 1f;
    /** 可见区域左上角在缩放后图片上的位置（像素） */
    private float offsetX, offsetY;

    private final Rect region = new Rect();
    private final Rect dest = new Rect();
    /**
     * options is reused for every decode, and only inSampleSize is set on it.
     */
    private final BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * tile, tileRegion and tileSample hold the last decode, which onDraw compares against to skip
     * decoding again.
     */
    private Bitmap tile;
    private final Rect tileRegion = new Rect();
    private int tileSample;

    private final GestureDetector detector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollImage(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float old = zoom;
                // Any zoom above 1 returns to 1; otherwise zoom becomes 2.
                zoom = zoom > 1f ? 1f : 2f;
                // 以双击点为中心缩放
                offsetX = (offsetX + e.getX()) * zoom / old - e.getX();
                offsetY = (offsetY + e.getY()) * zoom / old - e.getY();
                // A zero scroll only clamps the new offsets and redraws.
                scrollImage(0, 0);
                return true;
            }
        });
    }

    public void setImage(RegionDecoderSource source) {
        // The old decoder is released first. If creating the new one fails, decoder stays null and
        // onDraw shows nothing.
        if (decoder != null) {
            decoder.recycle();
        }
        try {
            decoder = source.createDecoder();
            imageWidth = decoder.getWidth();
            imageHeight = decoder.getHeight();
        } catch (IOException e) {
            e.printStackTrace();
            decoder = null;
        }
        zoom = 1f;
        offsetX = offsetY = 0;
        tile = null;
        invalidate();
    }

    /** 屏幕像素 / 图片像素 */
    private float scale() {
        // For example, a 1080 px wide view, a 720 px image and zoom 2 give a scale of 3.0.
        return getWidth() * zoom / imageWidth;
    }

    private void scrollImage(float dx, float dy) {
        if (decoder == null) {
            return;
        }
        float scale = scale();
        // Offsets are clamped to between 0 and the scaled size minus the view size. When the image
        // is smaller than the view that upper bound is negative, and the offset ends at 0.
        offsetX = Math.max(0, Math.min(imageWidth * scale - getWidth(), offsetX + dx));
        offsetY = Math.max(0, Math.min(imageHeight * scale - getHeight(), offsetY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (decoder == null || getWidth() == 0 || imageWidth == 0) {
            return;
        }
        float scale = scale();
        // The view window divided by the scale gives image pixels, truncated to ints and then cut
        // to the image.
        region.set((int) (offsetX / scale), (int) (offsetY / scale),
                (int) ((offsetX + getWidth()) / scale), (int) ((offsetY + getHeight()) / scale));
        region.intersect(0, 0, imageWidth, imageHeight);
        if (region.isEmpty()) {
            return;
        }
        int sample = 1;
        // This finds the largest power of two with scale*sample <= 1. Scale 0.3 gives 2 and scale
        // 0.2 gives 4; any scale above 0.5 decodes at full size.
        while (scale * sample * 2 <= 1f) {
            sample *= 2;
        }
        // The tile is decoded only when the region or sample changed. A scroll that moves the
        // region by even one image pixel decodes again.
        if (tile == null || sample != tileSample || !tileRegion.equals(region)) {
            options.inSampleSize = sample;
            tile = decoder.decodeRegion(region, options);
            tileRegion.set(region);
            tileSample = sample;
        }
        // decodeRegion can return null, and the frame is then skipped.
        if (tile == null) {
            return;
        }
        // dest is the region mapped back to view pixels. The tile, smaller when sampled, is
        // stretched to fill it.
        dest.set(Math.round(region.left * scale - offsetX), Math.round(region.top * scale - offsetY),
                Math.round(region.right * scale - offsetX), Math.round(region.bottom * scale - offsetY));
        canvas.drawBitmap(tile, null, dest, null);
    }
}
