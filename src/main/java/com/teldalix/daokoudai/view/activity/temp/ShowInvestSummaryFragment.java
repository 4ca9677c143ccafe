/*
 * Fetches the investment summary from the "listAppProject" endpoint and shows it as one list. The
 * list holds an optional card row, then a large-project header with its project rows, then a
 * small-project header with its project rows. Clicks are routed by row type to the project list,
 * project detail or VIP introduction screens. State is shared across calls: the last parsed
 * summary is read by clicks and by onActivityResult, the server clock offset is pushed into every
 * project, and one countdown-timer map is handed to every project row and cancelled in onDestroy.
 * initListeners must have found the recycler and refresh views before any request finishes,
 * because finishLoading and showProjects use them.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.adapter2.BlankItem;
import com.teldalix.daokoudai.adapter2.SummaryProjectItemAdapter;
import com.teldalix.daokoudai.adapter2.ProjectTypeItem;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.model.HighNetWorthStatus;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvestSummaryFragment extends FragmentBase implements ListItem.OnItemClickListener
{
    /**
     * Server time minus local GMT+8 time, in milliseconds. For example, a server "time" of 1000500
     * against a local 1000000 gives 500. It stays 0 until a response carries "serviceCurrentDate".
     */
    public long serviceTimeOffset;
    /**
     * The same map instance is passed to every SummaryProjectItemAdapter, so releaseTimers can
     * cancel every row's countdown in one place.
     */
    private HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();
    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    /**
     * Last HighNetWorthStatus parsed from a response. It is null until the first successful load,
     * yet BlankItem clicks and onActivityResult read it.
     */
    private HighNetWorthStatus summary;
    /**
     * Set by showProjects. After that, lazyLoad refetches only when AppSettings reports a time
     * change.
     */
    private boolean loaded;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, savedInstanceState, R.layout.fragment_show_invest_summary);
    }

    @Override
    public void onDestroy()
    {
        releaseTimers();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    protected void lazyLoad()
    {
        // The first visible load always fetches. Later loads fetch only when the time-change flag
        // is set.
        if (!loaded)
        {
            loadProjectList();
        }
        else
        {
            if (AppSettings.isTimeChange())
            {
                // The flag is cleared before reloading so the next lazyLoad does not reload again.
                AppSettings.setTimeChange(false);
                AppRoot.privacyAccepted = true;
                ToastUtils.showToast("为您刷新当前页面！");
                loadProjectList();
            }
        }
    }

    @Override
    public void onItemClick(View v, Object item)
    {
        // Without a network the click only shows a toast and nothing is opened.
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            ToastUtils.showToastRes(R.string.network_warning);
            return;
        }

        if (item instanceof ProjectTypeItem || v.getId() == R.id.btn_login)
        {
            ProjectTypeItem typeItem = (ProjectTypeItem) item;

            Intent intent = new Intent(activity, InvestListActivity.class);
            // A header whose getData() is false opens the list with type 1, and one whose
            // getData() is true opens it with type 0.
            intent.putExtra("type", !typeItem.getData() ? 1 : 0);
            startActivity(intent);
        }
        else if (item instanceof SummaryProjectItemAdapter)
        {
            SummaryProjectItemAdapter projectItem = (SummaryProjectItemAdapter) item;
            Intent intent = new Intent(activity, InvestProjectActivity.class);
            intent.putExtra("projectNo", projectItem.getData().getProjectNo());
            startActivity(intent);
        }
        else if (item instanceof BlankItem)
        {
            // A BlankItem click has three outcomes, all decided by the cached summary. Effective
            // and high-net-worth refetches through openInvestEntry. Effective but not
            // high-net-worth opens the VIP introduction. Not effective opens the list with type 2.
            if (summary.isEffectiveHighNetWorth())
            {
                if (summary.isHighNetWorth())
                {
                    openInvestEntry();
                }
                else
                {
                    Intent intent = new Intent(activity, InvestVipIntroduceActivity.class);
                    intent.putExtra("param_vip", summary.isHighNetWorth());
                    // Request code 20 is the one onActivityResult checks to record agreement.
                    startActivityForResult(intent, 20);
                }
            }
            else
            {
                Intent intent = new Intent(activity, InvestListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }
    }

    /**
     * Refetches the same summary endpoint and replaces summary, but does not rebuild the list. It
     * then opens the VIP introduction for result when the fresh status is effective, and otherwise
     * opens the list with type 2.
     */
    private void openInvestEntry()
    {
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            // The warning does not stop the method; the request below is still queued.
            ToastUtils.showWarningToast();
        }

        // The request body is a single "params" entry holding JSON text. The token is included
        // only when a user is cached, otherwise the JSON is empty.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try
        {
            if (UserInfoCache.getInstance().getUser() != null)
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Button buttonLogin = ViewFinder.findActivityView(activity, R.id.btn_login);
            buttonLogin.setEnabled(true);
        }

        // The request is tagged with getPageName(). onStart shows the loading dialog and onFinish
        // hides it and stops both refresh indicators.
        RequestManager.addRequest(new ApiRequest(cacheDir + "listAppProject", params, new ApiErrorCallback()
        {
            @Override
            public void onSuccess(String json)
            {
                JSONObject obj = ApiRequest.parseJsonObject(json);
                if (obj == null)
                    return;

                // Replacing the shared summary here means later BlankItem clicks and
                // onActivityResult act on the fresh status.
                summary = HighNetWorthStatus.fromJson(obj);
                if (summary.isEffectiveHighNetWorth())
                {
                    Intent intent = new Intent(activity, InvestVipIntroduceActivity.class);
                    intent.putExtra("param_vip", summary.isHighNetWorth());
                    startActivityForResult(intent, 20);
                }
                else
                {
                    Intent intent = new Intent(activity, InvestListActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }

            @Override
            public void onStart()
            {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }
        }), getPageName());
    }

    private void initRecyclerView() {
        recyclerView = ViewFinder.findView(getView(), R.id.simple_recycler_view);
        // A null load-more listener means scrolling to the end never triggers paging. The footer
        // layout is only set for display.
        recyclerView.setOnLoadMoreListener(null);
        recyclerView.setLoadMoreFooter(R.layout.layout_refresh_more_status_footer);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.base_load_refresh_layout);
        refreshLayout.initHeader(activity);
        // Only pull-down refresh is active, and it reruns loadProjectList.
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener()
        {
            @Override
            public void onLoadLatest()
            {
                loadProjectList();
            }
        });
    }

    /**
     * 读取项目列表
     */
    private void loadProjectList()
    {
        // Like openInvestEntry, this only warns and still queues the request.
        if (!NetworkUtils.isNetworkAvailable(activity))
        {
            ToastUtils.showWarningToast();
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try
        {
            if (UserInfoCache.getInstance().getUser() != null)
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Button buttonLogin = ViewFinder.findActivityView(activity, R.id.btn_login);
            buttonLogin.setEnabled(true);
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "listAppProject", params, new ApiErrorCallback()
        {
            @Override
            public void onSuccess(String json)
            {
                JSONObject obj = ApiRequest.parseJsonObject(json);
                if (obj == null)
                    return;

                // The offset is computed before showProjects runs, so every project row below gets
                // the value from this response.
                if (obj.optJSONObject("serviceCurrentDate") != null)
                {
                    JSONObject dateJson = obj.optJSONObject("serviceCurrentDate");
                    serviceTimeOffset = dateJson.optLong("time") - DateUtils.getNowGmt8Millis();
                }

                // Both arrays are parsed before building rows; showProjects treats a null or empty
                // list as an empty group.
                ArrayList<InvestProject> largeList = InvestProject.parseList(obj.optJSONArray("largeEnterpriseProjectList"));
                ArrayList<InvestProject> smallList = InvestProject.parseList(obj.optJSONArray("smallEnterpriseProjectList"));
                summary = HighNetWorthStatus.fromJson(obj);
                showProjects(largeList, smallList, summary);
            }

            @Override
            public void onStart()
            {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }
        }), getPageName());
    }

    /**
     * Shared by both requests' onFinish, so pull-to-refresh and the footer stop on success and on
     * failure alike.
     */
    private void finishLoading()
    {
        refreshLayout.finishLoading();
        recyclerView.setLoadingMore(false);
    }

    public void releaseTimers()
    {
        // When the map is null or empty this does nothing. Otherwise every timer is cancelled,
        // then the map is emptied and the field dropped.
        if (countDownTimers != null && !countDownTimers.isEmpty())
        {
            for (CountDownTimer tmp : countDownTimers.values())
            {
                tmp.cancel();
            }

            countDownTimers.clear();
            countDownTimers = null;
        }
    }

    /**
     * 显示可投项目
     */
    private void showProjects(List<InvestProject> largeProjectList, List<InvestProject> smallProjectList, HighNetWorthStatus typeItem)
    {
        // loaded is set before the rows are built, so lazyLoad stops refetching after the first
        // response that reaches here.
        loaded = true;
        List<Object> dataList = new ArrayList<>();

        //0.钻卡
        if (typeItem != null && typeItem.isHighNetWorthOrNearest())
        {
            BlankItem blankItem = new BlankItem(typeItem);
            blankItem.setOnItemClickListener(this);
            dataList.add(blankItem);
        }

        //1.显示大额
        if (largeProjectList == null || largeProjectList.size() == 0)
        {
            ProjectTypeItem tmp = new ProjectTypeItem(true);
            tmp.setOnItemClickListener(this);
            tmp.setEmpty(true);
            //高净值钻卡
            if (typeItem != null && typeItem.isHighNetWorthOrNearest())
            {
                tmp.setBelowCard(true);
            }
            dataList.add(tmp);
        }
        else
        {
            ProjectTypeItem tmp = new ProjectTypeItem(true);
            tmp.setOnItemClickListener(this);
            tmp.setEmpty(false);
            //高净值钻卡
            if (typeItem != null && typeItem.isHighNetWorthOrNearest())
            {
                tmp.setBelowCard(true);
            }
            dataList.add(tmp);

            for (InvestProject project : largeProjectList)
            {
                // Each project gets the server offset before its row is built with the shared
                // timer map.
                project.setTimeOffset(serviceTimeOffset);
                SummaryProjectItemAdapter projectItem = new SummaryProjectItemAdapter(project, countDownTimers);
                projectItem.setOnItemClickListener(this);
                dataList.add(projectItem);
            }
        }
        //2.显示小额
        if (smallProjectList == null || smallProjectList.size() == 0)
        {
            ProjectTypeItem tmp = new ProjectTypeItem(false);
            tmp.setOnItemClickListener(this);
            tmp.setEmpty(true);
            dataList.add(tmp);
        }
        else
        {
            ProjectTypeItem tmp = new ProjectTypeItem(false);
            tmp.setOnItemClickListener(this);
            tmp.setEmpty(false);
            dataList.add(tmp);

            for (InvestProject project : smallProjectList)
            {
                project.setTimeOffset(serviceTimeOffset);
                SummaryProjectItemAdapter projectItem = new SummaryProjectItemAdapter(project, countDownTimers);
                projectItem.setOnItemClickListener(this);
                dataList.add(projectItem);
            }
        }

        recyclerView.setLoadEmptyView(R.layout.layout_refresh_more_status_footer);
        // setItems receives the whole list. For example, no card, one large project and no small
        // projects gives three rows: the large header, one project row and an empty small header.
        recyclerView.setItems(dataList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 20 marks the agreement, and it is set on the summary
        // currently held.
        if (20 == requestCode && Activity.RESULT_OK == resultCode)
        {
            summary.setAgreedInvestAgreement(true);
        }
    }

}
