/*
 * Shows the user's bills grouped by month in an expandable list. initEvents asks the server which
 * months have bills, builds the adapter from the returned start and end timestamps, and expands
 * the first month. Expanding a month collapses the others and records the month in selectedMonth.
 * It then fetches that month's details only if the adapter holds none for that group, and hands
 * them to the adapter by group position. The details button opens BillDetailsActivity for
 * selectedMonth, but only while its group is expanded; with no cached user, no request is sent.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.MonthBill;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.ui.adapter.MonthlyBillExpandableAdapter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单
 */
public class BillListActivity extends AppBaseActivity {

    /**
     * Millisecond timestamps taken from the "time" field of the response's startDate and endDate
     * objects, and passed unchanged to the adapter constructor.
     */
    private long startDate, endDate;

    MonthlyBillExpandableAdapter billAdapter;

    /**
     * Label of the most recently expanded group, as returned by billAdapter.getGroup.
     * loadBillDetail parses it for the request, and onClick sends it as the "time" extra.
     */
    private String selectedMonth;

    ExpandableListView billListView;
    LinearLayout emptyView;
    /**
     * Last parsed month detail; it is only written here, and the adapter keeps its own copy per
     * position.
     */
    private MonthBill billDetail;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bill_list);
    }

    @Override
    protected void initEvents() {
        // Both views must be found before loadBillMonths, because every response branch toggles
        // their visibility.
        billListView = (ExpandableListView) findViewById(R.id.list_bill);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        loadBillMonths();

    }


    /**
     * 获得有账单的月份
     */
    private void loadBillMonths() {
        // Without a cached user no request is made, and the list and empty view stay as the layout
        // defines them.
        if (UserInfoCache.getInstance().getUser() != null) {

            Map<String, String> paramList = new HashMap<>();
            JSONObject jo = new JSONObject();
            try {
                jo.put("token", UserInfoCache.getInstance().getUser().getToken());
                // The server expects one form field, "params", whose value is the JSON text
                // holding the token.
                paramList.put("params", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestManager.addRequest(
                    new ApiRequest(
                            imageDir + "getBillMonth",
                            paramList,
                            new ApiErrorCallback() {

                                @Override
                                public void onFinish() {
                                    DialogUtils.dismissLoadingDialog();
                                }

                                @Override
                                public void onSuccess(String json) {
                                    DialogUtils.dismissLoadingDialog();
                                    JSONObject jo = ApiRequest.parseJsonObject(json);
                                    // An unparsable response leaves the views untouched; the
                                    // dialog is still dismissed above.
                                    if (jo == null) {
                                        return;
                                    }
                                    try {
                                        // getBoolean throws when "hasBill" is absent, which lands
                                        // in the catch below and shows the empty view, the same as
                                        // an explicit false.
                                        boolean hasBill = jo.getBoolean("hasBill");
                                        if (!hasBill) {
                                            billListView.setVisibility(View.GONE);
                                            emptyView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        Logger.log("nett0", jo.toString());
                                        startDate = jo.optJSONObject("startDate").getLong("time");
                                        endDate = jo.optJSONObject("endDate").getLong("time");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        billListView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        return;
                                    }

                                    // A new adapter is built on every successful month response,
                                    // so any earlier month details are discarded with the old
                                    // adapter.
                                    billAdapter = new MonthlyBillExpandableAdapter(BillListActivity.this, startDate, endDate);
                                    billListView.setAdapter(billAdapter);

                                    billListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                                        @Override
                                        public void onGroupExpand(int groupPosition) {
                                            /**
                                             * 展开一个组时，收起其它组
                                             */
                                            for (int i = 0; i < billAdapter.getGroupCount(); i++) {
                                                // Only one month stays open, so selectedMonth always
                                                // matches the single expanded group that the details
                                                // button checks.
                                                if (groupPosition != i) {
                                                    billListView.collapseGroup(i);
                                                }
                                            }

                                            // This must be set before loadBillDetail runs, because
                                            // that method reads selectedMonth to build its request
                                            // time.
                                            selectedMonth = (String) billAdapter.getGroup(groupPosition);

                                            // Cached details are reused. A failed detail request
                                            // leaves the slot null, so the next expansion of that
                                            // month retries it.
                                            if(billAdapter.getBill(groupPosition) == null){//没有获取过数据
                                                loadBillDetail(groupPosition);
                                            }
                                        }
                                    });

                                    // expandGroup fires the listener registered above, so the
                                    // first month is selected and its details are requested
                                    // without a tap.
                                    if (billAdapter.getGroupCount() >= 1) {
                                        billListView.expandGroup(0);
                                    }
                                }

                                @Override
                                public void onError(RequestError requestError) {
                                    super.onError(requestError);
                                    // A failed month request hides the list behind the empty view,
                                    // as a false hasBill does.
                                    billListView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onStart() {
                                    DialogUtils.showLoadingDialog(activity, getString(R.string.request_loading), true);
                                }
                            }
                    ), getPageName()
            );
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.details:
                // The details view's tag carries its group position; a tap on a collapsed group is
                // ignored because selectedMonth belongs to another group.
                if(!billListView.isGroupExpanded((int)v.getTag()))return;

                Intent i = new Intent(this, BillDetailsActivity.class);
                i.putExtra("time", selectedMonth);
                startActivity(i);
                break;
        }
    }

    /**
     * Requests one month's bill detail using the token and selectedMonth, and stores the result in
     * the adapter at the given position. The position is captured final, so a late response lands
     * on the group that asked for it, even after another month is expanded.
     */
    private void loadBillDetail(final int position) {
        if (UserInfoCache.getInstance().getUser() != null) {
            Map<String, String> paramList = new HashMap<>();
            JSONObject jo = new JSONObject();
            try {
                jo.put("token", UserInfoCache.getInstance().getUser().getToken());
                long selectedTime = DateUtils.parseDateTime(selectedMonth);
                // The parsed month is formatted with the default time zone as "yyyy-MM-dd
                // 00:00:00", which fixes the time part at midnight whatever the label held.
                String time = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(selectedTime);
                jo.put("time", time);
                paramList.put("params", jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestManager.addRequest(
                    new ApiRequest(
                            imageDir + "getBillDetail",
                            paramList,
                            new ApiErrorCallback() {

                                @Override
                                public void onFinish() {
                                    DialogUtils.dismissLoadingDialog();
                                }

                                @Override
                                public void onSuccess(String json) {
                                    DialogUtils.dismissLoadingDialog();
                                    JSONObject jo = ApiRequest.parseJsonObject(json);
                                    if (jo == null) {
                                        return;
                                    }
                                    billDetail = null;
                                    billDetail = MonthBill.fromJson(jo);
                                    // The adapter keeps the detail by group position; this is what
                                    // makes the getBill check in onGroupExpand skip later
                                    // requests.
                                    billAdapter.putBill(position,billDetail);
                                }

                                @Override
                                public void onStart() {
                                    DialogUtils.showLoadingDialog(activity, getString(R.string.request_loading), true);
                                }
                            }
                    ), getPageName()
            );
        }
    }
}
