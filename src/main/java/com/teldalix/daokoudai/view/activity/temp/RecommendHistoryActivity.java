/*
 * Shows a paged list of recommended enterprises with pull-to-refresh and load-more, and opens
 * RecommendOutputActivity for a tapped entry. Paging is tracked in one shared PageInfo:
 * pull-to-refresh resets it, load-more marks it as loading, requestList sends its current page
 * with 10 records per page, and the reply updates it. showList replaces or appends items depending
 * on pageState.isSecondPage. finishLoading runs on every early return of requestList and in
 * onFinish, where it stops the indicators and opens or closes load-more based on hasMore. The vip
 * flag from "param_vip", which is true when absent, is only passed on to the next page.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.AccountItem;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.EnterpriseInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHistoryActivity extends AppBaseActivity implements ListItem.OnItemClickListener {

    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    /**
     * Holds only the last page parsed, not the whole list; the recycler view keeps the items that
     * are shown.
     */
    private List<EnterpriseInfo> dataList;

    /**
     * Shared by the refresh listener, the load-more listener, the request and the display code.
     * Its state decides whether items replace or extend the list and whether load-more stays open.
     */
    private PageInfo pageState = new PageInfo();

    private boolean vip;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Unlike on the introduce page, a missing extra here counts as VIP.
        vip = getIntent().getBooleanExtra("param_vip", true);
        requestList();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewUtils.setTransparentStatusBar(activity);
        setContentView(R.layout.activity_recommend_history);
    }

    @Override
    protected void initAdapter() {
        ImageView actionBack = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.action_back_image);
        TextView save = (TextView) ViewFinder.findViewCached(getContentView(), R.id.action_save);
        actionBack.setImageResource(R.drawable.action_close_vec);
        save.setVisibility(View.GONE);
    }

    @Override
    protected void initPreferences() {
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        vip = savedInstanceState.getBoolean("param_vip");
        requestList();
    }

    @Override
    protected void saveState(Bundle outstate) {
        super.saveState(outstate);
        outstate.putBoolean("param_vip", vip);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // showList builds every row as an AccountItem, so the click data is cast back to that type
        // to read the enterprise name.
        AccountItem adapter = (AccountItem) data;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.tips_no_internet_connection);
            return;
        }
        Intent intent = new Intent(activity, RecommendOutputActivity.class);
        // The next page receives the VIP flag and the enterprise name as extras.
        intent.putExtra("param_vip", vip);
        intent.putExtra("param_name", adapter.getData().getEnterpriseName());
        startActivity(intent);
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Resets the shared paging state before fetching. isLoading stays false on this
                // path, which is how finishLoading tells a refresh from a load-more.
                pageState.reset();
                requestList();
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.find(getContentView(), R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Marking the state as loading makes finishLoading skip stopping the refresh
                // header, since this is a load-more; finishLoading then clears the flag.
                pageState.setLoading(true);
                requestList();
            }
        });
        // Layout shown when the list has no rows.
        recyclerView.setEmptyLayout(R.layout.item_recommend_history_blank_placeholder);
    }

    /**
     * 请求推荐企业列表
     */
    private void requestList() {
        // Every early return goes through finishLoading so the refresh and load-more indicators do
        // not keep spinning.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            // 网络不可用
            ToastUtils.showWarningToast();
            finishLoading();
            return;
        }
        if (pageState.hasMore()) {
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            finishLoading();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> param = new HashMap<>();
        // 参数
        try {
            // The token is added only for a logged-in user, and without one the list is still
            // requested.
            if (UserInfoCache.getInstance().getUser() != null) {
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            }
            // Pages are requested 10 records at a time, starting from the page that PageInfo
            // currently holds.
            jsonObject.put("currentPage", pageState.getCurrentPage());
            jsonObject.put("recordsPerPage", 10);
            param.clear();
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "listRecommendEnterprise", param, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String resultData) {
                JSONObject data = ApiRequest.parseJsonObject(resultData);
                // A reply that does not parse to an object leaves the list and the paging state
                // unchanged.
                if (data == null) {
                    return;
                }
                // 解析列表
                dataList = EnterpriseInfo.fromJsonArray(data.optJSONArray("list"));
                // 更新分页信息
                pageState.updateFrom(data);
                showList(dataList);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                // Stops the indicators and re-checks load-more once the request is over.
                finishLoading();
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 在列表 RecyclerView 显示内容
     *
     * @param data 内容
     */
    private void showList(List<EnterpriseInfo> data) {
        // With no parsed list, the empty layout is shown only when isSecondPage holds; otherwise
        // the current rows stay.
        if (data == null) {
            if (pageState.isSecondPage()) {
                // 未请求到数据
                recyclerView.setLoadEmptyView(R.layout.item_recommend_history_blank_placeholder);
                recyclerView.showEmpty(true);
            }
            return;
        }

        // Each enterprise is wrapped in an AccountItem with this activity as its click listener,
        // so taps reach onItemClick.
        List items = new ArrayList<>();
        for (EnterpriseInfo enterpriseInfo : data) {
            ListItem<EnterpriseInfo> listItem = new AccountItem(enterpriseInfo);
            listItem.setOnItemClickListener(this);
            items.add(listItem);
        }

        // When isSecondPage holds after updateFrom, the new rows replace everything shown;
        // otherwise they are added after the existing rows.
        if (pageState.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.item_recommend_history_blank_placeholder);
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

    private void finishLoading() {
        // Only a pull-to-refresh leaves isLoading false, so only then is the header's refresh
        // stopped; the flag is then cleared for the next request.
        if (!pageState.isLoading())
            refreshLayout.finishLoading();
        pageState.setLoading(false);
        recyclerView.loadMoreComplete();
        // Load-more stays open while hasMore holds and is closed otherwise, so pulling up at the
        // bottom does nothing once paging has ended.
        if (pageState.hasMore()) {
            // 将Load-More恢复
            refreshLayout.setPushClose(false);
        } else {
            // 关闭Load-More
            refreshLayout.setPushClose(true);
        }
    }
}
