/*
 * Shows a paged feed of an enterprise's published updates and lets a logged-in user like or
 * dislike each one. Loading goes through loadIssures, which builds the page request from pageInfo
 * and the PARAM_ID argument. Each response refills pageInfo and passes through showIssures, which
 * either replaces the list or appends to it. Pull-to-refresh resets pageInfo first, load-more sets
 * its loading flag first, and finishRefresh uses that flag to decide which indicator to close. An
 * EventBus ParamHolder with code 6 starts the first load, and showing a first page to a logged-in
 * user posts a code 7 event once.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.adapter2.EnterpriseIssueItem;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseIssure;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowEnterpriseTrendsFragment extends FragmentBase implements ListItem.OnItemClickListener {

    /**
     * Holds only the most recent page received, and stays null until a response succeeds, which
     * changeState treats as not yet loaded.
     */
    private ArrayList<EnterpriseIssure> issures;
    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Paging state shared by the loader, both refresh paths and showIssures: next page number, the
     * more-pages flag and a loading flag that marks load-more.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Set once the code 7 event has been posted, so it is sent at most once per fragment instance.
     */
    private boolean notified;


    /**
     * Requests the page pageInfo points to, 10 items at a time, for the enterprise in the PARAM_ID
     * argument.
     */
    void loadIssures() {
        // Without a network only a warning toast is shown; the code still goes on to the check
        // below.
        if (!NetworkUtils.isNetworkAvailable(activity))
            ToastUtils.showWarningToast();
        // A request is sent only while pageInfo.hasMore() is false; otherwise the call just closes
        // whichever indicator is open.
        if (!pageInfo.hasMore()) {
            JSONObject params = new JSONObject();
            Map<String, String> param = new HashMap<>();
            try {
                if (UserInfoCache.getInstance().getUser() != null) {
                    params.put("token", UserInfoCache.getInstance().getUser().getToken());
                } else {
                    params.put("token", "");
                }
                // newInstance stores an empty Bundle, so unless a caller adds PARAM_ID the
                // enterprise id sent is an empty string.
                params.put("enterpriseId", getArguments().getString("PARAM_ID", ""));
                params.put("page", pageInfo.getNextPage());
                params.put("size", 10);
                param.put("params", params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // onFinish runs after success and failure alike, so the refresh and load-more
            // indicators are always closed.
            ApiRequest request = new ApiRequest(cacheDir + "coreEnterprisePublish", param, new ApiErrorCallback() {
                @Override
                public void onFinish() {
                    DialogUtils.dismissLoadingDialog();
                    finishRefresh();
                }

                @Override
                public void onSuccess(String response) {
                    JSONObject data = ApiRequest.parseJsonObject(response);
                    if (data == null) return;
                    // The publishBoardList array is parsed, then pageInfo is updated from the same
                    // response before showIssures reads it.
                    issures = EnterpriseIssure.fromJson(data.optJSONArray("publishBoardList"));
                    pageInfo.updateFrom(data);
                    showIssures(issures);
                }
            });
            RequestManager.addRequest(request, getDestroyKey());
        } else {
            finishRefresh();
        }
    }


    /**
     * Arguments start empty; callers put PARAM_ID into getArguments() before the first load for
     * the request to name an enterprise.
     */
    public static ShowEnterpriseTrendsFragment newInstance() {
        ShowEnterpriseTrendsFragment fragment = new ShowEnterpriseTrendsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.vf_recyclerView);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // The loading flag is set before the request so finishRefresh can tell a load-more
                // from a pull-to-refresh.
                pageInfo.setLoading(true);
                loadIssures();
            }
        });
        recyclerView.setLoadingView(R.layout.load_loading_view2);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh);
        refreshLayout.initHeader(activity);
        // Load-more at the bottom starts open; finishRefresh later opens or closes it from
        // pageInfo.
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Resetting pageInfo makes the next request fetch the first page again, and the
                // response then replaces the list instead of appending.
                pageInfo.reset();
                loadIssures();
            }
        });
    }

    /**
     * Called when a request finishes, or at once when none is sent; it closes the indicators and
     * sets whether load-more stays open.
     */
    private void finishRefresh() {
        // The header is closed only for a pull-to-refresh; during load-more the loading flag is
        // still true at this point.
        if (!pageInfo.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageInfo.setLoading(false);
        recyclerView.finishLoadMore();
        // Load-more is closed when pageInfo reports no further pages.
        if (!pageInfo.hasMore()) {
            refreshLayout.setPushClose(true);
        } else {
            refreshLayout.setPushClose(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder mParamsHolder) {
        if (mParamsHolder.getCode() != 6) {
            return;
        } else if (this.issures == null || AppRoot.debugLogging) {
            AppRoot.debugLogging = false;
            pageInfo.reset();
            loadIssures();
        }
    }

    /**
     * Only records the tab view in analytics; loading is driven by the code 6 event.
     */
    @Override
    protected void lazyLoad() {
        MobclickAgent.onEvent(activity, TrackingKeys.ENTERPRISE_TRENDS_TAB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, savedInstanceState, R.layout.fragment_show_enterprise_trends);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Every click here comes from an EnterpriseIssueItem, so data is cast without a check.
        EnterpriseIssueItem item = (EnterpriseIssueItem) data;
        if (v.getId() == R.id.textView_like) {
            // Without a login, a like or dislike tap opens the login screen and sends nothing.
            if (UserInfoCache.getInstance().getUser() == null) {
                startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            likeOrDislike(item.getData().getIssureId(), item.getData().getType(true), v, item.getPosition(), item.getData());
        } else if (v.getId() == R.id.textView_dislike) {
            if (UserInfoCache.getInstance().getUser() == null) {
                startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            likeOrDislike(item.getData().getIssureId(), item.getData().getType(false), v, item.getPosition(), item.getData());
        } else if (v.getId() == R.id.imageView_logo || v.getId() == R.id.textView_title) {
            EnterpriseActivity.start(activity, item.getData().getEnterpriseId());
        } else if (v.getId() == R.id.imageView_logo || v.getId() == R.id.textView_toggle) {
            item.toggleExpand();
        }
    }


    /**
     * Puts one row per update into the list: it replaces the rows when pageInfo is on its first
     * page and appends them otherwise.
     */
    private void showIssures(List<EnterpriseIssure> issures) {
        if (issures == null || issures.size() == 0) {
            // An empty response shows the empty layout only when it would replace the list; an
            // empty later page leaves earlier rows in place.
            if (pageInfo.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.load_loading_view2);
                recyclerView.showEmpty(true);
            }
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (EnterpriseIssure issure : issures) {
            ListItem item = new EnterpriseIssueItem(issure);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        if (pageInfo.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.load_loading_view2);
            recyclerView.setItems(items);
            // The first page shown to a logged-in user posts a code 7 event once; later reloads do
            // not post it again.
            if (notified != true && UserInfoCache.getInstance().getUser() != null) {
                notified = true;
                ParamHolder paramHolder = new ParamHolder(7);
                EventBus.getDefault().post(paramHolder);
            }
        } else
            recyclerView.addItems(items);
    }


    /**
     * Sends one like or dislike for an update and then redraws the row at position, the adapter
     * index captured when the item was clicked.
     */
    private void likeOrDislike(String issureId, final String action, final View btn, final int position, final EnterpriseIssure issure) {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        // The button stays disabled until onFinish, which blocks a repeat tap while the request is
        // in flight.
        btn.setEnabled(false);
        JSONObject params_ = new JSONObject();
        Map<String, String> param = new HashMap<String, String>();
        try {
            params_.put("token", UserInfoCache.getInstance().getUser().getToken());
            params_.put("dynamicId", issureId);
            params_.put("dynamicClick", action);
            param.put("params", params_.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "coreEnterpriseDynamicLikeOrDisLike", param, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                btn.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                JSONObject data = ApiRequest.parseJsonObject(response);
                if (data == null) return;
                // The state the server returns wins; when it is empty the requested action is
                // applied locally instead.
                String dynamicLikeEnum = data.optString("dynamicLikeEnum");
                if (!TextUtils.isEmpty(dynamicLikeEnum))
                    issure.update(dynamicLikeEnum);
                else //fallback
                    issure.update(action);
                // Only this row is redrawn, so the scroll position and other rows stay as they
                // are.
                recyclerView.refreshItem(position, null);
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

}
