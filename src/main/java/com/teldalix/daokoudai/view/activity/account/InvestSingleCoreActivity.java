/*
 * Shows a paged list of investable projects, filtered either by a risk level or by a core
 * enterprise, chosen by intent extras. initViews runs before initData. It creates pageHelper and
 * wires the pull-to-refresh and load-more listeners. initData then reads the extras, sets the
 * title, resets paging and loads the first page. Refresh and load-more both go through
 * loadProjects, sharing pageHelper's page counter and loading flag, and finishLoading uses that
 * flag to decide which spinner to stop. Tapping a row opens InvestDetailActivity for that
 * project's transId.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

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
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInvestment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.LoanItem;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestSingleCoreActivity extends AppBaseActivity
        implements ListItem.OnItemClickListener {

    private String enterpriseName;
    private String enterpriseId;
    private String financingOrion;
    /**
     * -1 means no level was passed; any value above -1 switches both the title and the request to
     * risk-level mode.
     */
    private int riskLevel;

    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    private ArrayList<UserInvestment> projects;

    private PageInfo pageHelper;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        enterpriseName = intent.getStringExtra("enterpriseName");
        enterpriseId = intent.getStringExtra("enterpriseId");
        financingOrion = intent.getStringExtra("financingOrion");
        riskLevel = intent.getIntExtra("projectRiskLevel", -1);

        // Needs the extras just read, so it cannot run in initViews.
        setTitleBar();
        // Loads once the extras are read: initViews runs before initData.
        pageHelper.reset();
        loadProjects();
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_invest_single_core);
    }

    @Override
    protected void initViews() {
        super.initViews();
        pageHelper = new PageInfo();
        initRefreshLayout();
        initRecyclerView();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    private void setTitleBar() {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        // A non-empty enterprise name wins even when a risk level was also passed; with neither,
        // the title set by the layout stays.
        if (!TextUtils.isEmpty(enterpriseName)) {
            actionBar.setTitle(enterpriseName);
        } else if (riskLevel > -1) {
            // two risk levels per star, an odd level adds half a star
            int riskLevelCount = riskLevel / 2;
            // Example: riskLevel 7 gives count 3 and half 1, so the title is "三星半项目"; riskLevel 4
            // gives "二星项目".
            int riskLevelHalf = riskLevel % 2;
            String riskLevelTitle;
            switch (riskLevelCount) {
                case 0:
                    riskLevelTitle = "零";
                    break;
                case 1:
                    riskLevelTitle = "一";
                    break;
                case 2:
                    riskLevelTitle = "二";
                    break;
                case 3:
                    riskLevelTitle = "三";
                    break;
                case 4:
                    riskLevelTitle = "四";
                    break;
                case 5:
                    riskLevelTitle = "五";
                    break;
                // Levels of 12 and above have a count over 5 and fall here; for example, 12 gives
                // "--星项目".
                default:
                    riskLevelTitle = "--";
                    break;
            }

            String actionBarTitle;
            if (riskLevelHalf > 0) {
                actionBarTitle = riskLevelTitle + "星半项目";
            } else {
                actionBarTitle = riskLevelTitle + "星项目";
            }
            actionBar.setTitle(actionBarTitle);
        }
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.list);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView list) {
                // The loading flag is set before the request, so finishLoading knows this load
                // came from the list footer and leaves the refresh header alone.
                pageHelper.setLoading(true);
                loadProjects();
            }
        });
        recyclerView.setEmptyLayout(R.layout.empty_project_list);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // A pull-to-refresh restarts paging from the first page before fetching.
                pageHelper.reset();
                loadProjects();
            }
        });
    }

    private void finishLoading() {
        // While a load-more is in flight, only the footer is stopped; otherwise the refresh header
        // is closed as well. The flag is cleared in both cases so the next call starts fresh.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        recyclerView.finishLoading();
    }

    protected void loadProjects() {

        if (UserInfoCache.getInstance().getValue() == null) {
            ToastUtils.showToast("请先登录");
            // Every early return and both callbacks call finishLoading, so no spinner is left
            // running on any exit path.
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

        Map<String, String> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        String listUrl;
        // 星级标
        if (riskLevel > -1) {
            try {
                obj.put("token", UserInfoCache.getInstance().getValue().getToken());
                obj.put("projectRiskLevel", riskLevel);
                obj.put("page", pageHelper.getNextPage());
                obj.put("size", "10");
                map.put("params", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listUrl = cacheDir + "listRiskLevelProject";
        }
        // 核心企业
        else {
            try {
                obj.put("token", UserInfoCache.getInstance().getValue().getToken());
                obj.put("coreEnterpriseId", enterpriseId);
                obj.put("financingOrion", financingOrion);
                obj.put("page", pageHelper.getNextPage());
                obj.put("size", "10");
                map.put("params", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listUrl = cacheDir + "listInvestProject";
        }

        ApiRequest apiRequest = new ApiRequest(listUrl, map,
                new ApiErrorCallback() {

                    @Override
                    public void onStart() {
                        // Unlike the repayment screen, this dialog can be cancelled by the user.
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }

                    @Override
                    public void onSuccess(String res) {
                        DialogUtils.dismissLoadingDialog();
                        // Spinners are stopped before parsing, so they also stop when the response
                        // turns out not to be a JSON object.
                        finishLoading();
                        Object json = ApiRequest.parseJsonOrString(res);
                        // parseJsonOrString can yield a non-object value, such as a string;
                        // anything other than a JSONObject is ignored, without updating paging or
                        // the list.
                        if (!(json instanceof JSONObject)) {
                            return;
                        }
                        // Paging state is updated before showProjects, which reads isSecondPage to
                        // choose between replacing and appending rows.
                        pageHelper.updateFrom(json);
                        JSONObject jsonObject =
                                (JSONObject) json;
                        projects = UserInvestment.fromJsonList(jsonObject.optJSONArray("list"));
                        showProjects(projects);
                    }

                    @Override
                    public void onError() {
                        DialogUtils.dismissLoadingDialog();
                        finishLoading();
                    }
                });
        RequestManager.addRequest(apiRequest, this.getPageName());
    }

    private void showProjects(List<UserInvestment> projects) {
        // A null or empty page shows the empty layout only when isSecondPage is true; otherwise
        // the existing rows stay as they are.
        if (projects == null || projects.size() == 0) {
            if (pageHelper.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.empty_project_list);
            }
            return;
        }
        List items = new ArrayList<>();
        for (UserInvestment project : projects) {
            LoanItem item = new LoanItem(project);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        // When isSecondPage is true the list is replaced with this batch; otherwise the batch is
        // appended to the rows already shown.
        if (pageHelper.isSecondPage()) {
            recyclerView.setItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

    @Override
    public void onItemClick(View v, Object object) {
        // Items are all LoanItems built in showProjects with this activity as listener, so the
        // cast holds for clicks from this list.
        LoanItem item = (LoanItem) object;
        String transId = item.getData().getTransId();
        Intent intent = new Intent();
        intent.setClass(activity, InvestDetailActivity.class);
        intent.putExtra("transId", transId);
        startActivity(intent);
    }
}
