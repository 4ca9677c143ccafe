// Stand-in for android-spinnerwheel (not served): AbstractWheel, a scroll wheel of items; setCurrentItem and touch scrolling change the current item and fire the listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public abstract class AbstractWheel extends View {
    protected WheelViewAdapter viewAdapter;
    protected int currentItem;
    protected int visibleItems = 5;
    /** Distance the items are dragged from the current one, in pixels along the wheel. */
    protected float scrollOffset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };
    private float lastPosition;
    private boolean scrolling;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of one item along the wheel, in pixels. */
    protected abstract int getItemSize();

    /** Position of the touch along the wheel. */
    protected abstract float getMotionEventPosition(MotionEvent event);

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects index if the adapter has it; listeners hear of it when it differs from the current item. */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Dragging moves the items; each item length passed makes the next or previous item current. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || getItemSize() <= 0) {
            return false;
        }
        float position = getMotionEventPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPosition = position;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += position - lastPosition;
                lastPosition = position;
                scrollBy(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap to the item nearest to the middle.
                scrollBy(getItemSize() / 2f);
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    /** Turns whole item lengths of scrollOffset (less slack) into item changes, within the items. */
    private void scrollBy(float slack) {
        int steps = (int) ((Math.abs(scrollOffset) + slack) / getItemSize()) * (scrollOffset > 0 ? -1 : 1);
        int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps));
        scrollOffset += (target - currentItem) * getItemSize();
        setCurrentItem(target);
        invalidate();
    }
}
