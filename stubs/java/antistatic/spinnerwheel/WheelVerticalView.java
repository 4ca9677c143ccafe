// Stand-in for android-spinnerwheel (not served): WheelVerticalView, a vertical wheel drawing its items' views with the current one in the middle.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelVerticalView extends AbstractWheel {
    private final Paint divider = new Paint();
    private View[] itemViews = new View[0];

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        divider.setColor(0xFFCCCCCC);
    }

    /** The view of item index, reused per slot and measured to the wheel's width. */
    private View itemView(int index, int width) {
        int slots = visibleItems + 2;
        if (itemViews.length != slots) {
            itemViews = new View[slots];
        }
        int slot = index % slots;
        View view = viewAdapter.getItem(index, itemViews[slot], null);
        itemViews[slot] = view;
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected int getItemSize() {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || getWidth() == 0) {
            return 0;
        }
        return itemView(0, getWidth()).getMeasuredHeight();
    }

    @Override
    protected float getMotionEventPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int itemHeight = viewAdapter == null || viewAdapter.getItemsCount() == 0
                ? (int) (40 * getResources().getDisplayMetrics().density)
                : itemView(0, width).getMeasuredHeight();
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemSize();
        if (itemHeight == 0) {
            return;
        }
        float middleTop = (getHeight() - itemHeight) / 2f;
        int reach = visibleItems / 2 + 1;
        for (int i = -reach; i <= reach; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= viewAdapter.getItemsCount()) {
                continue;
            }
            canvas.save();
            canvas.translate(0, middleTop + i * itemHeight + scrollOffset);
            itemView(index, getWidth()).draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, middleTop, getWidth(), middleTop, divider);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, divider);
    }
}
