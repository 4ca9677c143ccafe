// Stand-in for Jay-Goo RangeSeekBar 2.0.x (not served): RangeSeekBar, a track with two draggable thumbs and their values written above them.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f, max = 100f;
    private float left = 0f, right = 100f;
    private DecimalFormat indicatorFormat = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    private boolean draggingLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Sets the bounds and pulls both values inside them. */
    public void setRange(float min, float max) {
        // Here max equal to min is accepted, and both thumbs then sit at the track start; the
        // library's setRange throws IllegalArgumentException when max is not greater than min.
        this.min = min;
        this.max = max;
        setValue(left, right);
    }

    public void setValue(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
        invalidate();
    }

    /** DecimalFormat pattern of the values shown above the thumbs, e.g. "0.0". */
    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float trackStart() {
        return getPaddingLeft() + dp(12);
    }

    private float trackWidth() {
        return getWidth() - getPaddingRight() - dp(12) - trackStart();
    }

    private float toX(float value) {
        return max == min ? trackStart() : trackStart() + (value - min) / (max - min) * trackWidth();
    }

    private float toValue(float x) {
        return clamp(min + (x - trackStart()) / trackWidth() * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) dp(56) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - dp(16);
        paint.setStrokeWidth(dp(3));
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, paint);
        paint.setColor(0xFF4BB7F1);
        canvas.drawLine(toX(left), y, toX(right), y, paint);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float value : new float[]{left, right}) {
            paint.setColor(0xFF4BB7F1);
            canvas.drawCircle(toX(value), y, dp(10), paint);
            paint.setColor(0xFF666666);
            canvas.drawText(indicatorFormat.format(value), toX(value), y - dp(16), paint);
        }
    }

    /** The thumb nearer to the touch follows the finger; a thumb cannot pass the other one. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(value - left) < Math.abs(value - right) || (left == right && value < left);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                // fall through: the touched thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    left = Math.min(value, right);
                } else {
                    right = Math.max(value, left);
                }
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                break;
        }
        return true;
    }
}
