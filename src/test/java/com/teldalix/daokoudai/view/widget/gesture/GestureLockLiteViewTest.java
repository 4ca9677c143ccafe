/*
 * Tests the gesture lock view by laying it out at 300 by 300 px and sending it touch events that
 * trace paths through its nine cells. The finish listener appends the success flag and key to
 * finished, so each test compares the whole sequence of results. draw turns cell numbers into
 * coordinates and adds a move at each midpoint, so the path passes between cells as a finger
 * would.
 */
package com.teldalix.daokoudai.view.widget.gesture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gesture lock turns a finger path over the 3x3 cells into the cell string it checks. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockLiteViewTest {

    private GestureLockLiteView view;
    private final List<String> finished = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new GestureLockLiteView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnGestureFinishListener((success, key) -> finished.add(success + " " + key));
    }

    /** Draws through the given cells (0 to 8, row by row; cell centres 100 px apart), with moves between them. */
    private void draw(int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Column is the cell index mod 3 and row is the index divided by 3, so cell 5 has its
            // centre at (250, 150).
            float x = 50 + 100 * (cells[i] % 3);
            float y = 50 + 100 * (cells[i] / 3);
            if (i > 0) {
                float px = 50 + 100 * (cells[i - 1] % 3);
                float py = 50 + 100 * (cells[i - 1] / 3);
                // Sends a move halfway between the previous cell and this one before reaching this
                // one.
                send(MotionEvent.ACTION_MOVE, (px + x) / 2, (py + y) / 2, t);
            }
            send(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, t);
        }
        // Lifting at the last cell's centre ends the gesture and fires the listener.
        send(MotionEvent.ACTION_UP, 50 + 100 * (cells[cells.length - 1] % 3), 50 + 100 * (cells[cells.length - 1] / 3), t);
    }

    private void send(int action, float x, float y, long t) {
        // All events share one time t; only the action tells down, move and up apart.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theGridIsSquareAndLeavesTheRestOfTheScreenToTheTips() {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // With width exactly 480 and height at most 800, the view measures as high as it is wide.
        assertEquals(480, view.getMeasuredHeight());
    }

    @Test
    public void aDrawnPathIsTheOrderOfTheCellsItCrossesEachOnce() {
        // The path returns to cell 1 at the end, but the key holds each cell once, in the order
        // first crossed: 01254.
        draw(0, 1, 2, 5, 4, 1);
        assertEquals(List.of("true 01254"), finished);
    }

    @Test
    public void withAKeyOnlyTheSamePathSucceedsAndALockedViewIgnoresTouches() {
        // With a key set, 012 fails and 0125 succeeds. Once the view is locked, the third drawing
        // adds nothing to finished.
        view.setKey("0125");
        draw(0, 1, 2);
        draw(0, 1, 2, 5);
        view.setLock(true);
        draw(0, 1, 2, 5);

        assertEquals(List.of("false 012", "true 0125"), finished);
    }
}
