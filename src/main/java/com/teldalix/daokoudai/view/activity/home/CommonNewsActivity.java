/*
 * Shows a pull-to-refresh, load-more list of news fetched page by page from the appMediaReport
 * endpoint, ten items per request. One PageInfo holds the paging and loading state.
 * Pull-to-refresh resets it, load-more marks it loading, and each success updates it from the
 * response before showNews replaces or appends rows. finishLoading closes whichever spinner was
 * running and decides whether further pulls are allowed. Tapping a row opens its URL and title in
 * WebBrowserActivity.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.home.CommonNews;
import com.teldalix.daokoudai.adapter2.LabeledNewsItem;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNewsActivity extends AppBaseActivity implements ListItem.OnItemClickListener {
    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;

    /**
     * One paging state serves both refresh and load-more. Its loading flag tells finishLoading
     * which of the two started the request.
     */
    private PageInfo paginator = new PageInfo();


    /**
     * Needs refreshLayout and recyclerView to be set, because every exit path calls finishLoading.
     * With no network, or when paginator.hasMore() returns true, it ends loading without sending a
     * request.
     */
    private void loadNews() {

        if (!NetworkUtils.isNetworkAvailable(activity)) {//无网络
            ToastUtils.showWarningToast();
            finishLoading();
            return;
        }

        if (paginator.hasMore()) {//无更多数据
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            finishLoading();
            return;
        }

        // The body is a single form field named params that holds JSON text, for example {token,
        // page: 2, size: 10}, with the page taken from getNextPage(). token is left out when no
        // user is cached.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> pairs = new HashMap<>();
        try {
            if (UserInfoCache.getInstance().getUser() != null) {
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            }
            jsonObject.put("page", paginator.getNextPage());
            jsonObject.put("size", 10);
            pairs.clear();
            pairs.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the inherited cacheDir string followed by appMediaReport, and the request is
        // queued together with getPageName().
        RequestManager.addRequest(new ApiRequest(cacheDir + "appMediaReport", pairs, new ApiErrorCallback() {//网络请求

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String originResponse) {
                JSONObject responseJson = ApiRequest.parseJsonObject(originResponse);
                // A response that does not parse leaves both the paging state and the list
                // untouched.
                if (responseJson == null) return;
                // Paging state must be updated before showNews, because showNews reads it to
                // choose between replacing and appending.
                paginator.updateFrom(responseJson);
                ArrayList<CommonNews> commonNews = CommonNews.fromJsonForHomeMedia(responseJson.optJSONArray("list"));
                showNews(commonNews);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    /**
     * Load-more sets the loading flag before requesting, so the later finishLoading leaves the
     * refresh header alone.
     */
    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.lv);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView adapter) {
                paginator.setLoading(true);
                loadNews();
            }
        });
        recyclerView.setLoadMoreLayout(R.layout.layout_loading);
    }


    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.double_list_refresh);

        refreshLayout.initHeader(activity);
        // Pull-to-refresh resets the paging state before requesting, so the next page number is
        // computed from a fresh state.
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                paginator.reset();
                loadNews();
            }
        });
    }


    /**
     * Runs on every exit of loadNews and from onFinish. The refresh header is closed only when the
     * loading flag is clear, meaning a refresh rather than a load-more was running. Then the flag
     * is cleared and the load-more footer is always stopped. setPushClose receives the negation of
     * paginator.hasMore().
     */
    private void finishLoading() {
        if (!paginator.isLoading()) {
            refreshLayout.finishLoading();
        }
        paginator.setLoading(false);
        recyclerView.finishLoadMore();
        if (paginator.hasMore()) {
            refreshLayout.setPushClose(false);
        } else {
            refreshLayout.setPushClose(true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.layout_list);
    }

    /**
     * Resets paging and fetches the first batch when the adapter stage runs.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();
        paginator.reset();
        loadNews();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * Only the back view finishes the activity; any other id is ignored.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.back) finish();

    }

    /**
     * 打开新闻详情页
     */
    @Override
    public void onItemClick(View view, Object data) {
        // Offline taps show the server-error toast and open nothing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.toast_server_error);
            return;
        }
        // Only LabeledNewsItem entries open a page. This matches the type that showNews builds.
        if (data instanceof LabeledNewsItem) {
            ListItem<CommonNews> listItem = (LabeledNewsItem) data;
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            // The stored URL passes through UrlUtil.formatUrl before it is sent to the browser;
            // the title is passed unchanged.
            intent.putExtra("url", UrlUtil.formatUrl(listItem.getData().getUrl()));
            intent.putExtra("title", listItem.getData().getTitle());
            startActivity(intent);
        }
    }


    /**
     * 填充信息
     */
    private void showNews(List<CommonNews> commonNews) {
        // A null or empty batch adds no rows. The list switches to its empty view only when
        // paginator.isSecondPage() is true.
        if (null == commonNews || commonNews.size() == 0) {
            if (paginator.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.layout_loading);
                recyclerView.showEmptyView(true);
            }
            return;
        }

        List listItems = new ArrayList<>();
        for (CommonNews item : commonNews) {
            // Each news item is given type 0 before it is wrapped, and every row reports its
            // clicks back to onItemClick.
            item.setType(0);
            ListItem<CommonNews> listItem = new LabeledNewsItem(item);
            listItem.setOnItemClickListener(this);
            listItems.add(listItem);
        }

        // The result of isSecondPage() decides between replacing all rows with setItems and
        // appending with addItems.
        if (paginator.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.layout_loading);
            recyclerView.setItems(listItems);
        } else {
            recyclerView.addItems(listItems);
        }
    }
}
