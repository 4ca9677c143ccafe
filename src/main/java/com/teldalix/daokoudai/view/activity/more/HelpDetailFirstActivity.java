/*
 * Shows the entries of one help topic, fetched from getHelpDetail by the "id" extra, 10 per page,
 * with the "title" extra as the action bar title. Paging works as in the help center list: a fresh
 * PageInfo, a first loadData from initRecyclerView and further loads from onLoadMore. Each element
 * of the response "list" is itself an array whose first object gives the entry's id and heading
 * and whose later objects' content is joined into one body text. Tapping an entry opens
 * HelpDetailSecondActivity with the topic title, the entry heading and that body text.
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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.feed.FeedItem;
import com.teldalix.daokoudai.feed.FeedItemBinder;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDetailFirstActivity extends AppBaseActivity implements ListItem.OnItemClickListener {


    /**
     * Read from the "id" extra in initRecyclerView, defaulting to 1 when absent, before the first
     * request uses it.
     */
    private long helpId;
    private SimpleRecyclerView recyclerView;
    private PageInfo pageHelper;
    private ActionBar actionBar;

    private void loadData() {
        // As in the help center list, a true hasMore() ends the load with a toast and sends no
        // request.
        if (pageHelper.hasMore()) {
            stopLoading();
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", helpId);
            jsonObject.put("page", pageHelper.getNextPage());
            jsonObject.put("size", "10");
            map.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(this.cacheDir + "getHelpDetail", map, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                stopLoading();
                // Clears both the paging indicators and the loading dialog shown in onStart.
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String requestParams) {
                JSONObject jsonObject = ApiRequest.parseResponse(requestParams);
                if (jsonObject.optBoolean("success")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    List<FeedItem> items = new ArrayList<FeedItem>();
                    // A missing or non-array "list" gives zero iterations and an empty items list.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            // A JSONException while building one entry is caught below and skips
                            // only that entry.
                            JSONArray jsonItem = (JSONArray) jsonArray.get(i);
                            JSONObject jsonObject1 = jsonItem.optJSONObject(0);
                            int len = jsonItem.length();
                            String content = "";
                            if (len > 0) {
                                // Objects from index 1 on are concatenated:
                                // [{"id":5,"content":"Q"},{"content":"a"},{"content":"b"}] gives
                                // id 5, heading "Q" and body "ab"; index 0 only supplies the id
                                // and heading.
                                for (int j = 1; j < jsonItem.length(); j++) {
                                    content = content + jsonItem.optJSONObject(j).optString("content");
                                }
                            }
                            JSONObject jsonObject2 = jsonItem.optJSONObject(1);
                            JSONObject feedJson = new JSONObject();
                            // A missing first object yields id 0 and an empty heading.
                            feedJson.put("id", jsonObject1 == null ? 0L : jsonObject1.optLong("id"));
                            feedJson.put("content", jsonObject1 == null ? "" : jsonObject1.optString("content"));
                            // The body is kept only when a second object exists, so a one-element
                            // array like [{"id":5,"content":"Q"}] gets an empty "sublable".
                            feedJson.put("sublable", jsonObject2 != null ? content : "");
                            FeedItem feedItem = FeedItem.fromJson(feedJson);
                            items.add(feedItem);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // showList runs before updateFrom, so isSecondPage reflects the paging state
                    // from before this response.
                    showList(items);
                    pageHelper.updateFrom(jsonObject);
                }
            }


        }), getPageName());
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.recyclerView);
        // helpId must be set and pageHelper created before loadData, which reads both.
        helpId = getIntent().getLongExtra("id", 1);
        pageHelper = new PageInfo();
        pageHelper.reset();
        loadData();
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                recyclerView.setLoadingMore(true);
                pageHelper.setLoading(true);
                loadData();
            }
        });
    }

    private void initTitle() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.getTvTitle().setText(getIntent().getStringExtra("title"));
    }

    private void stopLoading() {
        pageHelper.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.more_fragment_detail_first);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Both calls find views in the layout set in initViews, so that layout must already be in
        // place.
        initTitle();
        initRecyclerView();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.finish();
    }

    private void showList(List<FeedItem> feedList) {
        if (feedList == null) {
            return;
        }
        List<ListItem> viewDatas = new ArrayList<ListItem>();
        for (FeedItem feedItem : feedList) {
            FeedItemBinder itemBinder = new FeedItemBinder(feedItem);
            itemBinder.setOnItemClickListener(this);
            viewDatas.add(itemBinder);
        }
        if (pageHelper.isSecondPage()) {
            recyclerView.appendItems(viewDatas);
        } else {
            recyclerView.setItems(viewDatas);
        }
    }

    @Override
    public void onItemClick(View view, Object listItem) {
        FeedItemBinder itemBinder = (FeedItemBinder) listItem;
        itemBinder.getData().getContent();
        Intent intent = new Intent(HelpDetailFirstActivity.this, HelpDetailSecondActivity.class);
        // The topic title is forwarded from this screen's own intent; the entry heading becomes
        // "subTitle" and the joined body becomes "content".
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("subTitle", itemBinder.getData().getContent());
        intent.putExtra("content", itemBinder.getData().getSublabel());
        startActivity(intent);
    }

}
