/*
 * Shows the detail of one transfer, identified by the "id" extra that start() puts in the intent.
 * initAdapter sends one request using that id as enterpriseId. The reply fills transferDetail,
 * which then drives a highlighted price sentence and a deal list. transferDetail is shared with
 * onClick, which passes it to the account detail dialog from the rules and order-detail views.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.PriceStat;
import com.teldalix.daokoudai.model.bean.account.TransferProduct;
import com.teldalix.daokoudai.adapter2.PriceStatItem;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情页面
 */
public class AttornOtherActivity extends AppBaseActivity {

    private SimpleRecyclerView recyclerView;
    /**
     * Null until the first response arrives, then replaced by each reply.
     */
    private TransferProduct transferDetail;
    private String enterpriseId;

    private void loadTransferDetail() {
        JSONObject params = new JSONObject();
        Map<String, String> postParams = new HashMap<>();
        try {
            params.put("enterpriseId", enterpriseId);
            postParams.clear();
            // The server expects the JSON object as a string under the "params" key.
            postParams.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "getTransferDealInfoDetail", postParams, new ApiErrorCallback() {
            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject json = ApiRequest.parseJsonObject(response);
                if (json == null) {
                    return;
                }
                // Assigned before both show methods run, since both read it.
                transferDetail = TransferProduct.fromDetailJson(json.optJSONObject("transferDetail"));
                showTransferInfo();
                showDealList(transferDetail.getTransferDealInfoList());
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });

        RequestManager.addRequest(request, getPageName());

    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.mainList);
        // No load-more: the one request supplies the whole deal list.
        recyclerView.setOnLoadMoreListener(null);
        recyclerView.setEmptyLayout(R.layout.project_deal_detail_list_empty);
    }

    private void showTransferInfo() {
        TextView tvTransferName = (TextView) ViewFinder.findViewCached(getContentView(), R.id.transfer_name);
        TextView tvTransferPrice = (TextView) ViewFinder.findViewCached(getContentView(), R.id.transfer_price);
        tvTransferName.setText(transferDetail.getName());
        String priceType = transferDetail.getPriceType();
        String priceRate = transferDetail.getPriceRate();
        // The fixed prefix "转让价格在" is 5 characters, so priceType starts at index 5 and the slash
        // sits at pos+5. The first strikethrough covers the three characters after the slash.
        // Example: a 7-character priceType with "/" at index 3 strikes text 9–12. With no slash,
        // pos is -1 and it strikes 5–8.
        int pos = priceType.indexOf("/");
        String priceInfo = "转让价格在" + priceType + "之间，有" + priceRate + "的债权成交";
        SpanUtils.beginSpannable(priceInfo);
        SpanUtils.setSpanDefault(new StrikethroughSpan(), pos + 6, pos + 9);
        // Strikes the last three characters of priceType (text len+2 to len+5). The red span below
        // covers all of priceType (5 to len+5).
        SpanUtils.setSpanDefault(new StrikethroughSpan(), priceType.length() + 4 - 2, priceType.length() + 5);
        SpanUtils.setForegroundColor(resources.getColor(R.color.text_color_red4), 5, priceType.length() + 5);
        // The rate is located from the end: the sentence ends with the 5-character "的债权成交", so
        // priceRate lies just before it.
        SpanUtils.setForegroundColor(resources.getColor(R.color.text_color_red4),
                SpanUtils.getTextLength() - 5 - priceRate.length(), SpanUtils.getTextLength() - 5);
        // The span builder keeps state between the begin and finish calls, so the spans must be
        // set in between.
        tvTransferPrice.setText(SpanUtils.finishSpannable());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.account_attorn_list_detal);
        enterpriseId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        initRecyclerView();
        // Loading starts after initRecyclerView so showDealList has a list to fill.
        loadTransferDetail();
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.attorn_read_rules:
            case R.id.rules:
            case R.id.order_detail:
                AccountDialogs.showAccountDetailDialog(activity, transferDetail);
                break;
        }
    }

    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, AttornOtherActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    private void showDealList(List<PriceStat> lists) {
        // A null or empty list leaves the recycler view untouched.
        if (lists == null || lists.size() == 0) {
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (PriceStat info : lists) {
            items.add(new PriceStatItem(info));
        }
        recyclerView.appendItems(items);
    }
}
