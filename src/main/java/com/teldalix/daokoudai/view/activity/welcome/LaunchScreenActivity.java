/*
 * Shows a three-page swipeable guide on first launch, built from three inflated page layouts
 * handed to a GuidePagerAdapter. One click listener is shared by the button on the last page and
 * the skip text in the main layout. Either one opens WelcomeActivity, closes this screen and
 * records through AppSettings that the guide has been seen. A page-change listener hides the skip
 * text on the last page, so only the final button leads on from there.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.ui.adapter.guide.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * -------------------------------------------
 * Description: 引导页
 * --------------------------------------------
 */

public class LaunchScreenActivity extends StatusBarBaseActivity {
    /**
     * 声明ViewPager控件
     */
    private ViewPager viewPager;
    /**
     * 保存每个引导页视图的集合
     */
    private List<View> pageViews;
    /**
     * 立即体验按钮的监听器
     */
    private View.OnClickListener enterListener;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_launch_screen);
        // 初始化页面视图
        pageViews = new ArrayList<View>();
        // Page order here sets pager positions 0 to 2; the position check in onPageSelected and
        // pageViews.get(2) below both assume exactly three pages, with the entry button on the
        // third.
        pageViews.add(View.inflate(getApplicationContext(), R.layout.activity_launch_screen_page1, null));
        pageViews.add(View.inflate(getApplicationContext(), R.layout.activity_launch_screen_page2, null));
        pageViews.add(View.inflate(getApplicationContext(), R.layout.activity_launch_screen_page3, null));

        enterListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                startActivity(intent);
                // finish() only asks for the activity to close, so the launcher flag below is
                // still written within this same click.
                finish();
                AppSettings.setLauncher(true);//标记已经启动过应用了
            }
        };

        viewPager = (ViewPager) findViewById(R.id.guidePages);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // The skip text lives in the activity's own layout, not in a page, so it is looked
                // up from the content view on each page selection.
                TextView back = (TextView) ViewFinder.findViewCached(getContentView(), R.id.progress_back_txt);
                if (position == 2) {
                    //当用户滑动到第三个页面的时候隐藏跳过按钮
                    back.setVisibility(View.GONE);
                } else {
                    //显示跳过按钮
                    back.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        Button button = (Button) pageViews.get(2).findViewById(R.id.button);
        button.setOnClickListener(this.enterListener);
        TextView back = (TextView) ViewFinder.findViewCached(getContentView(), R.id.progress_back_txt);
        back.setOnClickListener(this.enterListener);
    }
}
