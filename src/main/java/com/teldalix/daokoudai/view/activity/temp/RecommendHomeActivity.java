/*
 * Shows the referral home screen: statistics for the signed-in user, a list of core enterprises,
 * four banner blocks that open web pages, and buttons to share, view history or recommend an
 * enterprise. Two requests run independently on setup and on restore: getReferrerHomeInfo fills
 * homeInfo and the statistics, and appHome (or the cached home content) fills the enterprise list.
 * Every click action except back checks homeInfo first, so none of them does anything until the
 * referrer request has succeeded. The recommend button opens RecommendInputActivity for a result,
 * and this screen closes when that screen reports success.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.filter.ViewTouchListener;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.EnterpriseItem;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.bean.HomeData;
import com.teldalix.daokoudai.bean.VersionInfo;
import com.teldalix.daokoudai.c.f.money.AmountFormatter;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.DkdSummary;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommend home page.
 */

public class RecommendHomeActivity extends AppBaseActivity {

    /**
     * Assigned only in the appHome success callback, after empty lists have been filled from the
     * cached home content; it stays null when the cached enterprises are used instead.
     */
    private HomeData homeData;
    /**
     * Null until getReferrerHomeInfo succeeds, and always null when no user is logged in; each
     * click handler and showStats rely on it.
     */
    private DkdSummary homeInfo;
    private SimpleRecyclerView recyclerView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed when opening RecommendInputActivity, which sets
        // RESULT_OK only after a successful submission, so a finished recommendation closes this
        // screen as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Dispatches by view id; ids not listed in the switch are ignored.
     */
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.right_view:
                // Returning here rather than showing a message means the history entry silently
                // does nothing until the referrer info has loaded.
                if (homeInfo == null) {
                    return;
                }
                Intent intent = new Intent(activity, RecommendHistoryActivity.class);
                // The referrer flag from the server decides which variant of the next screen is
                // shown.
                intent.putExtra("param_vip", homeInfo.isDkdEnterpriseReferrer());
                startActivity(intent);
                break;
            case R.id.btn_recommend_friend:
                if (homeInfo == null) {
                    return;
                }
                // Title, text and link for the share all come from the server response, so sharing
                // depends on that request succeeding.
                ShareHelper.shareWebLink(activity, homeInfo.getSharedTitle(), homeInfo.getSharedInfo(), homeInfo.getSharedUrl());
                break;
            case R.id.btn_recommend_enterprise:
                if (homeInfo == null) {
                    return;
                }
                Intent inputIntent = new Intent(activity, RecommendInputActivity.class);
                inputIntent.putExtra("param_vip", homeInfo.isDkdEnterpriseReferrer());
                // The request code must stay 1 to match the check in onActivityResult.
                startActivityForResult(inputIntent, 1);
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Both requests start together and each shows and then dismisses the shared loading
        // dialog, so the dialog can be dismissed by whichever finishes first.
        loadHomeData();
        loadReferrerHomeInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();

