/*
 * Builds a row of equal-width tabs, one per ViewPager page, each with an icon that cross-fades
 * between two bitmaps and a title whose color blends between two colors. setupTabs must come
 * first. setViewPager then inflates the tabs and attaches an internal page listener. As the pager
 * scrolls, that listener stores the position and offset and invalidates, and onDraw sets the fade
 * of the current and next tab. Page events are forwarded to an optional outside listener, and
 * tapping a tab jumps to its page.
 */
package com.teldalix.daokoudai.view.widget.tab;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;

public class TabIconLinearLayout extends LinearLayout {

    /** 切换的ViewPager */
    private ViewPager viewPager;
    /** 选项卡的View */
    private View[] tabViews;
    /** 当前的编号 */
    private int currentPosition;
    /** 页面偏移量 */
    private float positionOffset;

    private int[][] iconColors;
    private String[] titles;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * One final instance, so setViewPager can remove exactly this listener from a previously bound
     * pager.
     */
    private final PageChangeListener internalPageChangeListener = new PageChangeListener();

    int selectedColor, normalColor;

    public TabIconLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initEvaluator(Context context, AttributeSet attrs, int defStyleAttr) {

        // One evaluator is shared by all tab titles.
        colorEvaluator = new ArgbEvaluator();
    }

    private ArgbEvaluator colorEvaluator;

    public TabIconLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initEvaluator(context, attrs, defStyleAttr);
        // Without a background a layout skips onDraw, where the tabs cross-fade during a swipe.
        setWillNotDraw(false);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        // Runs only mid-swipe, when the offset is above 0 and a next tab exists. Each tab is taken
        // as a LinearLayout holding the icon at index 0 and the title at index 1.
        if (childCount > 0 && positionOffset > 0 && currentPosition < getChildCount() - 1) {
            // With offset 0.3 the current icon gets selected alpha 178 and the next one 76, and
            // the current title sits 30% of the way toward normalColor.
            View currentTabView = getChildAt(currentPosition);
            View nextTabView = getChildAt(currentPosition + 1);
            View currentTabImage = ((LinearLayout) currentTabView).getChildAt(0);
            View nextTabImage = ((LinearLayout) nextTabView).getChildAt(0);
            View currentTabText = ((LinearLayout) currentTabView).getChildAt(1);
            View nextTabText = ((LinearLayout) nextTabView).getChildAt(1);

            // 只处理TabIconImageView
            if (currentTabImage instanceof TabIconImageView && nextTabImage instanceof TabIconImageView) {
                //to change alpha
                ((TabIconImageView) currentTabImage).setOffset(positionOffset);
                ((TabIconImageView) nextTabImage).setOffset(1 - positionOffset);
            }
//改变文字颜色
            if (currentTabText instanceof TextView && nextTabText instanceof TextView) {
                ((TabIconTextView) currentTabText).setColorFraction((positionOffset));
                ((TabIconTextView) nextTabText).setColorFraction(1 - (positionOffset));

            }
        }
    }

    /**
     * Must run before setViewPager, since createTabViews reads these, with iconColors[i] as
     * {unselected, selected}.
     */
    public void setupTabs(int[][] iconColors, String[] titles, int normalColor, int selectedColor) {
        this.iconColors = iconColors;
        this.titles = titles;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so each call rebuilds the row from scratch; a null pager, or
        // one without an adapter, leaves the row empty.
        this.removeAllViews();
        if (this.viewPager != null) {
            // Unhooking the old pager keeps two pagers from driving the same tabs.
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        this.viewPager = viewPager;

        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                viewPager.addOnPageChangeListener(internalPageChangeListener);
                // The tab count is read from the adapter at this point and is not refreshed until
                // setViewPager runs again.
                createTabViews();
            }
        }
    }

    /* ViewPager联动监听器 */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state from onPageScrollStateChanged; it starts at 0, the value of
         * ViewPager.SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndicator(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Snaps every tab to fully selected or unselected. createTabViews builds tabViews and
            // the children together, so index i names the same tab in both.
            for (int i = 0; i < getChildCount(); i++) {
                ((TabIconImageView) tabViews[i].findViewById(R.id.tab_image)).setOffset((position == i) ? 0f : 1f);
                ((TabIconTextView) tabViews[i].findViewById(R.id.tab_text)).setColorFraction((position == i) ? 0f : 1f);
            }
            // Only when idle, as after a jump by setCurrentItem; during a swipe, onPageScrolled
            // keeps the position and offset current.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicator(position, 0f);
            }
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(position == i);// 选中状态进行更新
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Finds the tapped tab by identity among the children. At index 3, if UserInfoCache holds no
     * value, it opens LoginActivity instead of switching pages. Any other tap jumps straight to
     * the page without the scroll animation.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i)) {
                    if(i==3 && UserInfoCache.getInstance().getValue()==null){

                        v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                    }else{
                        viewPager.setCurrentItem(i, false);
                    }

                    return;
                }
            }
        }
    }

    /**
     * <p/>
     * 记录当前位置与偏移并重绘
     */
    private void updateIndicator(int position, float positionOffset) {


        // onDraw reads these two values, and invalidate makes it run. lastPosition takes the
        // position only once the offset is exactly 0, when a page has settled.
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        if (positionOffset == 0) {
            if (lastPosition != currentPosition) {
                lastPosition = currentPosition;
            }
        }
        invalidate();
    }

    /** 上一个编号 */
    private int lastPosition;

    /**
     * <p/>
     * 创建选项卡
     */
    private void createTabViews() {
        // titles and iconColors need at least as many entries as the adapter has pages.
        PagerAdapter adapter = viewPager.getAdapter();
        OnClickListener tabClickListener = new TabClickListener();
        tabViews = new View[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with this as parent, but not attached, gives the view LinearLayout params,
            // which the cast below relies on.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_icon_textview, this, false);
            tabViews[i] = tabView;
            TabIconImageView imageView = (TabIconImageView) tabView.findViewById(R.id.tab_image);
            imageView.setImages(iconColors[i][0], iconColors[i][1]);
            TabIconTextView tab_text = (TabIconTextView) tabView.findViewById(R.id.tab_text);
            tab_text.setup(titles[i], selectedColor, normalColor, colorEvaluator);//设置点击颜色和初始的颜色


            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }
            LayoutParams lp = (LayoutParams) tabView.getLayoutParams();
            // Width 0 with weight 1 splits the row evenly, so four tabs across 1080px get 270px
            // each.
            lp.width = 0;
            lp.weight = 1;

            tabView.setOnClickListener(tabClickListener);
            addView(tabView);

            // Only the pager's current page starts selected; the other icons keep selectedAlpha 0
            // and show the unselected bitmap.
            if (i == viewPager.getCurrentItem()) {
                imageView.setOffset(0f);
                tab_text.setColorFraction(0f);

                tabView.setSelected(true);
            }
        }
    }

}
