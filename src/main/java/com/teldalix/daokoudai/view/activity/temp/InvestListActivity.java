/*
 * Shows a paged, filterable list of investment projects for one of three list types, taken from
 * the intent extra "type", and opens a project's detail screen when an item is tapped.
 * setupDefaults reads the type and requests the first page. Pull-to-refresh, a filter result, a
 * restart with the time-change flag set, and state restore each reset pageState and call
 * loadProjects again; load-more calls it without a reset after marking pageState as loading.
 * loadProjects builds a JSON request from the filter fields and listType. Its success callback
 * records the server time offset, updates pageState, passes the projects to showProjects and ends
 * with finishLoading. pageState is the shared page cursor and loading flag that decides whether
 * results replace or extend the list and which refresh indicator is stopped.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ProjectPage;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.ProjectItemAdapter;
import com.teldalix.daokoudai.view.activity.invest.InvestFilterActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示投资列表的页面
 */
public class InvestListActivity extends AppBaseActivity implements ListItem.OnItemClickListener {
    private BaseLoadRefreshLayout refreshLayout;        //刷新列表
    private SimpleRecyclerView recyclerView;        //投资列表
    /**
     * Last filter result as JSON; its position fields are sent back to the filter screen so it
     * reopens with the same selections. Stays null until a filter result arrives.
     */
    private JSONObject filterParams;                //用于记录筛选的项
    /**
     * Milliseconds that separate server time from local GMT+8 time, set on each successful load
     * that carries a server date and copied into every project shown afterwards; 0 before the
     * first such response.
     */
    public long serviceTimeOffset;                  //服务器时间与本地时间差值
    private PageInfo pageState = new PageInfo();    //属性信息
    private List<InvestProject> projects;           //项目列表

    /**
     * Filter values sent with every page request; each is 0 until applyFilter reads them, and a
     * key missing from the filter JSON sets it back to 0 through optInt.
     */
    private int coreEnterpriseId = 0;               //核心企业参数
    private int rate = 0;                           //收益率
    private int period = 0;                         //借款时限


