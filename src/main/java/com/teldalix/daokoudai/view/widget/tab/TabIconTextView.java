package com.teldalix.daokoudai.view.widget.tab;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Title whose color blends between the two colors given to setup.
 */
public class TabIconTextView extends TextView {
    private int selectedColor,normalColor;

    private ArgbEvaluator colorEvaluator;
    public final void setup(String text, int selectedColor,int  normalColor,ArgbEvaluator colorEvaluator) {
        this.selectedColor=selectedColor;
        this.normalColor=normalColor;
        // A null evaluator is replaced by a new one.
        if (colorEvaluator != null) {
            this.colorEvaluator = colorEvaluator;
        } else {
            this.colorEvaluator = new ArgbEvaluator();
        }

        this.setText(text);
    }
    /**
     * setup must run first, because it sets the evaluator. Fraction 0 yields the color passed as
     * selectedColor and 1 the one passed as normalColor, as the icon's offset does: the tab strips
     * pass 0 for the current tab.
     */
    public final void setColorFraction(float fraction){
        setTextColor((Integer) colorEvaluator.evaluate(fraction, selectedColor, normalColor));
    }


    public TabIconTextView(Context context) {
        super(context);
    }

    public TabIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
