/*
 * Shows a paged list of invest projects in a SimpleRecyclerView wrapped by a pull-to-refresh
 * LoadRefreshView, and opens InvestProjectActivity when a row is tapped. initListeners wires both
 * views: a header pull resets pageInfo and calls loadProjects, and a load-more event calls
 * loadProjects again. loadProjects posts the filter JSON to getProjectList. On success, projects
 * and pageInfo are updated, then showProjects either replaces the rows or appends to them.
 * pageInfo is the paging state shared by all of these paths, and finishRefreshing stops both
 * spinners after each request or early exit.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.daldafen.list.loadlatest.ultimate.LoadRefreshView;
import com.daldafen.list.loadlatest.ultimate.OnHeaderRefreshListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ProjectPage;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.adapter2.InvestProjectItem;
import com.teldalix.daokoudai.view.widget.refresh.PullRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvestCommonFragment extends FragmentBase implements ListItem.OnItemClickListener {

    private LoadRefreshView headerRefreshView;
    private SimpleRecyclerView recyclerView;
    /**
     * Paging cursor shared by the refresh handler, lazyLoad and loadProjects; reset() restarts it
     * and updateFrom advances it from each response.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Sent with every request together with rate and period; nothing in this class assigns these
     * three, so each keeps its int default of 0.
     */
    private int coreEnterpriseId;//核企id
    private int rate, period;
    /**
     * Last page parsed from a response; lazyLoad treats null as not yet loaded.
     */
    private List<InvestProject> projects;
    /**
     * Time in ms of the last accepted pull refresh, 0 until the first one, used to ignore pulls
     * that come too soon.
     */
    private long lastRefreshTime;

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.find(getView(), R.id.recycler_view_invest);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView simpleRecyclerView) {
                // Marks the list as loading before the request; finishRefreshing clears the flag
                // in onFinish or on an early return from loadProjects.
                recyclerView.setLoadingMore(true);
                loadProjects();
            }
        });
        recyclerView.setEmptyLayout(R.layout.fragment_content_invest);
    }

    private void initHeaderRefreshView() {
        headerRefreshView = (LoadRefreshView) ViewFinder.get(getView(), R.id.view_header_refreshing);
        headerRefreshView.setBaseHeaderAdapter(new PullRefreshHeader(activity));
        headerRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(LoadRefreshView view) {
                // Example: a pull 2000 ms after the last accepted one is within 3000 ms, so the
                // header is closed at once and nothing is sent; the first pull always passes
                // because lastRefreshTime is still 0.
                if (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime <= 3000L) {
                    headerRefreshView.setHeaderRefreshComplete(true);
                    return;//用户点击刷新的最小时间间隔
                }
                lastRefreshTime = System.currentTimeMillis();
                // Reset before loading so the request asks pageInfo for the first page again.
                pageInfo.reset();
                loadProjects();
            }

        });
    }


    // 获取项目列表
    private void loadProjects() {
        // Only shows a toast; it does not return, so the code goes on to the page check and the
        // request.
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showNoNetwork();
        }
        // When hasMore() is true no request is sent and only the spinners are stopped.
        if (pageInfo.hasMore()) {//判断是否是最后一页
            finishRefreshing();
            return;
        }
        JSONObject jsonData = new JSONObject();
        Map<String, String> maps = new HashMap<>();
        try {
            // page comes from pageInfo.getNextPage(), size asks for 8 rows, and the status and
            // type filters are semicolon-joined strings.
            jsonData.put("page", pageInfo.getNextPage());
            jsonData.put("size", 8);
            jsonData.put("projectStatus", "1;2;3;4;5");
            jsonData.put("coreEnterpriseId", coreEnterpriseId);
            jsonData.put("projectType", "DKD_TYPE;SHKX_VIP_TYPE");
            jsonData.put("rate", rate);
            jsonData.put("period", period);
            jsonData.put("loanTypeId", 0);
            maps.clear();
            // The whole JSON goes to the server as one string field named params.
            maps.put("params", jsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL joins the base field cacheDir with the endpoint name, and the request is queued
        // with getPageName() as its tag.
        RequestManager.add(new ApiRequest(cacheDir + "getProjectList", maps, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject data = ApiRequest.parseData(response);
                // A null payload stops here and leaves projects, pageInfo and the list unchanged.
                if (data == null) return;
                projects = ProjectPage.parse(data).getProjects();
                // pageInfo is updated before showProjects, so isSecondPage() there sees the state
                // after the page just received.
                pageInfo.updateFrom((Object) data);
                showProjects(projects);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                // The dialog opened in onStart is closed here together with both refresh
                // indicators.
                DialogUtils.dismissLoadingDialog();
                finishRefreshing();
            }
        }), getPageName());
    }

    private void finishRefreshing() {
        // Null checks let this run even if the views have not been bound yet.
        if (headerRefreshView != null) {
            headerRefreshView.setHeaderRefreshComplete(true);
        }
        if (recyclerView != null) {
            recyclerView.setLoadingMore(false);
        }
    }

    private void showProjects(List<InvestProject> projects) {
        if (projects == null) {
            // A null page shows the empty layout only when isSecondPage() is true; otherwise
            // nothing changes.
            if (pageInfo.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.fragment_content_invest);
                recyclerView.showEmpty(true);
            }
        } else {
            List<ListItem> items = new ArrayList<>();
            for (InvestProject project : projects) {
                ListItem<InvestProject> item = new InvestProjectItem(project);
                // Each row uses this fragment as its click listener, so onItemClick receives the
                // InvestProjectItem as its model.
                item.setOnItemClickListener(this);
                items.add(item);
            }
            // If isSecondPage() is true, this page replaces all rows; otherwise it is appended
            // below the existing ones.
            if (pageInfo.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.fragment_content_invest);
                recyclerView.setItems(items);
            } else {
                recyclerView.addItems(items);
            }
        }
    }

    public static ShowInvestCommonFragment newInstance() {
        // The arguments bundle is empty, and this class reads no arguments.
        Bundle args = new Bundle();
        ShowInvestCommonFragment fragment = new ShowInvestCommonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Loads only while projects is null, so once a response has set it, later calls do
        // nothing.
        if (projects == null) {
            pageInfo.reset();
            loadProjects();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, savedInstanceState, R.layout.fragment_invest);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        // Views are bound after the base setup, and both init methods look them up through
        // getView().
        super.initListeners();
        initRecyclerView();
        initHeaderRefreshView();
    }

    @Override
    public void onItemClick(View v, Object model) {
        // The model is the InvestProjectItem that registered this listener, so the cast matches
        // these rows.
        InvestProjectItem iv = (InvestProjectItem) model;
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.show(R.string.network_disconnect);
            return;
        }
        Intent intent = new Intent(activity, InvestProjectActivity.class);
        // InvestProjectActivity receives the project number and status as extras.
        intent.putExtra("projectNo", iv.getData().getProjectNo());
        intent.putExtra("projectStatus", iv.getData().getProjectStatus());
        startActivity(intent);
    }
}
