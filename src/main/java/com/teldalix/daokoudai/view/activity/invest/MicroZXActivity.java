/*
 * Lists the 增信信息 rows for one project, taking the project number from the "pn" extra set by
 * start(). initAdapter sets the title, binds an empty shared list to the adapter and calls
 * loadAuthInfo. That method posts projectNo and the cached user's token to getAuthInfo. On success
 * the JSON goes through AuthInfoListParser, which yields ready-made rows that are appended in one
 * step. A cancelable loading dialog is shown at start and dismissed on both error and success.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.AuthInfoListParser;
import com.teldalix.daokoudai.model.StringPair;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.investment.adapter.SimpleItemListAdapter;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroZXActivity extends AppBaseActivity {

    private SimpleItemListAdapter adapter;
    /**
     * The same instance the adapter displays; addAuthItems appends to it.
     */
    private ArrayList<StringPair> items;

    private void initTitle() {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        actionBar.setTitle("增信信息");
    }

    private void initRecyclerView() {
        BaseRecyclerView recyclerView = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        // The adapter is built around the items list just created, so it sees rows appended later.
        adapter = new SimpleItemListAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Provides the action_bar and recycler_view ids looked up during initAdapter.
        setContentView(R.layout.list_content_carrying_v2);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        initTitle();
        initRecyclerView();

        String projectNo = getIntent().getStringExtra("pn");
        loadAuthInfo(projectNo);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_action_back:
                finish();
                break;
        }
    }

    public static void start(Activity activity, String projectNo) {
        Intent intent = new Intent(activity, MicroZXActivity.class);
        intent.putExtra("pn", projectNo);
        activity.startActivity(intent);
    }

    /**
     * Appends all parsed rows after any existing ones and refreshes the list once.
     */
    private void addAuthItems(ArrayList<StringPair> additionItems) {
        items.addAll(additionItems);
        adapter.notifyDataSetChanged();
    }

    private void loadAuthInfo(String projectNo) {
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            // The token is read from the cached user directly, so this screen expects a logged-in
            // user.
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getAuthInfo", params,
                new ApiErrorCallback() {

                    @Override
                    public void onError() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        // Dismissed first so the dialog closes even when the body does not parse.
                        DialogUtils.dismissLoadingDialog();
                        JSONObject jsonObject = ApiRequest.parseJsonObject(responseString);
                        if (jsonObject == null) {
                            return;
                        }

                        // The parser returns the display rows themselves, so no mapping to labels
                        // happens in this class.
                        ArrayList<StringPair> projects = AuthInfoListParser.parse(jsonObject);
                        addAuthItems(projects);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                }), getDestroyKey());
    }
}
