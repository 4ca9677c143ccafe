package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.accountTab;
import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** Balance records, funds, return rate, calendar and bills, coupons (jobs 36 to 38, 40, 41), from 我的. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    private static String tab(CouponManagerActivity screen, int i) {
        return String.valueOf(screen.getTabLayout().getTabAt(i).getText());
    }

    private static CouponManagerActivity coupons(Activity main) throws Exception {
        click(main, R.id.coupon);
        CouponManagerActivity coupons = next(main, CouponManagerActivity.class);
        ApiStub.idleUntil(() -> !tab(coupons, 0).equals("现金券") && !tab(coupons, 1).equals("加息券"));
        return coupons;
    }

    @Test
    public void job41_couponTabsAndACodeRedeemedOnceAndTheInvitePage() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        CouponManagerActivity coupons = coupons(main);
        assertEquals("现金券(1)", tab(coupons, 0));
        assertEquals("加息券(0)", tab(coupons, 1)); // the seed's rate coupon is past its deadline
        RecyclerView cash = coupons.findViewById(R.id.recycler);
        ApiStub.idleUntil(() -> cash.getChildCount() > 0);
        assertEquals(true, AppHost.texts(cash.getChildAt(0)).contains("50"));

        coupons.getTabLayout().getTabAt(2).select();
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换码为空");
        type(coupons, R.id.et_coupon_code_input, "DK00XX");
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换码不存在");
        type(coupons, R.id.et_coupon_code_input, "DKJX05");
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换完成");
        click(coupons, R.id.btn_code_exchange);
        toastSays("该兑换码已兑换");
        assertEquals("加息券(1)", tab(coupons(main), 1));

        click(coupons, R.id.invitation);
        WebBrowserActivity invite = next(coupons, WebBrowserActivity.class);
        String token = UserInfoCache.getInstance().getUser().getToken();
        assertEquals(state.url("wap/invite/invite?token=" + token + "&app=android"),
                shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
