/*
 * Shows platform announcements in pages of 10, with pull-to-refresh and loading triggered at the
 * bottom of the list, and opens each announcement in WebBrowserActivity. setupDefaults creates a
 * fresh PageInfo, then wires the refresh layout and the recycler view with its AccountLogAdapter
 * before the first loadNotices call, which uses all three. Both the scroll listener and the
 * refresh listener end in loadNotices, which posts a noticeApp request. The reply updates
 * PageInfo, and showNotices then replaces or appends rows. The adapter's footer flag guards
 * against starting a second bottom load while one is showing.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserMessage;
import com.teldalix.daokoudai.adapter.AccountLogAdapter;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePlatformFragment extends FragBase {
    private BaseLoadRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private AccountLogAdapter adapter;
    private PageInfo pageHelper;

    private void loadNotices() {
        // When PageInfo reports hasMore() as true, the footer is hidden, the "no more data" toast
        // text is set, and no request is sent.
        if (pageHelper.hasMore()) {
            adapter.setShowFooter(false);
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageHelper.getNextPage());
            // No token is sent for this list; publishType is fixed at 0.
            params.put("size", 10);
            params.put("publishType", 0);
            map.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(
                cacheDir + "noticeApp", map,
                new ApiErrorCallback() {
                    @Override
                    public void onFailure() {
                        DialogUtils.dismissLoadingDialog();
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        DialogUtils.dismissLoadingDialog();
                        finishLoading();
                        JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                        if (jsonObject == null) {
                            return;
                        }

                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        ArrayList<UserMessage> list = UserMessage.fromJsonArray(jsonArray);
                        // PageInfo is updated before showNotices, so the replace-or-append choice
                        // there follows this reply.
                        pageHelper.updateFrom(jsonObject);
                        showNotices(list);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                });

        RequestManager.addRequest(request, this.getPageName());

    }

    private void initRecyclerView() {
        recyclerView = (BaseRecyclerView) ViewFinder.findView(getView(), R.id.summary_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The ll_title_loading view is registered as the empty view, so it is what the list falls
        // back to while the adapter holds no rows.
        View emptyView = ViewFinder.findView(getView(), R.id.ll_title_loading);
        recyclerView.setEmptyView(emptyView);
        ArrayList<UserMessage> data = new ArrayList<>();
        adapter = new AccountLogAdapter(data);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Cached by onScrolled, because onScrollStateChanged receives no positions of its own.
            // For example, with 10 rows loaded, stopping with row index 9 visible triggers the
            // next load.
            private int lastVisibleItem;
            private int totalItemCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only once scrolling settles on the last item and no footer is already
                // showing. Because the footer is shown right away, repeated idle events do not
                // send duplicate requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount - 1 == lastVisibleItem && !adapter.isShowFooter()) {
                    adapter.setShowFooter(true);
                    // Scrolling to totalItemCount brings the newly shown footer into view. Setting
                    // loading to true makes finishLoading leave the refresh header alone.
                    MessagePlatformFragment.this.recyclerView.scrollToPosition(totalItemCount);
                    pageHelper.setLoading(true);
                    loadNotices();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
            }
        });

        adapter.setOnItemClickListener(new AccountLogAdapter.OnLogClickListener() {
            @Override
            public void onItemClick(View v) {
                UserMessage message = (UserMessage) v.getTag();
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                // The message id is appended with "&id=", so NOTICE_DETAIL_URL is expected to
                // already contain a query string.
                intent.putExtra("url", Urls.NOTICE_DETAIL_URL + "&id=" + message.getMessageId());
                intent.putExtra("title", "平台公告");
                startActivity(intent);
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(this.getView(), R.id.refresh_layout_discovery);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Refresh resets PageInfo before loading, so the request takes its page number
                // from the reset state.
                pageHelper.reset();
                loadNotices();
            }
        });
    }

    public static MessagePlatformFragment newInstance() {
        return new MessagePlatformFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notice_fragment, null);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The pager is created here rather than at declaration, so each setup starts with a fresh
        // one before the listeners and the first load use it.
        pageHelper = new PageInfo();
        initRefreshLayout();
        initRecyclerView();
        loadNotices();
    }

    private void showNotices(ArrayList<UserMessage> notices) {
        // When isSecondPage() is true, the reply replaces every row; otherwise the rows are
        // appended after those already shown.
        if (pageHelper.isSecondPage()) {
            adapter.replaceItems(notices);
        } else {
            adapter.appendItems(notices);
        }
    }

    private void finishLoading() {
        // The refresh header is closed only when no bottom load was flagged. Hiding the footer
        // afterwards re-arms the scroll trigger, which requires the footer to be hidden.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        adapter.setShowFooter(false);
    }
}
