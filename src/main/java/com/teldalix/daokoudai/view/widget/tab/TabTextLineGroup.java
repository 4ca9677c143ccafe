package com.teldalix.daokoudai.view.widget.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

/**
 * Row of text tabs bound to a ViewPager, one tab per page, sharing the width equally. Tapping a
 * tab shows its page; the tab of the current page is selected (its layout's selectors draw the
 * underline) and, when colours were given, its title takes the selected colour.
 */
public class TabTextLineGroup extends LinearLayout {

    private int layoutId = R.layout.tab_text_line_layout;
    private String[] titles;
    private boolean colored;
    private int normalColor;
    private int selectedColor;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public TabTextLineGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout of one tab: a TextView, or a layout holding a TextView with id tab_text.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Titles, one per page; must be set before setViewPager.
     */
    public void setText(String[] titles) {
        this.titles = titles;
    }

    public void setTitles(String[] titles, int normalColor, int selectedColor) {
        this.titles = titles;
        this.colored = true;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public void setTabs(String[] titles, int normalColor, int selectedColor) {
        setTitles(titles, normalColor, selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        removeAllViews();
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        for (int i = 0; i < titles.length; i++) {
            View tab = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
            titleOf(tab).setText(titles[i]);
            LayoutParams lp = (LayoutParams) tab.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab);
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        select(pager.getCurrentItem());
    }

    private TextView titleOf(View tab) {
        return tab instanceof TextView ? (TextView) tab : (TextView) tab.findViewById(R.id.tab_text);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (colored) {
                titleOf(tab).setTextColor(i == position ? selectedColor : normalColor);
            }
        }
    }
}
