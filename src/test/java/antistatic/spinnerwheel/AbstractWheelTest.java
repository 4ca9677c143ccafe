/*
 * Drives a vertical wheel of five items and records every change and scroll start or finish in one
 * list. Each test can then assert both the final item and the exact order of the callbacks.
 */
package antistatic.spinnerwheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.teldalix.daokoudai.adapter.wheel.WheelArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wheel popups (address, account-open area) pick an item by setCurrentItem and by dragging. */
@RunWith(RobolectricTestRunner.class)
public class AbstractWheelTest {

    private WheelVerticalView wheel;
    /**
     * Both listeners write to this list, so it shows where change events fall between started and
     * finished.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelVerticalView(activity);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(new WheelArrayAdapter<>(activity, new String[]{"北京", "天津", "河北", "山西", "辽宁"}, null));
        wheel.addChangingListener((w, oldValue, newValue) -> events.add("changed " + oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(AbstractWheel w) {
                events.add("finished " + w.getCurrentItem());
            }
        });
        activity.setContentView(wheel);
        // The width is fixed at 300 and the height is left unspecified, so the wheel picks its own
        // height; x = 150 in touch is the middle of that width.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
    }

    private void touch(int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 150, y, 0);
        wheel.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void setCurrentItemFiresChangedOnlyForANewItemInRange() {
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(2);
        // Index 5 is one past the last of the five items, so this call leaves item 2 in place and
        // fires nothing. The repeated call with 2 also fires nothing, because 2 is already
        // current.
        wheel.setCurrentItem(5);

        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("changed 0>2"), events);
    }

    @Test
    public void draggingUpTwoItemsSelectsTheSecondNextItemBetweenStartedAndFinished() {
        int item = wheel.getMeasuredHeight() / 5;
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 400 - item);
        // Ends two and a third items above the start. Each item passed fires one change, 0>1 and
        // then 1>2, and the extra third does not reach item 3.
        touch(MotionEvent.ACTION_MOVE, 400 - 2 * item - item / 3f);
        touch(MotionEvent.ACTION_UP, 400 - 2 * item - item / 3f);

        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("started", "changed 0>1", "changed 1>2", "finished 2"), events);
    }

    @Test
    public void aDragPastTheLastItemStopsAtIt() {
        int item = wheel.getMeasuredHeight() / 5;
        touch(MotionEvent.ACTION_DOWN, 900);
        // Eight items up from item 0 would be index 8, past the last index 4. The wheel stops at 4
        // rather than going on.
        touch(MotionEvent.ACTION_MOVE, 900 - 8 * item);
        touch(MotionEvent.ACTION_UP, 900 - 8 * item);

        assertEquals(4, wheel.getCurrentItem());
        assertEquals("finished 4", events.get(events.size() - 1));
    }
}
