/*
 * A row of equal-width tabs built from a ViewPager's pages, each a title whose color blends
 * between a normal and a selected color as pages are swiped. Titles must be given with setText
 * before setViewPager, which attaches an internal page listener and inflates one tab per page.
 * Swipe callbacks store the left page and the offset and invalidate, and onDraw then sets the
 * blend of the tab being left and of the tab being approached. Page selection or a tab click snaps
 * every title to fully selected or fully normal. Each pager event also goes on to an optional
 * outside listener.
 */
package com.daldafen.tool.view.tab;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 横向的只带有标题的Tab标签
 *
 * 使用ViewPager渐变
 *
 */
public class TabTextLineLayout extends LinearLayout {
     int normalColor;
     int selectedColor;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single final instance lets setViewPager detach it from the previous pager before it is
     * reused.
     */
    private final ViewPager.OnPageChangeListener internalPageChangeListener = new PageChangeListener();

    private ViewPager viewPager;
    private View[] tabViews;

    private ArgbEvaluator argbEvaluator;
    private int currentPosition;
    private int lastPosition;
    private float positionOffset;
    private int textId;

    /**
         * 每个tab的titles;
         */
    private String[] titles;
    private int tabLayoutRes;

    public TabTextLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childSize = getChildCount();
        // Blending runs only mid-swipe and only when a right neighbour exists. Offset 0 means the
        // pager has settled, and the last tab has no neighbour.
        boolean viewValid = childSize > 0 && positionOffset > 0 && currentPosition < childSize - 1;
        if (!viewValid) {
            return;
        }

        View currentImageView = getChildAt(currentPosition);
        // Each tab root must be a LinearLayout whose child 0 is the title.
        View currentText = ((LinearLayout) currentImageView).getChildAt(0);

        View nextImageView = getChildAt(currentPosition + 1);
        View nextText = ((LinearLayout) nextImageView).getChildAt(0);
        boolean viewValid2 = currentText instanceof TextView && nextText instanceof TextView;

        // With offset 0.4 the left title gets progress 0.4, which is 40% of the way from the
        // selected color to the normal one. The right title gets 0.6, which is 40% of the way from
        // the normal color to the selected one.
        if (viewValid2) {
            ((AlphaTextView) currentText).setProgress(positionOffset);
            ((AlphaTextView) nextText).setProgress(1 - positionOffset);
        }
    }

    /**
     * Listener that is called when the pager page changes.
     *
     * @see ViewPager.OnPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * set text for navigation button
     */
    public void setText(String[] titles) {
        // The array reference is stored as given. It must hold at least as many titles as the
        // adapter has pages when setViewPager runs.
        this.titles = titles;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        // The old tabs are removed even when the new pager is null or lacks an adapter, which
        // leaves the row empty.
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabs();
        }
    }

    public TabTextLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEvaluator(context, attrs, defStyle);
        // Without a background a layout skips onDraw, where the tabs cross-fade during a swipe.
        setWillNotDraw(false);
    }

    private void initEvaluator(Context context, AttributeSet attrs, int defStyle) {
        argbEvaluator = new ArgbEvaluator();
    }

    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        // The tab count is fixed by the adapter's count at this call.
        tabViews = new View[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView =
                    LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
            tabViews[i] = tabView;

            final AlphaTextView textView = (AlphaTextView) tabView.findViewById(textId);
            // normalColor becomes the start color (progress 1) and selectedColor the end color
            // (progress 0). One evaluator is shared by every tab.
            textView.setTextAndColors(titles[i], normalColor, selectedColor, argbEvaluator);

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
            if (i == viewPager.getCurrentItem()) {
                // Progress 0 gives the selected color.
                textView.setProgress(0f);
                tabView.setSelected(true);
            }
        }
    }

    /**
     * invalidate
     *
     * @param position 开始位置
     * @param positionOffset 页面偏移比例
     */
    private void onPageOffset(int position, float positionOffset) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;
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
                    // onPageSelected, which recolors the titles.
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
                final AlphaTextView textView = (AlphaTextView) tabViews[i].findViewById(textId);
                // tabViews and the children line up one to one, since populateTabs adds one child
                // per entry.
                textView.setProgress(position == i ? 0 : 1);

            }

            // The offset is cleared here only when the recorded state is idle, as for a jump made
            // without animation. During a drag or settle, onPageScrolled keeps it current.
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
