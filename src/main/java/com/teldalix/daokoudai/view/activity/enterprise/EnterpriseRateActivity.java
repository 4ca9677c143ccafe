/*
 * Shows the credit rate records of one enterprise, whose id arrives as an intent extra that launch
 * writes and initViews reads. loadRates sends one request carrying that id. Its success callback
 * turns the creditRateList array into EnterpriseRate objects and hands them to showRates, which
 * fills the list or shows the empty layout. The first load starts from initAdapter, and a
 * pull-down on the refresh layout repeats the same request.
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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseRate;
import com.teldalix.daokoudai.adapter2.EnterpriseRateItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseRateActivity extends AppBaseActivity {

    /**
     * Extra key shared by launch, which writes the id, and initViews, which reads it back.
     */
    private static final String PARAM_ID = "PARAM_ID";
    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

    /**
     * Null if the activity was started without the extra; org.json then drops the key, so the
     * request goes out with no enterpriseId field.
     */
    private String enterpriseId;

    private void loadRates() {
        // When offline, nothing is sent and no loading dialog appears; only a warning toast is
        // shown.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            return;
        }
        // The request body is one form field, params, holding the JSON text; for id 42 it is
        // params={"enterpriseId":"42"}.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> param = new HashMap<>();
        try {
            jsonObject.put("enterpriseId", enterpriseId);
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is cacheDir followed by the endpoint name, and the page name is passed to
        // RequestManager along with the request.
        RequestManager.addRequest(new ApiRequest((cacheDir + "coreEnterpriseCreditRateRecords"), param, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                // Closes the dialog that onStart opened.
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject back = ApiRequest.parseJsonObject(response);
                // A response that cannot be parsed leaves the list as it was.
                if (null == back) {
                    return;
                }
                ArrayList<EnterpriseRate> rates = EnterpriseRate.fromJson(back.optJSONArray("creditRateList"));
                showRates(rates);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    private void initRecyclerView() {
        recyclerView = ViewFinder.findView(getContentView(), R.id.recycler_02_main_list);
        // There is no paging here: the whole rate list comes back in one response.
        recyclerView.setOnLoadMoreListener(null);
        recyclerView.setEmptyLayoutId(R.layout.view_load_empty);
    }

    private void initRefreshLayout() {
        refreshLayout = ViewFinder.findViewCached(getContentView(), R.id.load_refresh_02_main);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // The header is closed as soon as loadRates returns, not from the request
                // callbacks.
                loadRates();
                refreshLayout.finishLoading();
            }
        });
        refreshLayout.setPushClose(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_02_ec_rate);
        enterpriseId = getIntent().getStringExtra(PARAM_ID);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        loadRates();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        initRecyclerView();
        initRefreshLayout();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        }
    }

    public static void launch(Activity activity, String enterpriseId) {
        Intent intent = new Intent(activity, EnterpriseRateActivity.class);
        intent.putExtra(PARAM_ID, enterpriseId);
        activity.startActivity(intent);
    }

    private void showRates(List<EnterpriseRate> rates) {
        // A null or empty list switches to the empty layout and returns without calling setItems.
        if (null == rates || rates.size() == 0) {
            recyclerView.setLoadEmptyView(R.layout.view_load_empty);
            recyclerView.showLoadEmpty(true);
            return;
        }
        // Builds one EnterpriseRateItem per record, in response order, and passes them all to
        // setItems.
        List<ListItem> items = new ArrayList<>();
        for (EnterpriseRate r : rates) {
            items.add(new EnterpriseRateItem(r));
        }
        recyclerView.setItems(items);
    }
}
