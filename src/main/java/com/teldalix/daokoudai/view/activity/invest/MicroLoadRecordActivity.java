/*
 * Shows a loan-history summary for one project as a list of label/value rows. start() passes the
 * project number in the "pn" extra. initAdapter reads it back, after initViews has set the layout,
 * and binds an empty list to the adapter. It then posts a request, and on success the JSON becomes
 * a ProjectIntroduction from which five rows are appended. The list field is shared between the
 * adapter and the fill step, so rows are added in place and the adapter is notified. A loading
 * dialog opens when the request starts and closes on error or success.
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
import com.teldalix.daokoudai.model.ProjectIntroduction;
import com.teldalix.daokoudai.model.StringPair;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.investment.adapter.ItemListAdapter;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroLoadRecordActivity extends AppBaseActivity {
    private ItemListAdapter adapter;
    /**
     * The same list instance the adapter wraps, so rows must be added here and followed by a
     * notify call to appear.
     */
    private ArrayList<StringPair> items;

    private void initTitle() {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        actionBar.setTitle("历史借款信息");
    }

    private void initRecyclerView() {
        BaseRecyclerView recyclerView = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created before the adapter so that the adapter holds this exact instance.
        items = new ArrayList<>();
        adapter = new ItemListAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This layout supplies the action_bar and recycler_view ids that initTitle and
        // initRecyclerView look up.
        setContentView(R.layout.list_content_carrying_v2);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();


        initTitle();
        initRecyclerView();

        // Key must match the one written by start(); the value is sent as-is in the request body.
        String projectNo = getIntent().getStringExtra("pn");
        loadLoanSummary(projectNo);
    }

    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it; only the back icon is
        // handled, and it closes the screen.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_action_back:
                finish();
                break;
        }
    }

    public static void start(Activity activity, String projectNo) {
        Intent intent = new Intent(activity, MicroLoadRecordActivity.class);
        intent.putExtra("pn", projectNo);
        activity.startActivity(intent);
    }

    /**
     * Appends five rows in fixed order after whatever the list already holds, without clearing it,
     * then refreshes once.
     */
    private void fillLoanSummary(ProjectIntroduction detail) {
        StringPair totalCount = new StringPair();
        totalCount.first = "累计借款次数";
        // Counts are shown as raw numbers with the 次 suffix, while money fields go through
        // formatAmount with the 元 suffix.
        totalCount.second = detail.loanCount + "次";
        items.add(totalCount);

        StringPair totalAmount = new StringPair();
        totalAmount.first = "累计借款金额";
        totalAmount.second = StringFormats.formatAmount(detail.amount) + "元";
        items.add(totalAmount);

        StringPair repayAmount = new StringPair();
        repayAmount.first = "待还款金额";
        repayAmount.second = StringFormats.formatAmount(detail.totalRepayAmount) + "元";
        items.add(repayAmount);

        StringPair overdueAmount = new StringPair();
        overdueAmount.first = "逾期金额";
        overdueAmount.second = StringFormats.formatAmount(detail.overdueAmt) + "元";
        items.add(overdueAmount);

        StringPair repayDetail = new StringPair();
        repayDetail.first = "还款记录";
        // Builds one three-line value; for example, counts 3, 1 and 0 give "3次（按时成功还款）",
        // "1次（1~15天还清）" and "0次（15天以上还清）" separated by newlines.
        repayDetail.second = detail.successRepayCount + "次（按时成功还款）\n"
                + detail.overdueRepayCount + "次（1~15天还清）\n"
                + detail.fifteenDaysOverdueCount + "次（15天以上还清）";
        items.add(repayDetail);

        adapter.notifyDataSetChanged();
    }

    /**
     * Sends projectNo and the user token as one JSON string in the form field "params". If JSON
     * building throws, the error is printed and the request is still sent.
     */
    private void loadLoanSummary(String projectNo) {
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            // With no cached user the token is sent as an empty string, so the request goes out
            // either way.
            if (UserInfoCache.getInstance().getUser() != null) {
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            } else {
                jsonObject.put("token", "");
            }
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getAppProjectIntroduction", params,
                new ApiErrorCallback() {

                    @Override
                    public void onError() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        // Dismissed before parsing so the dialog closes even when the body cannot
                        // be turned into JSON.
                        DialogUtils.dismissLoadingDialog();
                        JSONObject jsonObject = ApiRequest.parseJsonObject(responseString);
                        // A null parse result adds no rows, and the list stays as it was.
                        if (jsonObject == null) {
                            return;
                        }

                        ProjectIntroduction projectDetail = ProjectIntroduction.fromJson(jsonObject);
                        fillLoanSummary(projectDetail);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                }), getDestroyKey());
    }
}
