package com.teldalix.daokoudai.view.activity.invest;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21, a supply-chain project, reached from the user's records. */
@RunWith(RobolectricTestRunner.class)
public class InvestTargetActivityTest {

    private InvestTargetActivity project;

    @Before
    public void setUp() throws Exception {
        ApiStub.server().state().reset();
        UserInfoCache.getInstance().scheduleExpiry();
        project = (InvestTargetActivity) Screens.projectOfRecord(5);
        TextView action = project.findViewById(R.id.tv_invest_action);
        ApiStub.idleUntil(() -> "立即出借".contentEquals(action.getText()));
    }

    @Test
    public void job21_projectPageAndItsTabsFromTheStandIn() throws Exception {
        System.out.println(AppHost.texts(project.getWindow().getDecorView()));
        click(project, R.id.tvInvestedMonth1);
        TargetDetailActivity tabs = next(project, TargetDetailActivity.class);
        for (int i = 0; i < 6; i++) {
            ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.vp_vpview)).setCurrentItem(i);
            Thread.sleep(1500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            System.out.println(i + " " + AppHost.texts(tabs.getWindow().getDecorView()));
        }
    }
}
