/*
 * Hosts a two-page pager holding a goods fragment and a course fragment, with swiping turned off,
 * so pages change only through the optional tab bar. The launching Intent carries two flags:
 * isOpen shows or hides that tab bar, and isRight picks the starting page. initViews reads both
 * flags and registers with EventBus, initAdapter builds the pager, and onDestroy unregisters.
 * Shopping-cart counts arrive as EventBus events. The rule text is fetched only on the first tip
 * tap and then kept in exchangeRule.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AttornBuyHomeActivity extends AppBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    public NViewPager pager;
    private TabPagerAdapter tabAdapter;
    public List<Fragment> fragments;
    /**
     * Stays null or empty until a getExchangeRule call succeeds, so the tip button keeps asking
     * the server until it gets a text.
     */
    String exchangeRule;
    /**
     * True opens the second page (index 1). Read from the "isRight" extra, which defaults to
     * false.
     */
    boolean isRight;
    /**
     * When false, the tab bar is GONE and the pager stays on page 0.
     */
    boolean isOpen;

    /**
     * Sends the token, wrapped as a JSON string under the single form key "params", to the
     * getExchangeRule endpoint. A loading dialog is shown for the length of the call. On success
     * the "data" string is both cached and shown in a scrolling dialog.
     */
    private void requestExchangeRule() {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            params.clear();
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getExchangeRule", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject json = ApiRequest.parseJsonObject(response);
                // If parsing fails, exchangeRule keeps its old value, so the next tip tap tries
                // the request again.
                if (json == null)
                    return;
                exchangeRule = json.optString("data");
                AccountDialogs.showTextWithScrollDialog(activity, exchangeRule);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    private void setupViews() {
        // The null check builds the pager only once. Any later call only refreshes the tab bar's
        // visibility and check state.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(AttornBuyGoodsFragment.newInstance());
            fragments.add(AttornBuyCourseFragment.newInstance());
            tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
            pager = ViewFinder.findViewCached(getContentView(), R.id.pager);
            pager.setPagingEnabled(false);// 禁止滑动
            // With only two pages, a limit of 1 keeps both fragments alive while the other page is
            // shown.
            pager.setOffscreenPageLimit(1);//页面缓冲数
            pager.setAdapter(tabAdapter);
            pager.addOnPageChangeListener(this);
        }
        ConstraintLayout layout = ViewFinder.findViewCached(getContentView(), R.id.tab_layout);
        // The early return skips the listeners and setCurrentItem, so isRight has no effect when
        // the tab bar is hidden.
        if (isOpen) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            return;
        }
        CheckedTextView tab1 = ViewFinder.findViewCached(layout, R.id.tab1);
        CheckedTextView tab2 = ViewFinder.findViewCached(layout, R.id.tab2);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        // Example: start(a, true, true) shows the tabs, checks tab2 and moves to the course
        // fragment at index 1.
        if (!isRight) {
            tab1.setChecked(true);
            tab2.setChecked(false);
            pager.setCurrentItem(0, true);
        } else {
            tab1.setChecked(false);
            tab2.setChecked(true);
            pager.setCurrentItem(1, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder paramHolder) {
        if (TextUtils.equals(paramHolder.getLabel(), "shoppingCartGoodsTotalNum")) {
            int num = Integer.valueOf(paramHolder.getSubtitle());
            TextView carNum = ViewFinder.findViewCached(getContentView(), R.id.car_num);
            // Appending "" turns the int into text. Passing a plain int to setText would be read
            // as a string resource id.
            carNum.setText(num + "");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attorn_buy_home);
        isRight = getIntent().getBooleanExtra("isRight", false);
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        // Needed for changeState to receive events. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // setupViews reads isOpen and isRight, so those fields must already be set from the Intent
        // before this runs.
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result for request code 20 posts an "updateAttornBuy" ParamHolder to EventBus,
        // whatever the resultCode.
        if (requestCode == 20) {
            ParamHolder paramHolder = new ParamHolder("updateAttornBuy");
            EventBus.getDefault().post(paramHolder);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tab1:
                // The check marks are set before the page moves. onPageSelected then sets the same
                // state again, which has no extra effect.
                updateTabChecked(0);
                pager.setCurrentItem(0, true);
                break;
            case R.id.tab2:
                updateTabChecked(1);
                pager.setCurrentItem(1, true);
                break;
            case R.id.ll_car:
                AttornBuyCartActivity.start(activity);
                break;
            case R.id.tv_record:
                AttornBuyNoteActivity.start(activity);
                break;
            case R.id.iv_tip:
                // A cached rule text is shown without a network call. Otherwise the text is
                // fetched and the dialog opens when the fetch succeeds.
                if (!TextUtils.isEmpty(exchangeRule)) {
                    AccountDialogs.showTextWithScrollDialog(activity, exchangeRule);
                } else {
                    requestExchangeRule();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onPageSelected(int position) {
        // Keeps the tab check marks matching the page. Because paging is off, pages change only
        // through setCurrentItem calls.
        updateTabChecked(position);
    }

    /**
     * Starts this screen and packs the two flags as extras. initViews reads them back under the
     * same keys.
     */
    public static void start(Activity activity, boolean isRight, boolean isOpen) {
        Intent intent = new Intent(activity, AttornBuyHomeActivity.class);
        intent.putExtra("isRight", isRight);
        intent.putExtra("isOpen", isOpen);
        activity.startActivity(intent);
    }

    private void updateTabChecked(int position) {
        ConstraintLayout layout = ViewFinder.findViewCached(getContentView(), R.id.tab_layout);
        // While the tab bar is hidden, no check state is touched.
        if (isOpen) {
            CheckedTextView tab1 = ViewFinder.findViewCached(layout, R.id.tab1);
            CheckedTextView tab2 = ViewFinder.findViewCached(layout, R.id.tab2);
            // Every position other than 0 checks tab2.
            if (position == 0) {
                tab1.setChecked(true);
                tab2.setChecked(false);
            } else {
                tab1.setChecked(false);
                tab2.setChecked(true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, including the smooth scrolls started by tab clicks, so the
        // soft keyboard closes on any page change.
        KeyboardUtils.hideKeyboard(activity);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
