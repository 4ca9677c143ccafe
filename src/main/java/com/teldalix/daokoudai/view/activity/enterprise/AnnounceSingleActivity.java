/*
 * Lists the notices of one enterprise. start passes the enterprise id as the "id" extra, initViews
 * reads it and requests coreEnterpriseNotices, and the parsed NoticeListResult becomes NoticeItem
 * rows in the recycler view. Tapping a row opens that notice's URL in WebBrowserUdeskActivity with
 * the title "公告".
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.NoticeInfo;
import com.teldalix.daokoudai.model.NoticeListResult;
import com.teldalix.daokoudai.adapter2.NoticeItem;
import com.teldalix.daokoudai.view.activity.common.WebBrowserUdeskActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceSingleActivity extends AppBaseActivity implements ListItem.OnItemClickListener {
    /**
     * Holds one NoticeItem per notice from the latest response.
     */
    private SimpleRecyclerView recyclerView;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_announce_single);
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.recyclerView);
        // The id is read from the extra that start sets; if the extra is absent this is null, and
        // org.json's put then drops the enterpriseId key from the request.
        String enterpriseId = getIntent().getStringExtra("id");
        loadNotices(enterpriseId);
    }

    /**
     * Handles only the back button; clicks from any other view id fall through without effect.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.commentBackButton:
                finish();
                break;
        }
    }

    /**
     * Static entry point; the "id" extra is the only input initViews expects.
     */
    public static void start(Activity activity, String enterpriseId) {
        Intent intent = new Intent(activity, AnnounceSingleActivity.class);
        intent.putExtra("id", enterpriseId);
        activity.startActivity(intent);
    }

    private void loadNotices(String enterpriseId) {
        Map<String, String> callParams = new HashMap<>();
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("enterpriseId", enterpriseId);
            callParams.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.execute(new ApiRequest(cacheDir + "coreEnterpriseNotices", callParams, new ApiErrorCallback() {
            @Override
            public void onSuccess(String respText) {
                // The loading dialog is dismissed before parsing and again in onFinish. If the
                // parsed data is null, the method returns and the list keeps whatever it showed
                // before.
                DialogUtils.dismissLoading();
                JSONObject jsonData = ApiRequest.parseData(respText);
                if (jsonData == null)
                    return;

                NoticeListResult result = NoticeListResult.parse(jsonData);
                showNotices(result);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }
        }), getDestroyKey());
    }

    /**
     * Wraps every notice in a NoticeItem, registers this activity as its click listener and passes
     * the full list to setItems, so an empty result gives an empty list.
     */
    private void showNotices(NoticeListResult result) {
        List<ListItem> items = new ArrayList<>();
        for (NoticeInfo notice : result.notices) {
            ListItem<NoticeInfo> item = new NoticeItem(notice);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        recyclerView.setItems(items);
    }

    @Override
    public void onItemClick(View view, Object data) {
        // The click payload is the NoticeItem built in showNotices, so it is unwrapped to get the
        // NoticeInfo.
        NoticeInfo notice = ((NoticeItem) data).getData();
        // The browser screen receives a fixed title and the notice's own url as extras.
        Intent intent = new Intent(activity, WebBrowserUdeskActivity.class);
        intent.putExtra("title", "公告");
        intent.putExtra("url", notice.url);
        startActivity(intent);
    }
}
