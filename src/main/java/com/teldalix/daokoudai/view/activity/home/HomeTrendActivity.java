/*
 * Lists enterprise trend news under the heading 企业动态, using pull-to-refresh and load-more paging
 * of ten items per request. Both gestures lead into loadNews, which sends one request. Its
 * callback updates the shared PageInfo before rows are built. finishLoading then stops whichever
 * spinner started the load and toggles whether more pulls are allowed. Tapping a row opens its
 * formatted URL and title in WebBrowserActivity.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import com.teldalix.daokoudai.adapter2.NewsItem;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same paging flow and endpoint as CommonNewsActivity. The request differs only by publishType,
 * and rows are NewsItem instead of LabeledNewsItem.
 */
public class HomeTrendActivity extends AppBaseActivity implements ListItem.OnItemClickListener {
    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;

    /**
     * Holds the paging and loading state shared by refresh, load-more and the request callback.
     * Its loading flag tells finishLoading which gesture is running.
     */
    private PageInfo paginator = new PageInfo();


    /**
     * refreshLayout and recyclerView must already be found, because the offline and hasMore()
     * exits call finishLoading before any request is made.
     */
    private void loadNews() {

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            finishLoading();
            return;
        }

        if (paginator.hasMore()) {
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            finishLoading();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> pairs = new HashMap<>();
        try {
            if (UserInfoCache.getInstance().getUser() != null) {
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            }
            // publishType 2 is sent as a number beside page and size, for example {token,
            // publishType: 2, page: 3, size: 10}, wrapped as text in the params form field.
            jsonObject.put("publishType", 2);
            jsonObject.put("page", paginator.getNextPage());
            jsonObject.put("size", 10);
            pairs.clear();
            pairs.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to the inherited cacheDir string plus appMediaReport and is queued
        // together with getPageName(). onStart shows the loading dialog and onFinish hides it.
        RequestManager.addRequest(new ApiRequest(cacheDir + "appMediaReport", pairs, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String originResponse) {
                JSONObject responseJson = ApiRequest.parseJsonObject(originResponse);
                // An unparseable body returns early, so neither paging state nor rows change.
                if (responseJson == null) return;
                // Must come before showNews, which reads isSecondPage() to decide between
                // replacing and appending.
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
     * Marking the paginator as loading before the request lets finishLoading tell a load-more
     * apart from a refresh.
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
        // Refresh resets paging before requesting, so the list starts over rather than continuing
        // from the last page.
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                paginator.reset();
                loadNews();
            }
        });
    }


    /**
     * The refresh header is closed only when the loading flag is clear, which is the refresh case.
     * After that the flag is always cleared and the footer stopped. Further pulls are closed
     * whenever paginator.hasMore() is false.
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
     * Starts from a reset paginator and requests the first batch.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();
        paginator.reset();
        loadNews();
    }

    @Override
    protected void initPreferences() {
        // layout_list is also used by CommonNewsActivity, so this screen sets its own heading in
        // code.
        super.initPreferences();
        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.title)).setText("企业动态");
        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * Only the back view finishes the activity; other ids do nothing.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.back) finish();

    }


    @Override
    public void onItemClick(View view, Object data) {
        // Offline taps show the server-error toast and open no page.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.toast_server_error);
            return;
        }

        // Must match the row type built in showNews. LabeledNewsItem rows would be ignored here.
        if (data instanceof NewsItem) {
            ListItem<CommonNews> listItem = (NewsItem) data;
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            // The URL is normalised by UrlUtil.formatUrl, and the title is passed to the browser
            // unchanged.
            intent.putExtra("url", UrlUtil.formatUrl(listItem.getData().getUrl()));
            intent.putExtra("title", listItem.getData().getTitle());
            startActivity(intent);
        }
    }

    private void showNews(List<CommonNews> commonNews) {
        // A null or empty batch adds nothing; the empty view appears only when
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
            // Each item gets type 0, and each row sends its clicks to this activity's onItemClick.
            item.setType(0);
            ListItem<CommonNews> listItem = new NewsItem(item);
            listItem.setOnItemClickListener(this);
            listItems.add(listItem);
        }

        // When isSecondPage() is true the rows replace the list; otherwise they are appended.
        if (paginator.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.layout_loading);
            recyclerView.setItems(listItems);
        } else {
            recyclerView.addItems(listItems);
        }
    }
}
