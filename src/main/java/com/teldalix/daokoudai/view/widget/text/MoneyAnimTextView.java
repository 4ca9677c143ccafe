package com.teldalix.daokoudai.view.widget.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Shows prefix + number + postfix. With animation on, the number counts from the start to the
 * end of the range; with it off, the end is shown at once. The number keeps the end value's
 * decimals.
 */
public class MoneyAnimTextView extends TextView {

    private String prefix = "";
    private String postfix = "";
    private boolean enableAnim = true;
    private ValueAnimator animator;

    public MoneyAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrefixString(String prefix) {
        this.prefix = prefix;
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    public void setNumberRange(String from, String to) {
        if (animator != null) {
            animator.cancel();
        }
        if (!enableAnim) {
            setText(prefix + to + postfix);
            return;
        }
        final BigDecimal end = new BigDecimal(to);
        animator = ValueAnimator.ofFloat(Float.parseFloat(from), end.floatValue());
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A float holds about seven digits, so the last frame shows the end value itself.
                BigDecimal value = animation.getAnimatedFraction() >= 1f ? end
                        : new BigDecimal((Float) animation.getAnimatedValue()).setScale(end.scale(), BigDecimal.ROUND_HALF_UP);
                setText(prefix + value.toPlainString() + postfix);
            }
        });
        animator.start();
    }
}
