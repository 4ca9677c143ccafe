/*
 * Keeps a tab bar, an optional ViewPager, fragments and content views on the same tab index. A tap
 * on a RadioButton reaches onCheckedChanged, which counts only RadioButton children to find the
 * index, updates highlights and calls setCurrentIndex, which shows the matching fragment, reveals
 * the matching content child and moves the pager. A swipe reaches onPageSelected, which checks the
 * matching button and records the index. Outside radio mode, clicks go through onClick and
 * setSelectedTab instead. currentIndex is the state every path shares.
 */
package com.teldalix.daokoudai.common.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TabPageController implements
        RadioGroup.OnCheckedChangeListener,
        View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private PageChangeListener pageListener;
    /**
     * Groups whose i-th child is marked selected for tab i; the constructor starts it empty, and
     * updateTabSelection skips an empty list.
     */
    private List<ViewGroup> tabViews;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private FrameLayout contentContainer;
    private OnTabCheckedListener onCheckedListener;
    /**
     * Animation resources for fragment switches: the show pair is used when moving to a higher
     * index, the hide pair otherwise, and a zero showEnterAnim turns animation off.
     */
    private int showEnterAnim;
    private int showExitAnim;
    private int hideEnterAnim;
    private int hideExitAnim;
    /**
     * True means the RadioGroup drives switching through onCheckedChanged; false means the
     * children are handled as Checkables through onClick and setSelectedTab.
     */
    private boolean radioMode = true;
    /**
     * Index of the shown tab; setCurrentIndex, setSelectedTab and onPageSelected write it, and
     * resumeFragment reads it as the tab being left.
     */
    private int currentIndex;

    public interface PageChangeListener {
        void onPageScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public TabPageController(RadioGroup radioGroup,
                             int currentIndex,
                             ViewPager viewPager) {
        setup(radioGroup, new ArrayList<>(), currentIndex, viewPager);
    }

    private void setup(RadioGroup radioGroup,
                       List<ViewGroup> tabViews,
                       int currentIndex,
                       ViewPager viewPager) {
        this.radioGroup = radioGroup;
        this.tabViews = tabViews;
        this.currentIndex = currentIndex;
        this.viewPager = viewPager;
        // The first tab is applied before the listeners are attached, so checking its radio button
        // and moving the pager do not call back into this controller.
        selectTab(currentIndex);
        this.radioGroup.setOnCheckedChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    private FragmentTransaction beginAnimatedTransaction(int index) {
        FragmentTransaction trans = fragmentManager.beginTransaction();

        // For example, moving from currentIndex 1 to index 3 uses showEnterAnim and showExitAnim;
        // moving to 0 or staying at 1 uses the hide pair.
        if (index > currentIndex) {
            trans.setCustomAnimations(showEnterAnim, showExitAnim);
        } else {
            trans.setCustomAnimations(hideEnterAnim, hideExitAnim);
        }

        return trans;
    }

    /**
     * 用代码调用的方式去切换
     *
     * @param index current index
     */
    public void selectTab(int index) {
        // 更新Radio
        updateRadioChecked(index);

        // 更新Tab的选中效果
        updateTabSelection(index);

        // Runs after the radio and highlight updates; it stores the index, then shows the fragment
        // and content and moves the pager.
        setCurrentIndex(index);
    }

    /**
     * 更新当前位置
     *
     * @param currentIndex index
     */
    public void setCurrentIndex(int currentIndex) {
        // Stored before the updates below, so a pager callback they trigger already sees the new
        // index and skips repeating the highlight work.
        this.currentIndex = currentIndex;

        // 更新Fragment
        switchFragments(currentIndex);

        // 更新显示内容
        updateContentVisibility(currentIndex);

        // 更新viewpager
        setPagerItem(currentIndex);
    }

    /**
     * 更新Fragments
     *
     * @param checkedIndex checkedIndex
     */
    public void switchFragments(int checkedIndex) {
        if (fragments == null) {
            return;
        }

        // Each fragment gets its own committed transaction that shows it if it is the checked one
        // and hides it otherwise; with three fragments and index 1, three commits run: hide, show,
        // hide.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction trans;
            if (showEnterAnim != 0) {
                // 切换动画
                trans = beginAnimatedTransaction(checkedIndex);
            } else {
                trans = fragmentManager.beginTransaction();
            }
            Fragment fragment = fragments.get(i);

            // 切换fragment
            if (checkedIndex == i) {
                trans.show(fragment);
            } else {
                trans.hide(fragment);
            }

            trans.commit();
        }
    }

    /**
     * Tab选择引起的内容变化
     *
     * @param checkedIndex index
     */
    public void updateContentVisibility(int checkedIndex) {
        if (contentContainer == null) {
            return;
        }

        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            boolean selected = (i == checkedIndex);
            if (selected) {
                contentContainer.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps hidden children laid out, so the container's
                // size does not change between tabs.
                contentContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 设置ViewPager展示的Page
     *
     * @param currentIndex currentIndex
     */
    public void setPagerItem(int currentIndex) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentIndex, true);
        }
    }

    /**
     * 更新Radio选中状态
     *
     * @param currentIndex
     */
    public void updateRadioChecked(int currentIndex) {
        if (radioGroup == null) {
            return;
        }

        // In radio mode, checking one child is enough because the RadioGroup unchecks the others;
        // otherwise every child is set by hand. In radio mode the index counts RadioButton
        // children only, as onCheckedChanged does, and that button must exist.
        if (radioMode == true) {
            Checkable target = (Checkable) radioButtonAt(currentIndex);
            target.setChecked(true);
        } else {
            int len = radioGroup.getChildCount();
            for (int i = 0; i < len; i++) {
                // Every child must implement Checkable here, and the index counts all children,
                // not only RadioButtons.
                Checkable radioButton = ((Checkable) radioGroup.getChildAt(i));
                if (i == currentIndex) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    private View radioButtonAt(int tabIndex) {
        // Starts at -1 so the first RadioButton found has index 0; other children are skipped, and
        // an index with no matching button returns null.
        int count = -1;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton && ++count == tabIndex) {
                return child;
            }
        }
        return null;
    }

    /**
     * 更新各Tab视图中子项的选中效果
     *
     * @param currentIndex currentIndex
     */
    public void updateTabSelection(int currentIndex) {
        if (tabViews == null || tabViews.size() <= 0) {
            return;
        }

        // Every tab view uses the same index: for index 2, child 2 of each group is selected and
        // all its other children are unselected.
        for (ViewGroup tabView : tabViews) {
            for (int i = 0; i < tabView.getChildCount(); i++) {
                boolean selected = (i == currentIndex);
                if (selected) {
                    tabView.getChildAt(i).setSelected(true);
                } else {
                    tabView.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Set the selected tab shows the main content.
     *
     * @param selectedTabIndex
     */
    public void setSelectedTab(int selectedTabIndex) {
        // 更新选中
        if (radioGroup == null) {
            // With no RadioGroup only the index is stored; no fragment, content or pager update
            // runs.
            this.currentIndex = selectedTabIndex;
            return;
        }

        int len = radioGroup.getChildCount();
        for (int i = 0; i < len; i++) {
            // Checking here can fire onCheckedChanged, which returns at once outside radio mode,
            // so switching happens only in the block below.
            Checkable radioButton = ((Checkable) radioGroup.getChildAt(i));
            if (i == selectedTabIndex) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }

        if (currentIndex != selectedTabIndex) {
            // 更新Tab的选中效果
            updateTabSelection(selectedTabIndex);

            // 更新切换Tab
            setCurrentIndex(selectedTabIndex);
        }

        this.currentIndex = selectedTabIndex;
    }

    /*********************************************************************
     ** 事件监听
     **********************************************************************/

    /**
     * RadioGroup check change listener
     *
     * @param group
     * @param checkedId
     */
    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        if (!radioMode) {
            return;
        }

        // checkedIndex counts the RadioButtons seen so far, including the current child before its
        // id is compared: for children [button, other view, button], checking the third child
        // gives index 1.
        int checkedIndex = -1;
        for (int index = 0; index < radioGroup.getChildCount(); index++) {
            if (radioGroup.getChildAt(index) instanceof RadioButton) {
                checkedIndex += 1;
            }

            if (radioGroup.getChildAt(index).getId() == checkedId) {
                // 响应事件点击
                if (fragments != null && fragmentManager != null) {
                    // Runs before setCurrentIndex so getCurrentFragment still returns the fragment
                    // being left.
                    resumeFragment(checkedIndex);
                }

                // 更新Tab的选中效果
                updateTabSelection(checkedIndex);

                // 更新切换Tab
                setCurrentIndex(checkedIndex);
                break;
            }
        }

        // tab回调
        if (onCheckedListener != null) {
            // In radio mode the outside listener hears every check change, even when no child
            // matched the id.
            onCheckedListener.onCheckedChanged(group, checkedId);
        }
    }

    /**
     * TabView 点击效果切换
     *
     * @param v v
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (radioMode) {
            return;
        }
        // 未找到对应子项时回到第一个
        int index = 0;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (v.getId() == radioGroup.getChildAt(i).getId()) {
                index = i;
                break;
            }
        }
        setSelectedTab(index);

        // tab回调
        if (onCheckedListener != null) {
            onCheckedListener.onCheckedChanged(radioGroup, v.getId());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int checkedIndex) {
        // 更新Radio选中状态
        if (radioGroup != null) {
            // Looks up by RadioButton count, the same numbering as onCheckedChanged, so a swipe to
            // page 1 checks the second RadioButton.
            View target = radioButtonAt(checkedIndex);
            int len = radioGroup.getChildCount();
            for (int i = 0; i < len; i++) {
                if (!(radioGroup.getChildAt(i) instanceof RadioButton)) {
                    continue;
                }
                Checkable radioButton = ((Checkable) radioGroup.getChildAt(i));
                if (radioButton == target) {
                    // In radio mode, checking a button that was not already checked re-enters
                    // onCheckedChanged through the group listener, which stores the new index
                    // before the comparison below.
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }

            if (currentIndex != checkedIndex) {
                // 更新Tab的选中效果
                updateTabSelection(checkedIndex);
            }
        }
        // Stored even without a RadioGroup, so later switches compare against the page the user
        // swiped to.
        this.currentIndex = checkedIndex;

        if (pageListener != null) {
            pageListener.onPageSelected(checkedIndex);
        }
    }

    public interface OnTabCheckedListener {
        @Instrumented
        void onCheckedChanged(RadioGroup radioGroup, int checkedId);
    }

    /**
     * 暂停当前Fragment并恢复选中的Fragment
     *
     * @param checkedIndex checkedIndex
     */
    public void resumeFragment(int checkedIndex) {
        // The transaction carries no operations; the pause and resume are direct calls to the
        // fragments' methods, not lifecycle changes made by the FragmentManager.
        FragmentTransaction trans = fragmentManager.beginTransaction();

        Fragment fragment = fragments.get(checkedIndex);

        // 移除当前fragment的onResume状态
        Fragment curFragment = getCurrentFragment();
        curFragment.onPause();

        fragment.onResume();

        trans.commit();
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    /**
     * 设置tab选中监听
     *
     * @param l l
     */
    public void setOnTabCheckedListener(OnTabCheckedListener l) {
        this.onCheckedListener = l;
    }
}
