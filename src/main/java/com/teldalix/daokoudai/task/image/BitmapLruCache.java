/*
 * An LRU cache of bitmaps whose size limit is counted in bytes.
 */
package com.teldalix.daokoudai.task.image;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    /**
     * Bytes per entry, so maxSize from ImageLoader.computeCacheSize acts as a byte budget.
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return ImageLoader.getBitmapSize(value);
    }

    public void putBitmap(String key, Bitmap value) {
        put(key, value);
    }

}