        ViewUtils.setTransparentStatusBar(activity);
        // The layout must be set here because initPreferences and every later lookup read views
        // through getContentView.
        setContentView(R.layout.recommend_home_activity);
    }

    @Override
    protected void initPreferences() {
        // Creates the list before the click bindings; both only look up views and attach
        // listeners, and no data is loaded yet.
        initRecyclerView();
        bindClickListeners();
    }

    @Override
    protected void saveState(Bundle savedState) {
        super.saveState(savedState);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        super.restoreState(savedState);

        // The same two loads as in setupDefaults are repeated, since neither homeInfo nor homeData
        // is written to the saved state.
        loadHomeData();
        loadReferrerHomeInfo();
    }

    private void initRecyclerView() {
        recyclerView = ViewFinder.findView(getContentView(), R.id.recycler_view);
        // A null load-more listener leaves the list without paging: it shows exactly the items
        // given to setItems.
        recyclerView.setOnLoadMoreListener(null);
    }

    /**
     * Each of the four blocks opens WebBrowserActivity with a server-provided URL and a fixed
     * title, and is inert while homeInfo or its URL is missing.
     */
    private void bindClickListeners() {
        ImageView businessView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_business_services_banner);
        ImageView centerView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_enterprise_center_banner);
        LinearLayout transactionView = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.lyt_successful_transaction);
        LinearLayout amountView = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.lyt_passport_value);

        businessView.setOnTouchListener(new ViewTouchListener());
        businessView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // open browser view
                if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getDkdServiceUrl())) {
                    // The raw URL is passed through UrlUtil.buildUrl before it is handed to the
                    // browser screen under the "url" extra.
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", UrlUtil.buildUrl(homeInfo.getDkdServiceUrl()));
                    intent.putExtra("title", "我们可以提供的服务");
                    startActivity(intent);
                }
            }
        });

        centerView.setOnTouchListener(new ViewTouchListener());
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // open browser view
                if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getDkdExpectEnterpriseUrl())) {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", UrlUtil.buildUrl(homeInfo.getDkdExpectEnterpriseUrl()));
                    intent.putExtra("title", "我们希望合作的企业");
                    startActivity(intent);
                }
            }
        });

        transactionView.setOnTouchListener(new ViewTouchListener());
        transactionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // open browser view
                if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getDkdAchievementUrl())) {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", UrlUtil.buildUrl(homeInfo.getDkdAchievementUrl()));
                    intent.putExtra("title", "我们获得的成绩");
                    startActivity(intent);
                }
            }
        });

        // This block reads the same achievement URL and title as the successful-transaction block,
        // so both open the same page.
        amountView.setOnTouchListener(new ViewTouchListener());
        amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // open browser view
                if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getDkdAchievementUrl())) {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", UrlUtil.buildUrl(homeInfo.getDkdAchievementUrl()));
                    intent.putExtra("title", "我们获得的成绩");
                    startActivity(intent);
                }
            }
        });

        Button share = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_recommend_friend);
        Button recommend = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_recommend_enterprise);
        // Only the two action buttons get the custom font; the banner views keep their defaults.
        ViewUtils.setCustomFont(share, activity);
        ViewUtils.setCustomFont(recommend, activity);
    }

    /**
     * Called only from the referrer success callback, right after homeInfo is assigned, so it is
     * never reached with homeInfo null.
     */
    private void showStats() {
        TextView enterpriseView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_recommend_enterprise_statistics);
        TextView noteView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_recommend_note_statistics);
        TextView amountView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_recommend_amount_statistics);

        enterpriseView.setText(homeInfo.getTotalEnterprise() + "家");
        noteView.setText(homeInfo.getTotalCompleteProject() + "笔");
        // The total is formatted with the divisor 100000000 and scale 2 and suffixed with the unit
        // for hundred million, so the figure shown is in that unit.
        amountView.setText(AmountFormatter.divideToString(homeInfo.getTotalInvest(), "100000000", 2) + "亿");

        // vip
        if (homeInfo.isDkdEnterpriseReferrer()) {
            // change text
            Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_recommend_enterprise);
            // Only referrer accounts get this alternative label; the button otherwise keeps the
            // text from the layout.
            button.setText("为星河金融推荐核心企业");
        }
    }

    /**
     * A null list returns without touching the view, so earlier items stay; an empty list clears
     * the items and shows a count of zero.
     */
    private void showEnterprises(List<DkdCoreEnterprise> enterpriseList) {
        if (enterpriseList == null) {
            return;
        }

        List items = new ArrayList<>();
        for (DkdCoreEnterprise enterprise : enterpriseList) {
            items.add(new EnterpriseItem(enterprise));
        }

        recyclerView.setItems(items);

        // sub title
        TextView textView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_recommend_enterprise);
        // The count shown is the number of wrapped items, which equals the size of the list passed
        // in.
        String countString = activity.getString(R.string.enterprise_content_desc, items.size());
        SpanUtils.beginSpannable(countString);
        // The red color covers the fixed range 2 to 4 of the formatted text, whatever the number
        // of digits in the count.
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.accent_red), 2, 4);
        textView.setText(SpanUtils.finishSpannable());
    }

    /**
     * Without a logged-in user no request is sent and homeInfo stays null, leaving the statistics
     * empty and the guarded clicks inactive.
     */
    private void loadReferrerHomeInfo() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The endpoint is built by appending the operation name to cacheDir; the only field sent
        // is the user token inside the "params" JSON string.
        ApiRequest request = new ApiRequest(cacheDir + "getReferrerHomeInfo", params, new ApiErrorCallback() {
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
                // An unparsable response leaves homeInfo and the statistics unchanged.
                if (json == null) {
                    return;
                }

                homeInfo = DkdSummary.fromJson(json);
                showStats();
            }
        });
        // Registering under the destroy key ties the request to this activity's lifetime.
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Prefers the locally cached home content: if it has at least one core enterprise those are
     * shown and no network request is made; otherwise appHome is called with the cached section
     * versions.
     */
    private void loadHomeData() {
        VersionInfo cachedVersionInfo = VersionInfo.parse(AppSettings.getHomeVersion());
        HomeData cachedHome = HomeData.fromJsonString(AppSettings.getHomeContent());

        // use the cached core enterprises when there are any
        if (cachedHome != null && cachedHome.getCoreEnterprises() != null && cachedHome.getCoreEnterprises().size() > 0) {
            showEnterprises(cachedHome.getCoreEnterprises());
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The three cached section versions are sent with the request; how the server uses
            // them is decided on its side.
            jsonObject.put("coreEnterpriseVersion", cachedVersionInfo.getCoreEnterpriseVersion());
            jsonObject.put("activityBannerVersion", cachedVersionInfo.getActivityBannerVersion());
            jsonObject.put("slideBarVersion", cachedVersionInfo.getSlideBarVersion());
            params.put("params", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "appHome", params, new ApiErrorCallback() {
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
                if (json == null) {
                    return;
                }

                homeData = HomeData.fromJson(json);

                // The cached home content is read again here so that any section the response left
                // empty can be filled from it.
                HomeData tempHome = HomeData.fromJsonString(AppSettings.getHomeContent());
                if (tempHome != null) {
                    // core enterprises
                    if (homeData.getCoreEnterprises() == null || homeData.getCoreEnterprises().size() == 0) {
                        // For example, when the response has no core enterprises but the cache
                        // holds three, the three cached ones are kept and shown; a response with
                        // two keeps its own two.
                        homeData.setCoreEnterprises(tempHome.getCoreEnterprises());
                    }

                    // banners
                    if (homeData.getBanners() == null || homeData.getBanners().size() == 0) {
                        homeData.setBanners(tempHome.getBanners());
                    }

                    // slide bar items
                    if (homeData.getSlideBarItems() == null || homeData.getSlideBarItems().size() == 0) {
                        homeData.setSlideBarItems(tempHome.getSlideBarItems());
                    }
                }

                // Only the core enterprises are displayed; the merged banners and slide bar items
                // are kept in homeData but not shown on this screen.
                showEnterprises(homeData.getCoreEnterprises());
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }
}
