package com.daldafen.tool.view.tab;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带字体颜色渐变的TextView
 *
 * 提供setTextAndColors来进行初始化状态和结束状态的设置
 * 提供setProgress(float progress)进行渐变
 *
 */
public class AlphaTextView extends AppCompatTextView {
    private int endColor;
    private int startColor;
    private ArgbEvaluator evaluator;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param text text to show
     * @param startColor text color ARGB int when progress is 1
     * @param endColor  text color ARGB int when progress is 0
     * @param evaluator evaluator to use, a new one is created when null
     */
    public final void setTextAndColors(
            String text, int startColor, int endColor, ArgbEvaluator evaluator) {
        // A non-null evaluator is kept and shared, and TabIconLayout passes one instance to all of
        // its tabs.
        this.startColor = startColor;
        this.endColor = endColor;
        if (evaluator != null) {
            this.evaluator = evaluator;
        } else {
            this.evaluator = new ArgbEvaluator();
        }
        setText(text);
    }


    /**
     * 渐变颜色
     *
     * @param progress 0-1， [0, 1]
     */
    public final void setProgress(float progress) {
        // Requires setTextAndColors first, because the evaluator is null before that. Progress 0
        // gives endColor and 1 gives startColor, and each ARGB channel is blended separately.
        Integer value = (Integer) evaluator.evaluate(progress, endColor, startColor);
        setTextColor(value);
    }
}
