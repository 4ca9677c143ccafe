/*
 * Full-screen overlay that draws a colored heat spot over each matched view. On creation a
 * background thread builds a blue-to-red palette, a radial alpha mask and one tinted bitmap per
 * percent from 0 to 100, while a handler task calls refreshViews every 15 ms. Each pass turns the
 * traveler's items into ImageViews whose color and opacity come from their count relative to the
 * largest count in the configs, lays them over visible views, and removes overlays not marked in
 * that pass.
 */
package com.growingio.android.sdk.circle.heatmap;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.circle.FloatViewContainer;
import com.growingio.android.sdk.collection.AppState;
import com.growingio.android.sdk.models.HeatMapData;
import com.growingio.android.sdk.utils.HandlerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HeatMapView extends FloatViewContainer {
    private final int maxPercent = 100;
    /**
     * Side of the square heat bitmap in pixels; radius is half of it so the gradient fills the
     * square.
     */
    private final int bitmapSize = 150;
    private final int halfSize = this.bitmapSize / 2;
    private final int radius = this.bitmapSize / 2;
    private final int paletteSize = 256;
    /**
     * Upper limit on a spot's alpha, so no spot is fully opaque.
     */
    private final int maxAlpha = 200;
    private final int refreshDelay = 15;
    private ArrayList<HeatMapItem> items = new ArrayList<HeatMapItem>();
    private ArrayList<HeatMapItem> visibleItems = new ArrayList<HeatMapItem>();
    private Context context;
    private int[] palette;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    private Bitmap radialBitmap;
    private HeatMapData[] configs;
    /**
     * Largest item count over all current configs; 0 when there are none.
     */
    private int maxValue;
    /**
     * Image views currently added to this container, scanned at the end of each pass to remove
     * stale ones.
     */
    private ArrayList<View> viewList = new ArrayList<View>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HeatMapView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Builds the palette, the radial bitmap and the cached heat bitmaps.
     */
    private Runnable refreshWorker = new Runnable() {
        public void run() {
            buildPalette();
            buildRadialBitmap();
            // Until this loop finishes, bitmapFor can return null, and refreshViews simply tries
            // that item again on a later pass.
            for (int i = 0; i <= 100; i++) {
                cacheBitmap(i);
            }
        }
    };

    public void clearNodes() {
        this.configs  = new HeatMapData[0];
        this.items.clear();
    }

    private void computeMaxValue() {
        this.maxValue = 0;
        for (int i = 0, ii = this.configs.length; i < ii; i++) {
            HeatMapData config = this.configs[i];
            for (HeatMapData.Item result : config.getItems()) {
                int count = result.getCount();
                if (count > this.maxValue) {
                    this.maxValue = count;
                }
            }
        }
    }

    final void buildPalette() {
        // Draws a 256-pixel gradient line and reads it back, so palette[i] is the color for alpha
        // i: blue up to a quarter of the way, then green and yellow, reaching red at the end.
        final int size = this.paletteSize;
        Bitmap bitmap = Bitmap.createBitmap(size, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        final int blue = Color.BLUE;
        final int green = Color.GREEN;
        final int yellow = Color.YELLOW;
        final int red = Color.RED;
        paint.setShader(new LinearGradient(0, 0.0f, size, 1.0f, new int[]{blue, green, yellow, red}, new float[]{0.25f, 0.55f, 0.85f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawLine(0.0f, 0.0f, size, 1.0f, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        this.palette = new int[size];
        bitmap.getPixels(this.palette, 0, size, 0, 0, size, 1);
    }

    final void buildRadialBitmap() {
        // Opaque in the inner 15% of the radius and fading to transparent at the edge; only the
        // alpha of this mask is used later, as the palette index.
        final int opaque = 0xff000000;
        final int transparent = 0x00000000;
        RadialGradient gradient = new RadialGradient(this.radius, this.radius, this.radius, new int[]{opaque, opaque, transparent}, new float[]{0.0f, 0.15f, 1.0f}, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(gradient);
        RectF oval = new RectF(0.0f, 0.0f, this.bitmapSize, this.bitmapSize);
        this.radialBitmap = Bitmap.createBitmap(this.bitmapSize, this.bitmapSize, Bitmap.Config.ARGB_8888);
        new Canvas(radialBitmap).drawOval(oval, paint);
    }

    Runnable refreshTask = new Runnable() {
        public void run() {
            refreshViews();
            // Reposts itself, so refreshViews runs about every 15 ms for the life of the view.
            HandlerUtil.postDelayed(this, (long) refreshDelay);
        }
    };

    private void removeItem(View view) {
        this.viewList.remove(view);
        this.removeView(view);
    }
    final void refreshViews() {
        visibleItems.clear();
        visibleItems.addAll(this.items);

        // Views not tagged with this pass's token are stale and get removed below.
        Object token = new Object();
        for (int i = 0, ii = visibleItems.size(); i < ii; i++) {
            HeatMapItem item = visibleItems.get(i);
            // An item gets its ImageView once its percent's bitmap is cached; if the bitmap is not
            // ready yet, the next pass tries again.
            if (item.imageView == null) {
                Bitmap bitmap = bitmapFor(item);
                if (bitmap != null) {
                    item.createImage(this.context, bitmap);
                    addItem(item.imageView);
                }
            }
            // Re-adds an image that an earlier pass removed, such as when its target view was
            // hidden and later shown again.
            if (item.imageView != null && item.imageView.getParent() == null) {
                addItem(item.imageView);
            }
            // Only images over visible views are marked, so the rest are removed below in the same
            // pass.
            if (item.imageView != null && item.isVisible()) {
                item.updateLayout();
                item.imageView.setTag(84159249, token);
            }
        }

        for (int i = 0, ii = this.viewList.size(); i < ii; i++) {
            View view = this.viewList.get(i);
            if (view.getTag(84159249) != token) {
                removeItem(view);
                // Stepping i and ii back after a removal keeps the index on the element that
                // shifted into the removed slot.
                i--;
                ii--;
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        this.setBackgroundColor(0x33000000);
        new Thread(this.refreshWorker).start();
        HandlerUtil.postDelayed(this.refreshTask, 15L);
    }

    /**
     * Hide.
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    private void cacheBitmap(int percent) {
        // The alpha factor grows linearly from 0.4 at 0% to 1.0 at 100%; 50% gives 0.4 + 0.5 × 0.6
        // = 0.7.
        float alpha = (0.4f + (percent / (float) this.maxPercent) * 0.6f);
        if (!bitmapCache.containsKey(percent)) {
            Bitmap bitmap = applyAlpha(Bitmap.createBitmap(this.radialBitmap), alpha);
            synchronized (this.bitmapCache) {
                this.bitmapCache.put(percent, bitmap);
            }
        }
    }

    private void addItem(View view) {
        this.viewList.add(view);
        this.addView(view);
    }

    /**
     * Sets items.
     *
     * @param items the items
     */
    public void setItems(ArrayList<HeatMapItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * Show.
     */
    public void show() {
        this.setVisibility(VISIBLE);
    }

    /**
     * Sets data.
     *
     * @param configs the data
     */
    public void setConfigs(HeatMapData[] configs) {
        this.configs = configs;
        this.computeMaxValue();
        // Empty data also leaves maxValue at 0, so every item falls back to 50%.
        if (configs.length == 0) {
            Toast.makeText(AppState.getInstance().getForegroundActivity(), "当前页面尚无热图数据", Toast.LENGTH_SHORT).show();
        }
    }

    private int percentOf(int count) {
        // With no counts, every item maps to 50%, the middle of the cache.
        if (this.maxValue == 0) return 50;
        // Integer division rounds down: a count of 7 against a maximum of 20 gives 700 / 20 = 35.
        return count * this.maxPercent / this.maxValue;
    }

    private Bitmap bitmapFor(HeatMapItem item) {
        int percent = percentOf(item.count);
        synchronized (this.bitmapCache) {
            return this.bitmapCache.get(percent);
        }
    }

    private Bitmap applyAlpha(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int count = width * height;
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < count; i++) {
            // The mask alpha is scaled by ratio; the unscaled-by-limit value picks the palette
            // color and the clamped one becomes the pixel's alpha. Mask alpha 255 at ratio 0.7
            // gives 178, under 200, so alpha 178 with palette[178]; at ratio 1.0 it gives 255, so
            // alpha 200 with the red end.
            int alpha = (int) (((pixels[i] >> 24) & 0xff) * ratio);
            int clampedAlpha = alpha > this.maxAlpha ? this.maxAlpha : alpha;
            pixels[i] = (clampedAlpha << 24) | (this.palette[alpha] & 0x00ffffff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
