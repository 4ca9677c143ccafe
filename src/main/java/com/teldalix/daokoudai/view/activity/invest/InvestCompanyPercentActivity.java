/*
 * Hosts a tabbed pager with a single InvestCompanyPercentFragment page and collapses a banner
 * three seconds after the views are built. The project identifiers arrive as intent extras,
 * written by start or startWithFinancing and read back in initViews, and a CountDownTimer drives
 * the banner animation and is cancelled in onDestroy.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InvestCompanyPercentActivity extends AppBaseActivity {

    /**
     * Set from intent extras in initViews; enterpriseId is 0 when its extra is missing.
     */
    public long enterpriseId;
    public String projectNo;
    public String financingOrion;

    private CountDownTimer timer;

    public static void start(Activity activity, String enterpriseId, String projectNo) {
        Intent intent = new Intent(activity, InvestCompanyPercentActivity.class);
        // An empty or null id becomes 0; a non-numeric one makes Long.valueOf throw
        // NumberFormatException before anything starts. This entry always sends an empty
        // financingOrion.
        long mEnterpriseId = TextUtils.isEmpty(enterpriseId) ? 0 : Long.valueOf(enterpriseId);
        intent.putExtra("enterpriseId", mEnterpriseId);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("financingOrion", "");
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_company_percent);

        enterpriseId = getIntent().getLongExtra("enterpriseId", 0);
        projectNo = getIntent().getStringExtra("projectNo");
        financingOrion = getIntent().getStringExtra("financingOrion");

        TabLayout tabLayout = (TabLayout) ViewFinder.findView(getContentView(), R.id.tab_layout);
        ViewPager viewPager = (ViewPager) ViewFinder.findView(getContentView(), R.id.view_pager);
        ConstraintLayout activelyRegister = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.ll_activity_register);
        // Scales height from full to zero about the top edge with width unchanged, over 500 ms,
        // and fillAfter keeps it collapsed once done.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        // Countdown and interval are both 3000 ms, so onTick does no work and only onFinish
        // matters: it starts the collapse after three seconds.
        timer = new CountDownTimer(3 * 1000, 3 * 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                activelyRegister.startAnimation(animation);
            }
        };
        timer.start();

        // Two titles but one fragment: getCount comes from the fragment list, so only position 0
        // is asked for and only the first title is shown.
        String[] titles = new String[] { "按项目来源", "按项目星级" };
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(InvestCompanyPercentFragment.newInstance());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        ViewUtils.setTabIndicatorMargins(activity, tabLayout, 50, 50);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting the animation on a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Same as start but passes financingOrion through.
     */
    public static void startWithFinancing(Activity activity, String enterpriseId, String projectNo, String financingOrion) {
        Intent intent = new Intent(activity, InvestCompanyPercentActivity.class);
        long mEnterpriseId = TextUtils.isEmpty(enterpriseId) ? 0 : Long.valueOf(enterpriseId);
        intent.putExtra("enterpriseId", mEnterpriseId);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("financingOrion", financingOrion);
        activity.startActivity(intent);
    }
}
