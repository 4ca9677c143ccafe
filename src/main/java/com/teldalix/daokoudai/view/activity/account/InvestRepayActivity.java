/*
 * Fetches and lists the repayment schedule of one investment, identified by the "transId" intent
 * extra. initContentView sets the layout and then starts loadPaymentDetails right away. The
 * request posts the token and transId as one JSON string under "params". On success, the callback
 * stores the returned list, repayWay and countUnReturnAmtMsg in fields before showReturns turns
 * each entry into a ProjectRecordItem row.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.RepaymentItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.ProjectRecordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestRepayActivity extends AppBaseActivity {

    private String transId;
    private ArrayList<RepaymentItem> returns;
    private String repayWay;
    private String countUnReturnAmtMsg;
    private SimpleRecyclerView repayList;

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_repay);

        // Read before loadPaymentDetails because the request body carries it; if the extra is
        // missing it stays null, and JSONObject.put with a null value drops the key, so the
        // request goes out without transId.
        transId = getIntent().getStringExtra("transId");
        loadPaymentDetails();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    private void loadPaymentDetails() {
        // Without a network a warning toast is shown; without a cached user the method returns
        // silently. In both cases no request is sent and the list stays empty.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            return;
        }
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }

        JSONObject params = new JSONObject();
        Map<String, String> map = new HashMap<>();
        try {
            params.put("token", UserInfoCache.getInstance().getValue().getToken());
            params.put("transId", transId);
            map.clear();
            // The server receives the whole JSON object serialized as the single form value
            // "params".
            map.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the inherited cacheDir prefix with the method name appended.
        String url = cacheDir + "paymentDetails";
        ApiRequest request = new ApiRequest(url, map,
                new ApiErrorCallback() {
                    @Override
                    public void onStart() {
                        // The loading dialog opened here is dismissed in both onSuccess and
                        // onError, so every started request closes it.
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onSuccess(String json) {
                        DialogUtils.dismissLoadingDialog();
                        JSONObject o = ApiRequest.parseJsonObject(json);
                        // An unparseable response leaves the list empty; the dialog is already
                        // dismissed by then.
                        if (o == null) {
                            return;
                        }
                        returns = RepaymentItem.parseOptionalList(o.optJSONArray("investingReturns"));
                        countUnReturnAmtMsg = o.optString("countUnReturnAmtMsg");
                        // repayWay must be assigned before showReturns, because every row is built
                        // with it.
                        repayWay = o.optString("repayWay");
                        showReturns(returns);
                    }

                    @Override
                    public void onError() {
                        DialogUtils.dismissLoadingDialog();
                    }
                });
        RequestManager.addRequest(request, this.getPageName());
    }

    private void showReturns(List<RepaymentItem> repayments) {
        // A null list leaves the list view untouched, with no rows and no empty state set here.
        if (repayments == null) {
            return;
        }
        List items = new ArrayList<>();
        for (RepaymentItem repayment : repayments) {
            ProjectRecordItem recordItem = new ProjectRecordItem(repayment, repayWay);
            // Every row gets the same selected index, the last position; for example, 5 repayments
            // give index 4 to all five rows.
            recordItem.setSelectedIndex(repayments.size() - 1);
            items.add(recordItem);
        }
        // The list view is looked up on each call instead of once in initViews.
        repayList = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.list);
        repayList.setItems(items);
    }

}
