/*
 * Exercises SimpleRecyclerView inside a plain activity, using String rows that inflate
 * simple_list_item_1, which is a bare TextView. Rows must be bound in order, and a click must
 * reach the item's listener with the item. An empty view stands in for an empty list, and
 * load-more is asked for once per reach of the end until finishLoadMore.
 */
package com.daldafen.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimpleRecyclerViewTest {

    private SimpleRecyclerView list;
    /**
     * Filled by every row's click listener, in click order; the click test reads its first entry.
     */
    private final List<Object> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SimpleRecyclerView(activity);
        activity.setContentView(list);
    }

    private List<ListItem> rows(int count) {
        List<ListItem> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ListItem<String> row = new ListItem<String>("row " + i) {
                @Override
                public int getLayoutId() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public void bindView(ViewHolder holder, int position, Context context, Object payload) {
                    ((TextView) holder.itemView).setText(getData());
                    // The item is itself the view's click listener; the click test shows that it
                    // passes the click on, together with the item, to the listener set below.
                    holder.itemView.setOnClickListener(this);
                }
            };
            row.setOnItemClickListener((view, item) -> clicked.add(item));
            rows.add(row);
        }
        return rows;
    }

    /**
     * Exact 480x800 specs give the list a fixed frame to fill with rows. Idling the main looper
     * then runs work posted during layout before anything is asserted.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    private String text(int child) {
        return ((TextView) list.getChildAt(child)).getText().toString();
    }

    @Test
    public void itemsAreBoundInOrderAndAClickReachesTheListenerWithTheItem() {
        list.setItems(rows(3));
        layout();

        assertEquals(3, list.getChildCount());
        assertEquals("row 0", text(0));
        assertEquals("row 2", text(2));

        list.getChildAt(1).performClick();
        assertEquals("row 1", ((ListItem<?>) clicked.get(0)).getData());
    }

    @Test
    public void emptyViewShowsForAnEmptyListAndGoesWhenItemsCome() {
        TextView empty = new TextView(list.getContext());
        list.setLoadEmptyView(empty);
        layout();
        // With no items, the empty view is the list's only child.
        assertSame(empty, list.getChildAt(0));

        list.setItems(rows(2));
        layout();
        assertEquals(2, list.getChildCount());
        assertEquals("row 0", text(0));
    }

    @Test
    public void loadMoreIsAskedOnceAtTheEndUntilItFinishes() {
        // A one-element array, because the anonymous listener can change its content but not a
        // local variable.
        int[] calls = {0};
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                calls[0]++;
            }
        });
        list.setItems(rows(40));
        layout();
        // Scrolling 200px through 40 rows does not reach the end, so no call is made yet.
        list.scrollBy(0, 200);
        layout();
        assertEquals(0, calls[0]);

        list.scrollBy(0, 100000);
        layout();
        // The first scroll reaches the end and the second scrolls on past it. Only one call is
        // counted, because the load has not been finished.
        list.scrollBy(0, 100);
        layout();
        assertEquals(1, calls[0]);

        // Finishing the load and appending five rows lets the next reach of the new end ask again.
        list.finishLoadMore();
        list.addItems(rows(5));
        layout();
        list.scrollBy(0, 100000);
        layout();
        assertEquals(2, calls[0]);
    }
}
