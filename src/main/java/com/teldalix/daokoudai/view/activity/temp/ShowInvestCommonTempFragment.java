/*
 * Shows a paged list of invest projects in a RefreshForSwipeListView inside a SwipeRefreshLayout,
 * and opens InvestProjectActivity for a tapped row. Paging is held in currentPage and totalPages.
 * refresh() sets both to 1, and each successful response sets currentPage to the returned page
 * plus one and totalPages to the returned total. A swipe calls refresh(), reaching the end of the
 * list calls loadProjects for the next page, and lazyLoad starts the first load. showProjects
 * replaces the adapter data on page 1 and appends it otherwise, then toggleEmptyView switches
 * between the list and an empty tip.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.BaseListAdapter;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ProjectPage;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.ui.adapter.invest.InvestProjectAdapter;
import com.teldalix.daokoudai.view.widget.refresh.RefreshForSwipeListView;
import com.teldalix.daokoudai.view.widget.refresh.SwipeRefreshStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvestCommonTempFragment extends FragmentBase {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RefreshForSwipeListView listView;
    private InvestProjectAdapter adapter;
    /**
     * Next page to request, starting at 1; onSuccess sets it to the returned page plus one.
     */
    private int currentPage = 1;
    /**
     * Total pages from the last response; starting both counters at 1 lets the first request
     * through the page check.
     */
    private int totalPages = 1;
    /**
     * These three filters are sent with every request and stay 0 in this class.
     */
    private int coreEnterpriseId = 0;
    private int rate = 0;
    private int period = 0;
    /**
     * Last parsed page; lazyLoad loads only while it is null.
     */
    private List<InvestProject> projects;
    private long lastRefreshTime;

    private void initListView() {
        listView = (RefreshForSwipeListView) ViewFinder.find(getView(), R.id.list_view_invest);
        adapter = new InvestProjectAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View itemView, int selectedIndex, long id) {
                // Forwards the click to the VdsAgent analytics hook before the fragment handles
                // it.
                VdsAgent.onItemClick(this, adapterView, itemView, selectedIndex, id);
                if (!NetworkUtils.isConnected(activity)) {
                    ToastUtils.show(R.string.network_disconnect);
                    return;
                }
                Intent intent = new Intent(activity, InvestProjectActivity.class);
                // The list has no header view, so selectedIndex is used directly as the adapter
                // position.
                intent.putExtra("projectNo", adapter.getDataItem(selectedIndex).getProjectNo());
                intent.putExtra("projectStatus", adapter.getDataItem(selectedIndex).getProjectStatus());
                startActivity(intent);
            }
        });
        listView.setOnLoadListener(new RefreshForSwipeListView.LoadListener() {
            @Override
            public void onLoad() {
                loadProjects();
            }
        });
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) ViewFinder.find(getView(), R.id.layout_swipe_refresh);
        SwipeRefreshStyle.applyStyle(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: a swipe 1500 ms after the last accepted one is within 3000 ms, so the
                // spinner is stopped and no reload happens.
                if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime <= 3000L) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;//用户点击刷新的最小时间间隔
                }
                lastRefreshTime = System.currentTimeMillis();
                refresh();
            }
        });
    }

    // 从第一页重新加载
    public void refresh() {
        // Both counters go back to 1, so the page check in loadProjects passes and page 1 is
        // requested.
        currentPage = 1;
        totalPages = 1;
        loadProjects();
    }


    private void loadProjects() {
        // Offline: shows a toast, stops both indicators and sends nothing.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show("网络不好");
            swipeRefreshLayout.setRefreshing(false);
            listView.setLoading(false);
            return;
        }

        // Example: after page 3 of 3, currentPage is 4 and totalPages is 3, so later load-more
        // calls only stop the indicators.
        if (currentPage > totalPages) {//判断是否是最后一页
            swipeRefreshLayout.setRefreshing(false);
            listView.setLoading(false);
            return;
        }

        JSONObject jsonData = new JSONObject();
        Map<String, String> maps = new HashMap<>();
        try {
            // Asks for 8 rows per page; no projectType filter is included in this request.
            jsonData.put("page", currentPage);
            jsonData.put("size", 8);
            jsonData.put("projectStatus", "1;2;3;4;5");
            jsonData.put("coreEnterpriseId", coreEnterpriseId);
            jsonData.put("rate", rate);
            jsonData.put("period", period);
            jsonData.put("loanTypeId", 0);
            maps.clear();
            // The JSON is sent as a single string field named params.
            maps.put("params", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL joins the base field imageDir with the endpoint name, and the request is tagged
        // with getPageName().
        RequestManager.add(new ApiRequest(imageDir + "getProjectList", maps, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject data = ApiRequest.parseResult(response);
                projects = ProjectPage.parse(data).getProjects();
                // showProjects runs before currentPage is updated, so a first-page response still
                // sees 1 and replaces the data instead of appending it.
                showProjects(projects);
                // Example: a response reporting page 2 of 5 leaves currentPage at 3 and totalPages
                // at 5 for the next load-more.
                currentPage = PageInfo.fromJson(data.optJSONObject("page")).getCurrentPage();
                currentPage++;
                totalPages = PageInfo.fromJson(data.optJSONObject("page")).getTotalPages();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                // The dialog and both loading indicators are closed here, not in onSuccess.
                DialogUtils.dismissLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);
                listView.setLoading(false);
            }
        }), getPageName());
    }

    private void showProjects(List<InvestProject> projects) {
        if (currentPage == 1) {
            adapter.setData(projects);
            // Scrolls back to the top and invalidates the adapter so the list redraws from the
            // replaced data.
            listView.setSelection(0);
            adapter.notifyDataSetInvalidated();
        } else {
            adapter.addData(projects);
        }
        toggleEmptyView(getView(), listView, adapter);
    }

    /**
     * Null or empty adapter data hides the list and shows the text_view_empty_invest tip; any data
     * shows the list and hides the tip.
     */
    public static void toggleEmptyView(View parent, ListView listView, BaseListAdapter adapter) {
        TextView emptyTip = (TextView) ViewFinder.find(parent, R.id.text_view_empty_invest);
        if (adapter.getData() == null || adapter.getData().size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTip.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, savedInstanceState, R.layout.fragment_invest_common_temp);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The swipe layout is bound before the list, and both lookups need getView(), so this runs
        // after inflation.
        initSwipeRefresh();
        initListView();
    }

    @Override
    protected void lazyLoad() {
        // Nothing is reset here; the counters start at 1, so the first call requests page 1.
        if (projects == null) {
            loadProjects();
        }
    }
}
