/*
 * Loads the typeface from the asset fonts/hanti.ttc on the first call and caches it in a static
 * field, so later calls reuse that Typeface.
 */
package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.graphics.Typeface;

/**
 * description: 载入汉体字体
 */
public class FontLoader {
    static Typeface typeface = null;
    static String fontPath = "fonts/hanti.ttc";

    /**
     * 初始化字体，返回字体对象
     */
    public static Typeface load(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
        return typeface;
    }
}
