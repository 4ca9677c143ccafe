/*
 * Shows the user's available balance, with frozen, invested and collection-frozen amounts, above a
 * tabbed list of fund records. onResume calls loadAccountFunds, whose callback stores the parsed
 * AccountFunds and two of its amounts in fields. refreshAmountViews then shows or hides each
 * amount row from those values. initEvents builds nine RestreamDetailEntryFragment pages, one per
 * record type, behind a scrollable TabLayout.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.AccountFunds;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额
 */
public class BalanceActivity extends AppBaseActivity {

    /**
     * Holds the last parsed funds. It stays null until the first successful load, which is why
     * onClick checks it before use.
     */
    private AccountFunds accountInfo;
    private ViewPager viewPager;
    /**
     * Copied from getWithdrawFreezeAmt on each load; refreshAmountViews shows its row only when
     * the amount is above zero.
     */
    private double frozenAmount;
    /**
     * Copied from getInvestFreezeAmt; it drives the invested row in the same way.
     */
    private double investedAmount;

    /**
     * 账户资金信息接口
     */
    private void loadAccountFunds() {
        // When no user is cached, nothing happens: there is no toast and no retry.
        if (UserInfoCache.getInstance().getUserInfo() != null) {
            final Map<String, String> params = new HashMap<String, String>();
            JSONObject tokenParams = new JSONObject();
            try {
                tokenParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
                params.put("params", tokenParams.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String url = cacheDir + "appAccountFunds";
            ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject json = ApiRequest.parseJsonObject(response);
                    // When parseJsonObject returns null, the screen keeps its previous values.
                    if (json == null) {
                        return;
                    }
                    // Any exception while parsing or updating views is only printed, so a bad
                    // response can leave some rows showing old values.
                    try {
                        accountInfo = AccountFunds.parse(json);
                        investedAmount = accountInfo.getInvestFreezeAmt();
                        frozenAmount = accountInfo.getWithdrawFreezeAmt();
                        String amountString = "￥" + StringUtils.formatMoney(accountInfo.getAvailableAmt());
                        TextView totalAmountView = (TextView) findViewById(R.id.txt_amount);
                        // Size 1.5 is passed with the range from index 1 to the string's length,
                        // so the leading ￥ at index 0 falls outside it. For example, ￥100.00 has
                        // length 7, giving a range of 1 to 7.
                        SpanUtils.beginSpannable(amountString);
                        SpanUtils.setRelativeSize(1.5f, 1, amountString.length());
                        totalAmountView.setText(SpanUtils.finishSpannable());
                        // Must run after accountInfo is assigned, because refreshAmountViews reads
                        // the collection-frozen amount straight from it.
                        refreshAmountViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            RequestManager.addRequest(request, getDestroyKey());
        }
    }

    /**
     * Each of the three rows is visible only for a positive amount; zero or a negative amount
     * hides it with GONE so it takes no space. Must only be called while accountInfo is non-null.
     */
    private void refreshAmountViews() {
        RelativeLayout frozenLayout = (RelativeLayout) ViewFinder.findView(getContentView(), R.id.layout_frozen);
        RelativeLayout investedLayout = (RelativeLayout) ViewFinder.findView(getContentView(), R.id.layout_invested);

        if (frozenAmount > 0) {
            frozenLayout.setVisibility(View.VISIBLE);
            TextView frozenAmountView = (TextView) ViewFinder.findView(getContentView(), R.id.txt_frozen_amount);
            frozenAmountView.setText(StringUtils.formatMoney(frozenAmount));
        } else {
            frozenLayout.setVisibility(View.GONE);
        }

        if (investedAmount > 0) {
            investedLayout.setVisibility(View.VISIBLE);
            TextView investedAmountView = (TextView) ViewFinder.findView(getContentView(), R.id.txt_invested_amount);
            investedAmountView.setText(StringUtils.formatMoney(investedAmount));
        } else {
            investedLayout.setVisibility(View.GONE);
        }

        RelativeLayout principalFrozenLayout = (RelativeLayout) ViewFinder.findView(getContentView(), R.id.layout_principal_frozen);
        TextView principalFrozenAmountView = (TextView) ViewFinder.findView(getContentView(), R.id.txt_principal_frozen_amount);
        if (accountInfo.getCollectionFreezeAmt() > 0) {
            principalFrozenLayout.setVisibility(View.VISIBLE);
            principalFrozenAmountView.setText(StringUtils.formatMoney(accountInfo.getCollectionFreezeAmt()));
        } else {
            principalFrozenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_balance);
    }

    @Override
    protected void initEvents() {
        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length. The type codes passed to newInstance are not in sequence; for example, 奖励 gets 7
        // and 转让 gets 9.
        viewPager = (ViewPager) ViewFinder.findView(getContentView(), R.id.view_pager);
        TabLayout tab = (TabLayout) ViewFinder.findView(getContentView(), R.id.tab);
        final List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("充值");
        titles.add("提现");
        titles.add("出借");
        titles.add("回收本金");
        titles.add("回收利息");
        titles.add("奖励");
        titles.add("转让");
        titles.add("其他");
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(RestreamDetailEntryFragment.newInstance(0));
        fragments.add(RestreamDetailEntryFragment.newInstance(1));
        fragments.add(RestreamDetailEntryFragment.newInstance(2));
        fragments.add(RestreamDetailEntryFragment.newInstance(3));
        fragments.add(RestreamDetailEntryFragment.newInstance(4));
        fragments.add(RestreamDetailEntryFragment.newInstance(5));
        fragments.add(RestreamDetailEntryFragment.newInstance(7));
        fragments.add(RestreamDetailEntryFragment.newInstance(9));
        fragments.add(RestreamDetailEntryFragment.newInstance(8));

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                return titles.get(position);
            }
        };

        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayout.Tab tab0 = tab.newTab();
        tab0.setText(titles.get(0));
        tab.addTab(tab0);
        TabLayout.Tab tab1 = tab.newTab();
        tab1.setText(titles.get(1));
        tab.addTab(tab1);
        TabLayout.Tab tab2 = tab.newTab();
        tab2.setText(titles.get(2));
        tab.addTab(tab2);
        TabLayout.Tab tab3 = tab.newTab();
        tab3.setText(titles.get(3));
        tab.addTab(tab3);
        TabLayout.Tab tab4 = tab.newTab();
        tab4.setText(titles.get(4));
        tab.addTab(tab4);
        TabLayout.Tab tab5 = tab.newTab();
        tab5.setText(titles.get(5));
        tab.addTab(tab5);
        TabLayout.Tab tab6 = tab.newTab();
        tab6.setText(titles.get(6));
        tab.addTab(tab6);
        TabLayout.Tab tab7 = tab.newTab();
        tab7.setText(titles.get(7));
        tab.addTab(tab7);
        TabLayout.Tab tab8 = tab.newTab();
        tab8.setText(titles.get(8));
        tab.addTab(tab8);

        // Links the tabs to the pager, so choosing a tab changes the page and swiping changes the
        // selected tab; the tab labels come from getPageTitle.
        tab.setupWithViewPager(viewPager);
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.btn_back_gray) {
            finish();
        } else if (id == R.id.img_frozen_hint) {
            String hint = accountInfo != null ? accountInfo.getCollectionFreezeHint()
                    : "昨日充值、今日回款金额因余额收益进行归集，一般情况下当日9点之前解冻。";
            AccountDialogs.showFrozenAmountDialog(activity, hint);
        }
    }

    @Override
    protected void onResume() {
        // Funds are reloaded every time the screen returns to the foreground.
        super.onResume();
        loadAccountFunds();
    }
}
