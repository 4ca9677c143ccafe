package com.teldalix.daokoudai.view.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock on a 3x3 grid. Cells are numbered 0 to 8 row by row, and a drawn pattern is the
 * string of the cells it passed through, in order (for example "0125"). When the finger lifts,
 * the pattern is checked against the key: with no key set any pattern succeeds. A failed pattern
 * stays drawn in red for a second, then the grid clears.
 */
public class GestureLockLiteView extends View {

    public interface OnGestureFinishListener {
        void onGestureFinish(boolean success, String key);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
    private static final int COLOR_SELECTED = Color.parseColor("#3D7EFF");
    private static final int COLOR_ERROR = Color.parseColor("#FF4A4A");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> path = new ArrayList<>();
    private float touchX;
    private float touchY;
    private boolean drawing;
    private boolean error;
    private boolean locked;
    private String key;
    private OnGestureFinishListener listener;
    private CountDownTimer timer;

    public GestureLockLiteView(Context context) {
        super(context);
    }

    public GestureLockLiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void resetKey() {
        this.key = null;
    }

    /**
     * A locked view ignores touches.
     */
    public void setLock(boolean locked) {
        this.locked = locked;
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    /**
     * The grid is square: with wrap_content it takes the width, not all the height left, so the
     * texts below it stay on screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        return (cell % 3 + 0.5f) * cellSize() + (getWidth() - cellSize() * 3) / 2;
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize() + (getHeight() - cellSize() * 3) / 2;
    }

    private float radius() {
        return cellSize() / 4;
    }

    /**
     * The cell whose circle contains the point, or -1.
     */
    private int cellAt(float x, float y) {
        for (int cell = 0; cell < 9; cell++) {
            if (Math.hypot(x - centerX(cell), y - centerY(cell)) <= radius()) {
                return cell;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                drawing = true;
                // fall through: the first touch may already be on a cell
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(touchX, touchY);
                if (cell >= 0 && !path.contains(cell)) {
                    path.add(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                finish();
                break;
        }
        invalidate();
        return true;
    }

    private void finish() {
        if (path.isEmpty()) {
            return;
        }
        StringBuilder drawn = new StringBuilder();
        for (int cell : path) {
            drawn.append(cell);
        }
        boolean success = key == null || key.equals(drawn.toString());
        error = !success;
        timer = new CountDownTimer(success ? 300 : 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                clear();
                invalidate();
            }
        }.start();
        if (listener != null) {
            listener.onGestureFinish(success, drawn.toString());
        }
    }

    private void clear() {
        if (timer != null) {
            timer.cancel();
        }
        path.clear();
        error = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(radius() / 8);
        for (int cell = 0; cell < 9; cell++) {
            boolean selected = path.contains(cell);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(selected ? active : COLOR_NORMAL);
            canvas.drawCircle(centerX(cell), centerY(cell), radius(), paint);
            if (selected) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(cell), centerY(cell), radius() / 3, paint);
            }
        }
        paint.setColor(active);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)),
                    centerX(path.get(i)), centerY(path.get(i)), paint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
