/*
 * Hosts two child fragments, AttornBuyGoodsFragment and AttornBuyCourseFragment, in a pager. The
 * screen also has a two-tab header, cart and purchase-record buttons, and a rules text loaded on
 * first request. initViews reads AppSettings.isOpenHaoke into isSignedIn and registers on
 * EventBus, setupDefaults builds the pager, and onDestroy unregisters. Header clicks and
 * onPageSelected both route through selectTab, which keeps the checked states matched to the pager
 * page. ParamHolder events update the cart count. A result for request code 20 posts an
 * "updateAttornBuy" event.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AttornBuyCartActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyCourseFragment;
import com.teldalix.daokoudai.view.activity.account.AttornBuyGoodsFragment;
import com.teldalix.daokoudai.view.activity.account.AttornBuyNoteActivity;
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

public class HuangouFragment extends FragBase implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public NViewPager viewPager;    //ViewPager
    private TabPagerAdapter pagerAdapter;   //填充器
    /**
     * Stays null until the first initTabPager, which uses it as a guard so the adapter and child
     * fragments are built only once.
     */
    public List<Fragment> fragments;    // fragment集合
    /**
     * initViews sets this to false before initTabPager reads it to pick the starting tab.
     */
    boolean showSecondTab; //是否显示第二个标签的内容
    /**
     * Holds AppSettings.isOpenHaoke(). When false, the tab header is hidden and selectTab does
     * nothing.
     */
    boolean isSignedIn;
    /**
     * Cached rules text. Once it is non-empty, later rule clicks show it without a request.
     */
    String exchangeRuleText;

    /**
     * Sends the cached user's token to getExchangeRule. On success it stores the "data" field and
     * shows it in a scrollable dialog. An unparseable response leaves the cache empty, so the next
     * click tries again.
     */
    private void requestExchangeRule() {
        JSONObject jsObj = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsObj.put("token", UserInfoCache.getInstance().getValue().getToken());
            params.clear();
            params.put("params", jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getExchangeRule", params, new ApiErrorCallback() {

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response) {
                JSONObject data = ApiRequest.parseJsonObject(response);
                if (data == null) {
                    return;
                }
                exchangeRuleText = data.optString("data");
                AccountDialogs.showTextWithScrollDialog(activity, exchangeRuleText);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    private void initTabPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(AttornBuyGoodsFragment.newInstance());
            fragments.add(AttornBuyCourseFragment.newInstance());

            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
            viewPager = (NViewPager) ViewFinder.findViewCached(getView(), R.id.viewPager);
            viewPager.setPagingEnabled(false);
            // With only two pages, an offscreen limit of 1 keeps both child fragments alive while
            // the other is shown.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            // Page events come back to this fragment, which hides the keyboard and syncs the tab
            // checks.
            viewPager.addOnPageChangeListener(this);
        }
        // Click listeners are reset on every call, including when the pager was already built.
        ViewFinder.findView(getView(), R.id.tv_buy_rule).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.iv_shopping_cart).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.iv_buy_record).setOnClickListener(this);

        ConstraintLayout tabHeader = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.rl_header);
        // The starting page is set only when the header is shown; when hidden, the pager keeps its
        // current item.
        if (isSignedIn) {
            tabHeader.setVisibility(View.VISIBLE);
            CheckedTextView first=(CheckedTextView)ViewFinder.findViewCached(tabHeader,R.id.ctv_first);
            CheckedTextView second=(CheckedTextView)ViewFinder.findViewCached(tabHeader,R.id.ctv_second);
            first.setOnClickListener(this);
            second.setOnClickListener(this);
            if (!showSecondTab) {
                first.setChecked(true);
                second.setChecked(false);
                viewPager.setCurrentItem(0, true);
            } else {
                first.setChecked(false);
                second.setChecked(true);
                viewPager.setCurrentItem(1, true);
            }
        } else {
            tabHeader.setVisibility(View.GONE);
        }
    }

    //改变购物车角标事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder paramHolder) {
        // EventBus delivers every ParamHolder, including this fragment's own "updateAttornBuy"
        // post, so only the cart-count label is acted on. The handler runs on the main thread.
        if (TextUtils.equals(paramHolder.getLabel(), "shoppingCartGoodsTotalNum")) {
            // The subtitle must be a decimal integer string; otherwise Integer.valueOf throws
            // NumberFormatException.
            int num = Integer.valueOf(paramHolder.getSubtitle());
            ((TextView) ViewFinder.findViewCached(getView(), R.id.tv_goods_num)).setText(num + "");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        showSecondTab = false;
        isSignedIn = AppSettings.isOpenHaoke();
        // Pairs with the unregister in onDestroy; without it, the fragment would keep receiving
        // events after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        initTabPager();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    /** 回调方法，从第二个页面回来的时候会执行这个方法 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20 triggers the event; the result code and data are not read.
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
            case R.id.ctv_first:
                // selectTab updates the checks at once. If the page actually changes,
                // onPageSelected calls it again with the same position.
                selectTab(0);
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.ctv_second:
                selectTab(1);
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.iv_shopping_cart:     //点击购物车
                AttornBuyCartActivity.start(activity);
                break;
            case R.id.iv_buy_record:    //点击 购买记录
                AttornBuyNoteActivity.start(activity);
                break;
            case R.id.tv_buy_rule:  //点击 规则
                // The request is sent only while no rules text is cached.
                if (!TextUtils.isEmpty(exchangeRuleText)) {
                    AccountDialogs.showTextWithScrollDialog(activity, exchangeRuleText);
                } else {
                    requestExchangeRule();
                }
                break;
            default:
                break;
        }
    }

    // 视图布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_attorn_buy, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll callback, so the keyboard closes as soon as the pager starts
        // moving.
        KeyboardUtils.hideKeyboard(activity);   // 隐藏键盘
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Position 0 checks the first tab; any other position checks the second.
     */
    private void selectTab(int position) {
        ConstraintLayout tabHeader = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.rl_header);
        if (isSignedIn) {
            CheckedTextView ctvFirst=(CheckedTextView)ViewFinder.findViewCached(tabHeader,R.id.ctv_first);
            CheckedTextView ctvSecond=(CheckedTextView)ViewFinder.findViewCached(tabHeader,R.id.ctv_second);
            if (position == 0) {
                ctvFirst.setChecked(true);
                ctvSecond.setChecked(false);
            } else {
                ctvFirst.setChecked(false);
                ctvSecond.setChecked(true);
            }
        }
    }
}
