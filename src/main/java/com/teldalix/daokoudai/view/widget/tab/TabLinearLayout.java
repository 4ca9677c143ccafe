/*
 * Lays out one tab per ViewPager page and keeps the tabs in step with the pager. Swipes cross-fade
 * the current and next tab in onDraw, settled pages snap tabs fully on or off, and taps jump to a
 * page. Each tab can also show a badge view. Call setupTabs, then setViewPager; showBadge and
 * hideBadge need the tabs that setViewPager builds.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;

public class TabLinearLayout extends LinearLayout {
    private ArgbEvaluator colorEvaluator;
    private String[] titles;
    int selectedColor, normalColor;
    /**
     * Row i feeds setImages: index 0 is the unselected icon resource and index 1 the selected one.
     */
    private int[][] iconColors;
    /** 当前的编号 */
    private int currentPosition;
    /** 页面偏移量 */
    private float positionOffset;
    /** 选项卡的View */
    private View[] tabViews;

    /** 切换的ViewPager */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A single final instance, so setViewPager can detach it from the previous pager.
     */
    private final ViewPager.OnPageChangeListener internalPageChangeListener = new PageChangeListener();

    /** 上一个编号 */
    private int lastPosition;
    public TabLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creates the one ArgbEvaluator that all tab titles share.
        initEvaluator(context, attrs, defStyleAttr);
        // Without a background a layout skips onDraw, where the tabs cross-fade during a swipe.
        setWillNotDraw(false);
    }

    private void initEvaluator(Context context, AttributeSet attrs, int defStyleAttr) {
        colorEvaluator = new ArgbEvaluator();
    }

    public void setupTabs(int[][] iconColors, String[] titles, int normalColor, int selectedColor) {
        this.titles = titles;
        this.iconColors = iconColors;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks the old pager before the tabs are dropped, so it can no longer update this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        this.removeAllViews();
        this.viewPager = viewPager;

        // With no pager or no adapter, no tabs are built and no listener is added.
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                viewPager.addOnPageChangeListener(internalPageChangeListener);
                createTabViews();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        // Runs only mid-swipe, when there is a next tab to blend into. Each tab must be a
        // ViewGroup with the icon as child 0 and the title as child 1.
        if (childCount > 0 && positionOffset > 0 && currentPosition < getChildCount() - 1) {
            // Offset f moves the current tab away from selected by f and the next one toward
            // selected by 1 - f: f = 0.6 sets selected-icon alpha 102 on the current tab and 153
            // on the next.
            View currentTabView = getChildAt(currentPosition);
            View nextTabView = getChildAt(currentPosition + 1);
            View currentTabImage = ((ViewGroup) currentTabView).getChildAt(0);
            View nextTabImage = ((ViewGroup) nextTabView).getChildAt(0);
            View currentTabText = ((ViewGroup) currentTabView).getChildAt(1);
            View nextTabText = ((ViewGroup) nextTabView).getChildAt(1);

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

    public TabLinearLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so the evaluator and the
        // drawing flag are always set up.
        this(context, null);
    }

    public TabLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void showBadge(int position) {
        // Positions past the last tab are ignored; the tab's tab_divider view serves as the badge.
        if (position >= tabViews.length) {
            return;
        }
        View view = tabViews[position].findViewById(R.id.tab_divider);
        view.setVisibility(VISIBLE);
    }

    /**
     * Same bounds rule as showBadge; GONE also frees the badge's layout space.
     */
    public void hideBadge(int position) {
        if (position >= tabViews.length) {
            return;
        }
        View view = tabViews[position].findViewById(R.id.tab_divider);
        view.setVisibility(GONE);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Most recent pager scroll state, initially 0, the value of SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Saves the position and offset and redraws, then forwards the event.
            updateIndicator(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Sets each tab fully on or off. i indexes both the children and tabViews, which
            // createTabViews fills in the same order.
            for (int i = 0; i < getChildCount(); i++) {
                ((TabIconImageView) tabViews[i].findViewById(R.id.tab_image)).setOffset((position == i) ? 0f : 1f);
                ((TabIconTextView) tabViews[i].findViewById(R.id.tab_text)).setColorFraction((position == i) ? 0f : 1f);
            }
            // During a drag or settle, onPageScrolled already tracks the position, so the
            // indicator is reset here only when idle, as after setCurrentItem.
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
     * <p/>
     * 创建选项卡
     */
    private void createTabViews() {
        // Needs titles and iconColors with an entry for every adapter page, so setupTabs must run
        // first.
        PagerAdapter adapter = viewPager.getAdapter();
        View.OnClickListener tabClickListener = new TabLinearLayout.TabClickListener();
        tabViews = new View[adapter.getCount()];
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing this as parent without attaching makes the inflated view carry LinearLayout
            // params, which the cast below needs.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_icon_textview2, this, false);
            tabViews[i] = tabView;
            TabIconImageView imageView = (TabIconImageView) tabView.findViewById(R.id.tab_image);

            imageView.setImages(iconColors[i][0], iconColors[i][1]);
            TabIconTextView tab_text = (TabIconTextView) tabView.findViewById(R.id.tab_text);
            tab_text.setup(titles[i], selectedColor, normalColor, colorEvaluator);//设置点击颜色和初始的颜色


            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }
            LayoutParams lp = (LayoutParams) tabView.getLayoutParams();
            // Zero width with weight 1 gives equal shares, so five tabs across 1000px are 200px
            // each.
            lp.width = 0;
            lp.weight = 1;

            tabView.setOnClickListener(tabClickListener);
            addView(tabView);

            // The pager's current page starts fully selected; the rest keep an unselected icon.
            if (i == viewPager.getCurrentItem()) {
                imageView.setOffset(0f);
                tab_text.setColorFraction(0f);

                tabView.setSelected(true);
            }
        }
    }
    /**
     * Locates the tapped tab among the children. Pages 1 and 3 open LoginActivity when
     * UserInfoCache has no value, and every other tap switches pages at once, without animation.
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i)) {
                    if((i==1 || i==3) && UserInfoCache.getInstance().getValue()==null){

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


        // Stored for onDraw, which invalidate triggers; lastPosition follows the position only
        // when the offset is exactly 0.
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        if (positionOffset == 0) {
            if (lastPosition != currentPosition) {
                lastPosition = currentPosition;
            }
        }
        invalidate();
    }
}
