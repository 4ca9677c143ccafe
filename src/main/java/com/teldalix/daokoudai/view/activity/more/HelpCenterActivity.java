/*
 * Shows a paged list of help topics fetched from the getHelpList endpoint, 15 per page. initViews
 * sets the layout and initAdapter builds the recycler view, creates a fresh PageInfo and loads the
 * first page; reaching the end of the list triggers onLoadMore, which marks loading and calls
 * loadData again. Each response updates PageInfo before showList turns the items into
 * FeedItemBinder rows, appending or replacing depending on isSecondPage. Tapping a row opens
 * HelpDetailFirstActivity with the topic's content and id.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.feed.FeedItem;
import com.teldalix.daokoudai.feed.FeedItemBinder;
import com.teldalix.daokoudai.feed.FeedList;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends AppBaseActivity implements ListItem.OnItemClickListener {

    private SimpleRecyclerView recyclerView;
    /**
     * Shared paging state: loadData reads hasMore and getNextPage from it, onSuccess updates it
     * from the response, and showList asks it whether to append.
     */
    private PageInfo pageHelper;

    private void loadData() {
        // When hasMore() is true the method only clears the loading indicators and shows a
        // no-more-data toast; no request is sent.
        if (pageHelper.hasMore()) {
            stopLoading();
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", pageHelper.getNextPage());
            // The page size goes out as the string "15", not as a number.
            jsonObject.put("size", "15");
            map.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(this.cacheDir + "getHelpList", map, new ApiErrorCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                stopLoading();
            }

            @Override
            public void onSuccess(String requestParams) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(requestParams);
                // A null parse result returns early; the loading indicators are also cleared in
                // onFinish.
                if (jsonObject == null) {
                    return;
                }
                pageHelper.setLoading(false);
                recyclerView.setLoadingMore(false);

                if (jsonObject.optBoolean("success")) {
                    // PageInfo is updated before showList, so isSecondPage sees the state set by
                    // this response.
                    pageHelper.updateFrom(jsonObject);
                    FeedList feedList = FeedList.fromJson(jsonObject);
                    List<FeedItem> data = feedList.getItems();
                    showList(data);
                }
            }


        }), getPageName());
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.recyclerView);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                pageHelper.setLoading(true);
                recyclerView.setLoadingMore(true);
                loadData();
            }
        });
        // Created after the listener is set but before the first loadData, which reads it at once.
        pageHelper = new PageInfo();
        pageHelper.reset();
        loadData();
    }

    private void stopLoading() {
        pageHelper.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.more_help_center);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // initRecyclerView looks up the list in getContentView(), so the layout set in initViews
        // must already be in place.
        initRecyclerView();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.finish();
    }

    @Override
    public void onItemClick(View view, Object listItem) {
        FeedItemBinder itemBinder = (FeedItemBinder) listItem;
        Intent intent = new Intent(HelpCenterActivity.this, HelpDetailFirstActivity.class);
        // HelpDetailFirstActivity reads "title" for its action bar and "id" as a long for its
        // request.
        intent.putExtra("title", itemBinder.getData().getContent());
        intent.putExtra("id", itemBinder.getData().getItemId());
        startActivity(intent);
    }


    private void showList(List<FeedItem> houseList) {
        if (houseList == null) {
            return;
        }
        List<ListItem> viewDatas = new ArrayList<ListItem>();
        for (FeedItem houseDirect : houseList) {
            FeedItemBinder itemBinder = new FeedItemBinder(houseDirect);
            itemBinder.setOnItemClickListener(this);
            viewDatas.add(itemBinder);
        }
        // isSecondPage decides between appending these rows to the list and replacing the whole
        // list with them.
        if (pageHelper.isSecondPage()) {
            recyclerView.appendItems(viewDatas);
        } else {
            recyclerView.setItems(viewDatas);
        }
    }


}