    /**
     * Any value other than 0 or 1 falls into the last branch of each if chain below, which sets
     * the title, the filter type and showScaleStr.
     */
    private int listType = 0;                       //当前页面的列表类型(type = listType)
////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化页面
     */
    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        listType = getIntent().getIntExtra("type", 0);      //0-大中型核心企业、1-中小型核心企业(默认值为0)
        // The cursor is reset before loading so the request starts from a fresh page state rather
        // than one left from an earlier list.
        pageState.reset();              //重置页码
        loadProjects();                 //加载项目列表
    }

    /**
     * 加载UI布局
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_common_project_list);
    }

    /**
     * 根据listType加载对应的UI标题
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();

        TextView titleTv = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title_core_project);
        if (listType == 0) {
            titleTv.setText("大中型核心企业项目");
        } else if (listType == 1) {
            titleTv.setText("中小型核心企业项目");
        } else {
            titleTv.setText("高净值用户专区");
        }

        // Clears the shared time-change flag when this screen is built, so onRestart only reacts
        // to a change made after that.
        if (AppSettings.isTimeChange()) {
            AppSettings.setTimeChange(false);
        }
    }

    /**
     * 初始化基本组件
     * recyclerView
     * refreshLayout
     */
    @Override
    protected void initPreferences() {
        super.initPreferences();
        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * 处理筛选页面返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the request code this screen passes to startActivityForResult for the filter
        // screen, so only that result is handled here.
        if (requestCode == 21) {
            if (RESULT_OK == resultCode) {
                String mParams = data.getStringExtra("mParams");
                // If the string is not valid JSON, both parses fail, the filter fields and
                // filterParams keep their old values, and the list still reloads.
                applyFilter(mParams);

                try {
                    filterParams = new JSONObject(mParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 点击事件
     */
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.imgbtn_activity_title_left) {
            this.finish();
        } else if (id == R.id.ll_filter) {
            Intent intent = new Intent(activity, InvestFilterActivity.class);

            // PARAM_TYPE maps listType to the filter screen's numbering: 0 gives 2, 1 gives 1, and
            // any other type gives 0.
            if (listType == 0) {
                intent.putExtra("PARAM_TYPE", 2);
            } else if (listType == 1) {
                intent.putExtra("PARAM_TYPE", 1);
            } else {
                intent.putExtra("PARAM_TYPE", 0);
            }
            if (filterParams != null) {
                // optInt returns 0 for a missing key, so the filter screen receives position 0 for
                // any selection absent from the last result.
                intent.putExtra("PARAM_TIME", filterParams.optInt("timePosition"));
                intent.putExtra("PARAM_RATE", filterParams.optInt("ratePosition"));
                intent.putExtra("PARAM_SOURCE", filterParams.optInt("sourcePosition"));
            }
            startActivityForResult(intent, 21);
        }
    }

    /**
     * 退出时移除所有的Timer
     */
    @Override
    protected void onDestroy() {
        // Called on the item class rather than on an instance, and before super.onDestroy, so item
        // timers are cancelled while the activity still exists.
        ProjectItemAdapter.cancelAllTimers();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reacts only when the shared time-change flag was set while this screen was stopped.
        // Clearing the flag first stops the reload from repeating on the next restart; the list is
        // then reloaded from a reset cursor.
        if (AppSettings.isTimeChange()) {
            AppSettings.setTimeChange(false);
            AppRoot.privacyAccepted = true;
            ToastUtils.showToast("为您刷新当前页面！");
            pageState.reset();
            loadProjects();
        }
    }

    /**
     * 恢复项目列表
     *
     * @param savedInstanceState
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // getInt returns 0 when "type" is absent, which selects the first list type.
        int projectType = savedInstanceState.getInt("type");
        listType = projectType;

        pageState.reset();
        loadProjects();     //重新刷新,是项目列表动态更新
    }

    /**
     * 保存项目列表
     *
     * @param outState
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putInt("type", listType);
    }

    /**
     * 点击跳转到项目详细页面
     *
     * @param view
     * @param data
     */
    @Override
    public void onItemClick(View view, Object data) {
        // The list items are the ProjectItemAdapter objects built in showProjects, so the click
        // payload is cast back to read its project.
        ProjectItemAdapter item = (ProjectItemAdapter) data;
        // Without a network the tap only shows a toast and opens nothing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.network_unavailable);
            return;
        }
        Intent intent = new Intent(activity, InvestProjectActivity.class);
        InvestProject ip = item.getData();
        intent.putExtra("projectNo", ip.getProjectNo());
        startActivity(intent);
    }

    /**
     * 筛选项目
     *
     * @param filterString
     */
    public void applyFilter(String filterString) {
        try {
            JSONObject holder = new JSONObject(filterString);
            // optInt yields 0 for a missing or non-numeric key. If the string does not parse, all
            // three fields keep their previous values, but the list is still reloaded from a reset
            // cursor.
            coreEnterpriseId = holder.optInt("coreEnterpriseId");
            rate = holder.optInt("rate");
            period = holder.optInt("period");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        pageState.reset();
        loadProjects();
    }
//////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载项目列表
     */
    private void loadProjects() {
        // Each early return still calls finishLoading, so the refresh header and the load-more
        // footer stop spinning.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNoNetworkToast();
            finishLoading();
            return;
        }
        // When pageState.hasMore() returns true, no request is sent and the user gets a
        // no-more-data toast instead.
        if (pageState.hasMore()) {
            ToastUtils.showShortToast("没有更多数据了！");
            finishLoading();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();

        try {
            // The token is added only when login info exists; otherwise the request goes without
            // it.
            if (UserInfoCache.getInstance().getLoginInfo() != null) {
                jsonObject.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            }
            // Each request asks for pageState's next page with 10 items, fixed status and
            // project-type lists, and the current filter values; loanTypeId is always 0.
            jsonObject.put("page", pageState.getNextPage());
            jsonObject.put("size", 10);
            jsonObject.put("projectStatus", "1;2;3;4;5");
            jsonObject.put("coreEnterpriseId", coreEnterpriseId);
            jsonObject.put("projectType", "DKD_TYPE;SHKX_VIP_TYPE");
            jsonObject.put("rate", rate);
            jsonObject.put("period", period);
            jsonObject.put("loanTypeId", 0);
            // showScaleStr follows listType: 0 sends "2", 1 sends "1", and any other value sends
            // "3".
            if (listType == 0) {
                jsonObject.put("showScaleStr", "2");
            } else if (listType == 1) {
                jsonObject.put("showScaleStr", "1");
            } else {
                jsonObject.put("showScaleStr", "3");
            }
            params.clear();
            params.put("params", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint URL is cacheDir followed by the method name. onStart shows a loading
        // dialog, and both onError and onSuccess dismiss it and end loading.
        ApiRequest request = new ApiRequest(cacheDir + "getProjectList", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                // An unparsable response ends loading without touching pageState or the list.
                if (jsonObject == null) {
                    finishLoading();
                    return;
                }

                //获取服务器时间
                if (jsonObject.optJSONObject("serviceCurrentDate") != null) {
                    // The offset is server time minus local time: a server time of 1,000,500 ms
                    // against a local 1,000,000 ms gives 500.
                    long servertime = jsonObject.optJSONObject("serviceCurrentDate").optLong("time");
                    long localtime = DateUtils.getNowGmt8Millis();
                    serviceTimeOffset = servertime - localtime;
                }
                ProjectPage pageRespBean = ProjectPage.parse(jsonObject);
                projects = pageRespBean.getProjects();      //可能无数据

                // This runs before showProjects because showProjects reads pageState to choose
                // between replacing and appending.
                pageState.updateFrom(jsonObject); //记录当前页面的状态(因为返回空数据，也要刷新页面)
                showProjects(projects);
                finishLoading();
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 初始化项目列表
     */
    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.rv_list);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Marking loading first tells finishLoading this call came from load-more, so it
                // stops only the footer and leaves the pull-refresh header alone.
                pageState.setLoading(true);
                loadProjects();
            }
        });
        //添加“加载不出来”的view
        recyclerView.initFooterView(R.layout.common_loadmore_empty);
    }

    /**
     * 初始化下拉刷新组件
     */
    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.project_refresh);
        refreshLayout.initHeader(activity);
        // 下拉刷新
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {

            @Override
            public void onLoadLatest() {
                // Pull-to-refresh resets the cursor without setting the loading flag, so
                // finishLoading will close the refresh header.
                pageState.reset();
                loadProjects();
            }
        });
    }

    /**
     * 结束加载数据
     */
    private void finishLoading() {
        // The loading flag is true only for a load-more call. In that case the pull-refresh header
        // is left as it is; otherwise it is closed. The flag is then cleared for the next request.
        if (!pageState.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageState.setLoading(false);
        recyclerView.stopLoadMore();

        // Every path of loadProjects ends here, on success, error or early return, so the push
        // setting follows whatever pageState holds after the last attempt.
        if (pageState.hasMore()) {
            refreshLayout.setPushClose(false);

        } else {
            refreshLayout.setPushClose(true);
        }
    }

    /**
     * 显示项目列表
     *
     * @param projects
     */
    private void showProjects(List<InvestProject> projects) {
        // A null or empty page changes the view only when pageState.isSecondPage() is true; then
        // the empty footer layout is shown. Otherwise the existing items stay.
        if (projects == null || projects.size() == 0) {     //没有投资项目

            if (pageState.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.common_loadmore_empty);
                recyclerView.showEmptyView(true);
            }
            return;
        }

        List<ListItem> items = new ArrayList<>();
        for (InvestProject project : projects) {
            // Every project gets the offset from the latest response before it is wrapped, and
            // this activity becomes each item's click listener.
            project.setTimeOffset(serviceTimeOffset);
            ProjectItemAdapter item = new ProjectItemAdapter(project);
            item.setOnItemClickListener(this);
            items.add(item);
        }

        // When isSecondPage() is true the whole list is replaced by this page; when it is false
        // the page is appended to what is already shown.
        if (pageState.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.common_loadmore_empty);
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }
}
