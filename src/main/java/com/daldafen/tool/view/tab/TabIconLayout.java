/*
 * A row of equal-width tabs built from a ViewPager's pages. Each tab has an icon that cross-fades
 * between a normal and a selected image, and a title whose color blends between two colors.
 * setViewPager attaches an internal page listener and inflates one tab per page. Swipe callbacks
 * store the current position and offset and invalidate, and onDraw then sets the fade of the tab
 * being left and of the tab being approached. Page selection and tab clicks snap every tab to
 * fully selected or fully normal, and each pager event is passed on to an optional outside
 * listener.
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
 * 横向的带有 selector icon 和 标题的Tab标签
 *
 * 使用ViewPager渐变
 *
 */
public class TabIconLayout extends LinearLayout {
    int normalColor;
    int selectedColor;

    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single final instance, so setViewPager can detach it from the previous pager before
     * attaching it to a new one.
     */
    private final ViewPager.OnPageChangeListener internalPageChangeListener = new PageChangeListener();

    private ViewPager viewPager;
    private View[] tabViews;

    private ArgbEvaluator argbEvaluator;
    /**
     * Left page index and fraction toward the next page; onPageOffset writes them and onDraw reads
     * them.
     */
    private int currentPosition;
    private int lastPosition;
    private float positionOffset;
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

    public TabIconLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childSize = getChildCount();
        // Fades are drawn only mid-swipe and only when a next tab exists. Offset 0 means the pager
        // has settled, and the last tab has no right neighbour.
        boolean viewValid = childSize > 0 && positionOffset > 0 && currentPosition < childSize - 1;
        if (!viewValid) {
            return;
        }

        View currentImageView = getChildAt(currentPosition);
        // Each tab root must be a LinearLayout with the icon as child 0 and the title as child 1.
        View currentTab = ((LinearLayout) currentImageView).getChildAt(0);
        View currentText = ((LinearLayout) currentImageView).getChildAt(1);

        View nextImageView = getChildAt(currentPosition + 1);
        View nextTab = ((LinearLayout) nextImageView).getChildAt(0);
        View nextText = ((LinearLayout) nextImageView).getChildAt(1);
        boolean viewValid2 = currentTab instanceof AlphaImageView &&
                nextTab instanceof AlphaImageView;

        // With offset 0.3 the left tab gets progress 0.3, showing its selected icon at level
        // (int)(0.7*255)=178. The right tab gets 0.7 and level 76, so the highlight moves right as
        // the page does.
        if (viewValid2) {
            ((AlphaImageView) currentTab).setProgress(positionOffset);
            ((AlphaImageView) nextTab).setProgress(1 - positionOffset);
        }

        boolean viewValid3 = currentText instanceof TextView && nextText instanceof TextView;

        if (viewValid3) {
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

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        // The old tabs are removed even when the new pager is null or has no adapter, which leaves
        // the row empty.
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabs();
        }
    }

    public TabIconLayout(Context context, AttributeSet attrs, int defStyle) {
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
        // Tabs are built once from the adapter's count at this call. titles and iconResources need
        // at least that many entries, with index 0 for the normal icon and 1 for the selected one.
        tabViews = new View[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView =
                    LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
            tabViews[i] = tabView;
            final AlphaImageView imageView = (AlphaImageView) tabView.findViewById(iconId);
            imageView.setImages(iconResources[i][0], iconResources[i][1]);

            final AlphaTextView textView = (AlphaTextView) tabView.findViewById(textId);
            textView.setTextAndColors(titles[i], normalColor, selectedColor, argbEvaluator);

            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }

            final LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // Zero width with weight 1 shares the row equally among the tabs.
            lp.width = 0;
            lp.weight = 1;

            tabView.setOnClickListener(tabClickListener);
            addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                // Progress 0 means the fully selected icon and the selected text color. Other tabs
                // keep the image view's default level 0, which shows the normal icon.
                imageView.setProgress(0f);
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
                    // onPageSelected, which updates the tabs.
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
                final AlphaImageView imageView = (AlphaImageView) tabViews[i].findViewById(iconId);
                // tabViews and the children match one to one, since populateTabs adds one child
                // per entry.
                imageView.setProgress(position == i ? 0 : 1);

                final AlphaTextView textView = (AlphaTextView) tabViews[i].findViewById(textId);
                textView.setProgress(position == i ? 0 : 1);

            }

            // The offset is cleared here only when the recorded scroll state is idle, as with a
            // jump made without animation. During a drag or settle, onPageScrolled keeps it
            // current.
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
