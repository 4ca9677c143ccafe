/*
 * Lists debt-transfer projects in a paged recycler view that the user can pull to refresh, scroll
 * to load more, and reorder with four sort buttons. Every path ends in loadTransferProjects. The
 * first lazy load, a pull refresh and any sort click reset pageHelper first, while load-more marks
 * pageHelper as loading before asking for the next page. The request carries the page number and
 * the shared sortField and sortOrder. On success the page is parsed into RepayProject items,
 * pageHelper is updated from the same JSON, and showProjects either replaces or appends rows;
 * finishLoading then stops whichever spinner started the load.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.DurationItem;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.ProjectPage;
import com.teldalix.daokoudai.model.bean.account.RepayProject;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.invest.InvestAttornProjectActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//债权转让项目列表页面
public class ShowInvestAttornFragment extends FragmentBase implements View.OnClickListener, ListItem.OnItemClickListener {
   /**
    * Kept as fields so that a click on one sort column can reset the arrow icons on the other two.
    */
   private RadioButton periodButton, rateButton, capitalButton;	//排序按钮
    /**
     * Holds the last parsed page. lazyLoad only starts a load while this is null, so a response
     * whose project list is null leaves it null and the next lazy load fetches again.
     */
    private List<RepayProject> transferList;
    private long period, rate;			//期限，收益
    private BaseLoadRefreshLayout refreshLayout;			//刷新
    private SimpleRecyclerView recyclerView;
    /**
     * Supplies the next page number and a loading flag. reset() is called before every load that
     * should refresh the list rather than extend it.
     */
    private PageInfo pageHelper = new PageInfo();
    private long coreEnterpriseId = 0;
    /**
     * Each holds 0 for not sorted by that column, 1 for ascending with an up arrow, and 2 for
     * descending with a down arrow.
     */
    private int sortPeriodState, sortRateState, sortCapitalState;	//分别对应排序期限、收益、剩余金额的状态
    /**
     * The defaults match the publish-date button's order, newest first.
     */
    private String sortField = "PUBSHDATE", sortOrder = "DESC";

    //获取债权转让项目
    private void loadTransferProjects() {
        // Each early exit still calls finishLoading, so neither the refresh header nor the
        // load-more footer is left spinning.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            finishLoading();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }
        if (pageHelper.hasMore()) {
            finishLoading();
            return;
        }
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // page comes from pageHelper; size is sent as the string "10", while period, rate and
            // coreEnterpriseId go as longs.
            jsonObject.put("page", pageHelper.getNextPage());
            jsonObject.put("size", "10");
            jsonObject.put("period", period);
            jsonObject.put("rate", rate);
            jsonObject.put("coreEnterpriseId", coreEnterpriseId);
            jsonObject.put("sort", sortField);
            jsonObject.put("order", sortOrder);
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiErrorCallback callback = new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                // finishLoading runs before parsing, so the indicators stop even if the rest of
                // this callback fails.
                finishLoading();
                Object json = ApiRequest.parseJsonOrString(result);
                transferList = ProjectPage.parse((JSONObject) json).getProjects();
                // pageHelper is updated from the same response the projects were parsed from, so
                // paging and rows stay in step.
                pageHelper.updateFrom(json);
                showProjects(transferList);
            }

            @Override
            public void onError() {
                // On error only the indicators are stopped; rows already shown stay.
                finishLoading();
            }
        };
        RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferProjectList", param,
                callback), getPageName());
    }

    private void initRecyclerView() {
        recyclerView = ViewFinder.findView(getView(), R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Setting the loading flag first tells finishLoading that this load came from
                // load-more, so it leaves the refresh header alone.
                pageHelper.setLoading(true);
                ShowInvestAttornFragment.this.recyclerView.setLoadingMore(true);
                loadTransferProjects();
            }
        });
        recyclerView.initEmptyView(R.layout.layout_empty_view_text);
    }

    private void initRefreshLayout() {
        refreshLayout = ViewFinder.findViewCached(getView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // A pull refresh leaves the loading flag false, so finishLoading will close the
                // refresh header.
                pageHelper.reset();
                loadTransferProjects();
            }
        });
    }

    private void finishLoading() {
        // The loading flag separates the triggers. False means a refresh, lazy or sort load, so
        // the header is closed; true means load-more, where only the footer is reset. Example: the
        // user scrolls to the end, onLoadMore sets the flag true, the response arrives, the header
        // call is skipped, and the flag and footer are cleared.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The refresh layout and recycler view are set up first, and all four sort buttons share
        // this fragment as their click listener.
        initRefreshLayout();
        initRecyclerView();
        RadioButton publishDateButton = ViewFinder.findView(getView(), R.id.sort_publish_date);
        rateButton = ViewFinder.findView(getView(), R.id.sort_rate);
        periodButton = ViewFinder.findView(getView(), R.id.sort_period);
        capitalButton = ViewFinder.findView(getView(), R.id.sort_capital);

        publishDateButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        periodButton.setOnClickListener(this);
        capitalButton.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Only the first lazy load, or one after a page that parsed to no list, fetches; later
        // visits keep the rows already shown.
        if (transferList == null) {
            pageHelper.reset();
            loadTransferProjects();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Publish date resets all three column states and arrows and restores the default
            // PUBSHDATE DESC order.
            case R.id.sort_publish_date:
                rateButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                periodButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                capitalButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                sortPeriodState = sortRateState = sortCapitalState = 0;
                pageHelper.reset();
                sortField = "PUBSHDATE";
                sortOrder = "DESC";
                loadTransferProjects();
                break;
            case R.id.sort_rate:
                // From 0 or 1 the column goes to 2, descending with a down arrow; from 2 it goes
                // to 1, ascending with an up arrow. Clicking rate three times in a row therefore
                // gives DESC, ASC, DESC.
                switch (sortRateState) {
                    case 0:
                    case 1:
                        rateButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_sort_down), null);
                        sortRateState = 2;
                        sortOrder = "DESC";
                        break;
                    case 2:
                        rateButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_sort_up), null);
                        sortRateState = 1;
                        sortOrder = "ASC";
                        break;
                }
                // Switching columns clears the other two to 0, so their next click starts again at
                // descending.
                periodButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                capitalButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                sortPeriodState = sortCapitalState = 0;
                // pageHelper is reset on every sort change, so the reordered list is fetched as a
                // fresh load.
                pageHelper.reset();
                sortField = "RATE";
                loadTransferProjects();
                break;
            case R.id.sort_period:
                // Same three-state cycle as rate, applied to REMAINSER_PERIOD.
                switch (sortPeriodState) {
                    case 0:
                    case 1:
                        periodButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_sort_down), null);
                        sortPeriodState = 2;
                        sortOrder = "DESC";
                        break;
                    case 2:
                        periodButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_sort_up), null);
                        sortPeriodState = 1;
                        sortOrder = "ASC";
                        break;
                }
                rateButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                capitalButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                sortRateState = sortCapitalState = 0;
                pageHelper.reset();
                sortField = "REMAINSER_PERIOD";
                loadTransferProjects();
                break;
            case R.id.sort_capital:
                // Same three-state cycle, applied to SURPLUS_CAPITAL.
                switch (sortCapitalState) {
                    case 0:
                    case 1:
                        capitalButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_sort_down), null);
                        sortCapitalState = 2;
                        sortOrder = "DESC";
                        break;
                    case 2:
                        capitalButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ic_sort_up), null);
                        sortCapitalState = 1;
                        sortOrder = "ASC";
                        break;
                }
                rateButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                periodButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ic_sort_normal), null);
                sortPeriodState = sortRateState = 0;
                pageHelper.reset();
                sortField = "SURPLUS_CAPITAL";
                loadTransferProjects();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_project_invest, null);
        return rootView;
    }

    private void showProjects(List<RepayProject> transferPlanList) {
        // A null list only changes the view when pageHelper.isSecondPage() is true, in which case
        // the empty view is shown; otherwise the current rows stay.
        if (transferPlanList == null) {
            if (pageHelper.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.layout_empty_view_text);
                recyclerView.showEmptyView(true);
            }
            return;
        }
        List<ListItem> itemList = new ArrayList<>();
        for (RepayProject transfer : transferPlanList) {
            // Each project is wrapped in a DurationItem that reports clicks back to this fragment.
            ListItem item = new DurationItem(transfer);
            item.setOnItemClickListener(this);
            itemList.add(item);
        }
        // When pageHelper.isSecondPage() is true the new rows replace the list; otherwise they are
        // appended after the existing ones.
        if (pageHelper.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.layout_empty_view_text);
            recyclerView.setItems(itemList);
        } else {
            recyclerView.addItems(itemList);
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // The data is cast to DurationItem, matching the items built in showProjects, and its
        // project number is passed on as the projectNo extra.
        DurationItem item = (DurationItem) data;
        Intent intent = new Intent(activity, InvestAttornProjectActivity.class);
        intent.putExtra("projectNo", item.getData().getProjectNo());
        startActivity(intent);
    }
}
