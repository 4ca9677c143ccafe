/*
 * Renders a view's current look into a new ARGB_8888 bitmap of its own size, painting white first
 * and then the view on top.
 */
package com.daldafen.image.compress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * 把控件当前的样子画成一张图（用于截图分享）。
 */
public class ScreenshotHelper {

    /**
     * 控件还没有大小时返回 null。透明的地方画成白色，分享成 jpg 时不会变黑。
     */
    public static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Memory grows with size: at 4 bytes per pixel, a 1080x1920 view costs about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
