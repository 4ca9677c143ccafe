/*
 * Shows one project's details as a list of label/value rows. The project number arrives in the
 * "pn" extra, and initAdapter sets up the title and an empty list bound to the adapter. It then
 * requests getProjectDescription with only projectNo, without a token. On success the JSON is
 * parsed into a ProjectDetail, and fillProjectInfo appends sixteen rows. Along the way it turns
 * the term, the remaining bidding time, the start date and the status codes into display text. The
 * last row carries two agreement URLs instead of a label and value.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.ProjectDetail;
import com.teldalix.daokoudai.model.StringPair;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.investment.adapter.AgreementListAdapter;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroProjectInfoActivity extends AppBaseActivity {

    private AgreementListAdapter adapter;

    /**
     * Shared with the adapter; fillProjectInfo appends to it in place and then notifies.
     */
    private ArrayList<StringPair> items;

    private void initTitle() {
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        actionBar.setTitle("项目信息");
    }

    private void initRecyclerView() {
        BaseRecyclerView recyclerView = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        // Wraps the items list created just above, so later additions show after
        // notifyDataSetChanged.
        adapter = new AgreementListAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.list_content_carrying_v2);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        initTitle();
        initRecyclerView();

        String projectNo = getIntent().getStringExtra("pn");
        loadProjectInfo(projectNo);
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
        Intent intent = new Intent(activity, MicroProjectInfoActivity.class);
        intent.putExtra("pn", projectNo);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other screens, no token is sent, only projectNo inside the "params" field.
     */
    private void loadProjectInfo(String projectNo) {
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getProjectDescription", params,
                new ApiErrorCallback() {

                    @Override
                    public void onError() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        DialogUtils.dismissLoadingDialog();
                        JSONObject jsonObject = ApiRequest.parseJsonObject(responseString);
                        // A response that does not parse to JSON leaves the list unchanged.
                        if (jsonObject == null) {
                            return;
                        }

                        ProjectDetail projectDetail = ProjectDetail.parse(jsonObject);
                        fillProjectInfo(projectDetail);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                }), getDestroyKey());
    }

    /**
     * Appends sixteen rows in display order and notifies once at the end; existing rows are not
     * cleared.
     */
    private void fillProjectInfo(ProjectDetail projectDetail) {
        StringPair pn = new StringPair();
        pn.first = "项目编号";
        pn.second = projectDetail.projectNo;
        items.add(pn);

        StringPair projectName = new StringPair();
        projectName.first = "项目名称";
        projectName.second = projectDetail.name;
        items.add(projectName);

        StringPair intro = new StringPair();
        intro.first = "项目简介";
        intro.second = projectDetail.introduction;
        items.add(intro);

        StringPair amount = new StringPair();
        amount.first = "借款金额";
        // The money value goes through formatMoneyText and gets the 元 suffix.
        amount.second = StringUtils.formatMoneyText(projectDetail.totalAmount) + "元";
        items.add(amount);

        StringPair deadline = new StringPair();
        deadline.first = "借款期限";
        // When dueTime is not positive, the row is still added with no value. Otherwise the term
        // is dueTime plus deferDueTime, for example 3 plus 1 with a unit containing "MONTH" giving
        // "4个月". Any unit containing "DAY" gives days.
        if (projectDetail.dueTime > 0) {
            if (projectDetail.dueTimeUnit.contains("DAY")) {
                deadline.second = (projectDetail.dueTime + projectDetail.deferDueTime) + "天";
            } else {
                deadline.second = (projectDetail.dueTime + projectDetail.deferDueTime) + "个月";
            }
        }
        items.add(deadline);

        StringPair use = new StringPair();
        use.first = "资金用途";
        use.second = projectDetail.fundsUse;
        items.add(use);

        StringPair repayWay = new StringPair();
        repayWay.first = "还款方式";
        repayWay.second = projectDetail.repayWayDesc;
        items.add(repayWay);

        StringPair rate = new StringPair();
        rate.first = "年化利率";
        // The rate is shown as received, with only a percent sign appended.
        rate.second = projectDetail.ratePerYear + "%";
        items.add(rate);

        StringPair futureTime = new StringPair();
        futureTime.first = "出借截止时间";
        // A zero or negative difference, meaning bidding has ended, shows "--".
        long bt = projectDetail.bidEndTime - projectDetail.currentDate;
        if (bt > 0) {
            // split the remaining milliseconds into days, hours and minutes
            bt = bt / 1000 / 60;
            // Worked example: 90,061,000 ms gives 1501 minutes, so hours is 25, days is 1,
            // leftHours is 1 and leftMinutes is 1501 - 1440 - 60 = 1, shown as "剩余1天1小时1分".
            // Leftover seconds are dropped by integer division.
            long hours = bt / 60;
            long days = hours / 24;
            long leftHours = hours - days * 24;
            long leftMinutes = bt - days * 60 * 24 - leftHours * 60;
            futureTime.second = "剩余" + days + "天" + leftHours + "小时" + leftMinutes + "分";
        } else {
            futureTime.second = "--";
        }
        items.add(futureTime);

        StringPair repayDate = new StringPair();
        repayDate.first = "起息日";
        // When repayStartTime is not positive, the row has no value. For the pre-lending statuses
        // listed, a placeholder is shown instead of the date.
        if (projectDetail.repayStartTime > 0) {
            if (projectDetail.status.contains("UPCOMING")
                    || projectDetail.status.contains("INVESTING")
                    || projectDetail.status.contains("FULLBID")
                    || projectDetail.status.contains("BADBID")) {
                repayDate.second = "放款后显示";
            } else {
                // Formats the millisecond timestamp in the device's default time zone and locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                repayDate.second = dateFormat.format(projectDetail.repayStartTime);
            }
        }
        items.add(repayDate);

        StringPair status = new StringPair();
        status.first = "资金状态";
        status.second = projectDetail.status;
        // Status codes are matched by substring in this order and the first hit wins. A code
        // matching none of them is shown raw, and an empty status stays empty.
        if (!TextUtils.isEmpty(status.second)) {
            if (projectDetail.status.contains("UPCOMING")) {
                status.second = "开始投标后显示";
            } else if (projectDetail.status.contains("INVESTING")) {
                status.second = "项目正在募集中";
            } else if (projectDetail.status.contains("FULLBID")) {
                status.second = "等待放款审核";
            } else if (projectDetail.status.contains("PAYBACK")) {
                status.second = "已放款给融资用户";
            } else if (projectDetail.status.contains("INVESTED")) {
                status.second = "项目还款完成";
            } else if (projectDetail.status.contains("BADBID")) {
                status.second = "已退还至出借人账户";
            }
        }
        items.add(status);

        StringPair repayFrom = new StringPair();
        repayFrom.first = "还款来源";
        // strip HTML line breaks from the server text
        repayFrom.second = projectDetail.repayment.replaceAll("<br />", "").replaceAll("<br/>", "").replaceAll("<br/ >", "");
        items.add(repayFrom);

        StringPair rating = new StringPair();
        rating.first = "项目评级";
        rating.second = projectDetail.rLevel;
        items.add(rating);

        StringPair condition = new StringPair();
        condition.first = "出借人条件";
        condition.second = projectDetail.borrowerCondition;
        items.add(condition);

        StringPair fee = new StringPair();
        fee.first = "相关费用";
        fee.second = projectDetail.relatedExpenses;
        items.add(fee);

        StringPair lawAgreement = new StringPair();
        // Unlike every other row, first holds agreementUrl and second holds threePartyAgreementUrl
        // rather than a label and value.
        lawAgreement.first = projectDetail.agreementUrl;
        lawAgreement.second = projectDetail.threePartyAgreementUrl;
        items.add(lawAgreement);

        adapter.notifyDataSetChanged();
    }
}
