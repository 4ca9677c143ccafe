/*
 * A row of equal-width tabs built from a ViewPager's pages. Each tab shows an icon and a title
 * that switch at once between a normal and a selected look, with no fading. setViewPager creates a
 * fresh internal page listener, attaches it and inflates one tab per page. Page selection swaps
 * every tab's icon resource and text color and sets its selected state, and tab clicks move the
 * pager. Each pager event is also passed on to an optional outside listener after this layout's
 * own handling.
 */
package com.daldafen.tool.view.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TabNavigationLayout extends LinearLayout {
    int normalColor;
    int selectedColor;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;
    /**
     * Null whenever no pager with an adapter is attached; a new instance is made for each
     * attachment.
     */
    private PageChangeListener internalPageChangeListener;
    private View[] tabViews;

    private int currentPosition;
    private int lastPosition;
    private int iconId;
    private int textId;


    /**
     * 序列化icon资源id
     * [正常状态][选择状态]
     */
    private int[][] iconResources;

    /**
     * 每个tab的titles;
     */
    private String[] titles;
    private int tabLayoutRes;


    public TabNavigationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The outside listener gets each pager event after this layout handles it; null stops
     * forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Tabs are cleared before the old listener is detached. A null pager, or one without an
        // adapter, leaves the row empty.
        removeAllViews();
        if (this.viewPager != null && internalPageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
            internalPageChangeListener = null;
        }
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            internalPageChangeListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabs();
        }
    }

    public TabNavigationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs, defStyle);
    }

    private void initLayout(Context context, AttributeSet attrs, int defStyle) {
    }

    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        // Tab count is the adapter's count at this call. titles and iconResources need that many
        // entries, with index 0 for normal and 1 for selected.
        tabViews = new View[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView =
                    LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
            tabViews[i] = tabView;
            final ImageView imageView = (ImageView) tabView.findViewById(iconId);
            final TextView textView = (TextView) tabView.findViewById(textId);
            textView.setText(titles[i]);
            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }

            final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Zero width with weight 1 splits the row evenly.
            lp.width = 0;
            lp.weight = 1;

            tabView.setOnClickListener(tabClickListener);
            addView(tabView);
            // Every tab gets an explicit look, so the current page's tab starts selected and all
            // others start normal.
            if (i == viewPager.getCurrentItem()) {
                imageView.setImageResource(iconResources[i][1]);
                textView.setTextColor(selectedColor);
                tabView.setSelected(true);
            } else {
                imageView.setImageResource(iconResources[i][0]);
                textView.setTextColor(normalColor);
                tabView.setSelected(false);
            }
        }
    }

    /**
     * invalidate
     *
     * @param position 开始位置
     */
    private void onPageOffset(int position, float positionOffset) {
        // Records the left page index and requests a redraw. lastPosition follows it once a scroll
        // settles at offset 0.
        this.currentPosition = position;
        if (positionOffset == 0 && lastPosition != currentPosition) {
            lastPosition = currentPosition;
        }
        invalidate();
    }

    /**
     * TabClickListener 自定义
     */
    private class TabClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            for (int i = 0; i < getChildCount(); i++) {
                if (view == getChildAt(i)) {
                    // Jumps without animation. If the page changes, the pager calls
                    // onPageSelected, which restyles the tabs.
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }

        }
    }

    /**
     * PageChangeListener 自定义
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onPageOffset(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                // Indexes tabViews by child index; both have one entry per tab from populateTabs.
                if (position == i) {
                    ImageView imageView = (ImageView) tabViews[i].findViewById(iconId);
                    imageView.setImageResource(iconResources[i][1]);
                    TextView textView = (TextView) tabViews[i].findViewById(textId);
                    textView.setTextColor(selectedColor);
                } else {
                    ImageView imageView = (ImageView) tabViews[i].findViewById(iconId);
                    imageView.setImageResource(iconResources[i][0]);
                    TextView textView = (TextView) tabViews[i].findViewById(textId);
                    textView.setTextColor(normalColor);
                }
            }
            // The position is recorded here only when the recorded state is idle, as for a jump
            // made without animation. During a drag, onPageScrolled keeps it current.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                onPageOffset(position, 0);
            }
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                child.setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
