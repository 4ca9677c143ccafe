/*
 * TextView whose two-argument constructor sets the typeface shared by FontLoader. The one-argument
 * constructor delegates to it, so views built in code or from layouts both get that font.
 */
package com.teldalix.daokoudai.view.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * <p>
 *     使用汉体字体的 TextView
 * </p>
 */
public class HanTiTextView extends AppCompatTextView {
    public HanTiTextView(Context context) {
        this(context, null);
    }

    public void applyTypeface(Context context) {
        Typeface hanTiTYPE = FontLoader.load(context);
        this.setTypeface(hanTiTYPE);
    }

    public HanTiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }
}
