/*
 * Shows the full detail of one investment, identified by the "transId" extra of the launching
 * intent. initViews sets the layout and calls loadDetail, which posts the user's token and the
 * transId to the "userInvetingDetail" endpoint while a loading dialog is shown. On success the
 * "detail" object becomes detailBean and its transfer flag is cached in isTransferred.
 * bindInvestFields and then bindDetailViews fill in the amounts, dates, status badge and overdue
 * list. Later, onClick and several inline listeners read detailBean and isTransferred to open the
 * repay plan, the project page, the contract or the transfer detail.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.UserInvestmentDetail;
import com.teldalix.daokoudai.model.bean.account.PublishRecord;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.NoticeAdapter;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserUdeskActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestArticleActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestAttornDetailActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestTargetActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Investment record id read from the launching intent's "transId" extra. It is sent with the
     * detail request and passed on to InvestRepayActivity.
     */
    private String transId;
    /**
     * Stays null until a detail request succeeds, so the project-details click checks for null
     * before using it.
     */
    private UserInvestmentDetail detailBean;
    /**
     * Copied from detailBean.isTransferProject() on success, so that onClick can choose between
     * the base project number and the project number.
     */
    private boolean isTransferred;

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before loadDetail runs, because the success callback looks up its
        // views in this content view.
        this.setContentView(R.layout.activity_detail_invest);
        transId = getIntent().getStringExtra("transId");
        loadDetail();
    }

    private void loadDetail() {

        // Both checks stop before any request is sent. With no logged-in user there is no token to
        // send, and without a transId there is nothing to look up. Each case only shows a toast
        // and leaves the screen unfilled.
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        if (userInfoCache.getUserInfo() == null) {
            ToastUtils.show("请先登录");
            return;
        }
        if (TextUtils.isEmpty(transId)) {
            ToastUtils.show("网络不好，请回退后重新进入！");
            return;
        }
        Map<String, String> requestParams = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a string key and string values does not throw here; the catch exists
        // only to handle the checked exception.
        try {
            jsonObject.put("token", userInfoCache.getUserInfo().getToken());
            jsonObject.put("transId", transId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object is sent as one string under the "params" key of the request map.
        requestParams.put("params", jsonObject.toString());
        // The endpoint name is appended to the inherited cacheDir prefix to form the request URL.
        ApiRequest apiRequest = new ApiRequest(cacheDir + "userInvetingDetail", requestParams, new ApiErrorCallback() {
            @Override
            public void onError() {
                // On failure only the dialog is closed; detailBean keeps its previous value and
                // the views keep their layout defaults.
                DialogUtils.dismissLoadingDialog();

            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                // A null parse result ends the callback with the dialog already dismissed and no
                // views bound.
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) {
                    return;
                }
                // Only the nested "detail" object is mapped, and everything bound below reads from
                // this bean.
                detailBean = UserInvestmentDetail.fromJson(jsonObject.optJSONObject("detail"));

                isTransferred = detailBean.isTransferProject();
                // The fields and layout are bound first, then the status badge and the overdue
                // section.
                bindInvestFields(isTransferred);
                bindDetailViews();

            }

            @Override
            public void onStart() {
                // Shows the loading dialog that both onError and onSuccess dismiss.
                DialogUtils.showLoadingDialog(activity, getString(R.string.loading_tip), true);
            }

        });
        // The request is registered with RequestManager under this page's name.
        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * Sets the status icon, status text, term progress and overdue section from detailBean. The
     * status branches run first, then the transfer override, then the overdue check, so each later
     * step can overwrite the text and icon chosen by an earlier one.
     */
    private void bindDetailViews() {
        String status = detailBean.getProjectNoStatus();
        String projectPaybackStatus = detailBean.getProjectPaybackStatus();
        int totalReturnNum = detailBean.getTotalReturnNum();
        int hReturnNum = detailBean.getHReturnNum();

        ImageView iconStatus = (ImageView) ViewFinder.findView(getContentView(), R.id.iv_detail_income_status);
        TextView detailItemStatus = (TextView) ViewFinder.findView(getContentView(), R.id.tv_detail_item_status);
        TextView tvTurm = (TextView) ViewFinder.findView(getContentView(), R.id.tv_term);

        TextView tvRepayDetails = (TextView) ViewFinder.findView(getContentView(), R.id.tv_repaydetails);
        // Example: 12 total periods with 3 repaid gives "共12期 已还3期". The branches below may
        // replace this with "--".
        String term = String.format("共%1$d期 已还%2$d期", totalReturnNum, hReturnNum);
        tvTurm.setText(term);
        // The default icon is set and the repay-details button hidden before the branches, so any
        // status not matched below keeps these defaults.
        iconStatus.setImageResource(R.drawable.ic_income_square);
        TextView bindRepyaDetailBtn = (TextView) ViewFinder.findView(getContentView(), R.id.btn_detail_item_details);
        bindRepyaDetailBtn.setVisibility(View.GONE);
        String statusStr;
        // PAYBACK and INVESTED show the repay-details button, each with its own icon. Any other
        // status, including BADBID, keeps the button hidden and blanks the term.
        if (TextUtils.equals("PAYBACK", status)) {
            bindRepyaDetailBtn.setVisibility(View.VISIBLE);
            iconStatus.setImageResource(R.drawable.ic_income_payback);
            bindRepyaDetailBtn.setVisibility(View.VISIBLE);
            statusStr = "还款中";

        } else if (TextUtils.equals("INVESTED", status)) {
            iconStatus.setImageResource(R.drawable.ic_income_payfinish);
            bindRepyaDetailBtn.setVisibility(View.VISIBLE);
            bindRepyaDetailBtn.setVisibility(View.VISIBLE);
            statusStr = "还款完成";
        } else {
            bindRepyaDetailBtn.setVisibility(View.GONE);
            if (TextUtils.equals("BADBID", status)) {
                statusStr = "流标";
            } else {
                statusStr = "冻结中";
            }
            tvTurm.setText("--");
        }
        // A transfer with no repayment periods overrides whatever the status branches chose. The
        // term shows "--", the button is hidden and the text becomes the same frozen label as the
        // fallback branch, even when the status is PAYBACK.
        if (detailBean.isTransferProject() && detailBean.getTotalReturnNum() == 0) {
            tvTurm.setText("--");

            bindRepyaDetailBtn.setVisibility(View.GONE);
            statusStr = "冻结中";
        }

        detailItemStatus.setText(statusStr);
        //逾期相关还款计划
        ArrayList<PublishRecord> publishRecords = detailBean.getOverDueRecords();
        // The overdue area applies only while status is PAYBACK and projectPaybackStatus is
        // non-empty and not "NOMORL". In that case the area is shown, and OVERDUE or GRACEPERIOD
        // replace the status text and icon set above; any other value shows the area without
        // filling it. Outside that state, non-empty records are listed as history with night mode
        // on, and with no records the area is hidden.
        if (TextUtils.equals("PAYBACK", status) && !TextUtils.isEmpty(projectPaybackStatus) && !TextUtils.equals("NOMORL", projectPaybackStatus)) {
            ViewFinder.findView(getContentView(), R.id.ll_overdue_plan).setVisibility(View.VISIBLE);
            if (TextUtils.equals("OVERDUE", projectPaybackStatus)) {
                detailItemStatus.setText("逾期中");
                iconStatus.setImageResource(R.drawable.ic_project_giveout);
                // Current overdue records are listed with night mode off, unlike the historical
                // list.
                showRepayList(tvRepayDetails, publishRecords, false);
            } else if (TextUtils.equals("GRACEPERIOD", projectPaybackStatus)) {
                detailItemStatus.setText("宽限期");
                iconStatus.setImageResource(R.drawable.ic_project_giveout);
                // In the grace period the records take priority; the explanation text replaces the
                // list only when there are no records.
                if (publishRecords != null && publishRecords.size() > 0) {
                    showRepayList(tvRepayDetails, publishRecords, false);
                } else {
                    //如果逾期相关信息为空，则显示宽限期说明文字
                    ViewFinder.findView(getContentView(), R.id.lv_project_files).setVisibility(View.GONE);
                    TextView tvGracePeriodExplain = (TextView) ViewFinder.findView(getContentView(), R.id.tv_article);
                    tvGracePeriodExplain.setVisibility(View.VISIBLE);
                    tvGracePeriodExplain.setText(detailBean.getGracePeriodExplain());
                    // The heading is the project number followed by the grace-period suffix.
                    tvRepayDetails.setText(detailBean.getProjectNo() + "项目进入还款宽限期");
                }
            }
        } else if (publishRecords != null && publishRecords.size() > 0) {
            //如果项目状态是正常状态，则显示项目历史相关逾期信息
            showRepayList(tvRepayDetails, publishRecords, true);
        } else {
            //隐藏逾期计划
            ViewFinder.findView(getContentView(), R.id.ll_overdue_plan).setVisibility(View.GONE);
        }
    }

    /**
     * Handles the cancel, repay-details and project-details views. VdsAgent.onClick is called
     * first on every click, before the switch.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_cancel://取消
                finish();
                break;
            case R.id.btn_detail_item_details://还款详情

                // The repay plan screen is started only when transId is non-empty; otherwise the
                // tap does nothing.
                Intent intent = new Intent(activity, InvestRepayActivity.class);
                if (!TextUtils.isEmpty(transId)) {
                    intent.putExtra("transId", transId);
                    startActivity(intent);
                }

                break;
            case R.id.btn_apply_cancel://项目详情

                // A tap that arrives before the detail request has succeeded does nothing.
                if (detailBean == null) {
                    break;
                }
                // A project type containing INDIVIDUAL_LEGAL opens the article page. Otherwise a
                // transferred investment opens the target page for its base project number, and
                // other investments open it for their own project number.
                if (detailBean.getInvestProjectType() != null && detailBean.getInvestProjectType().contains("INDIVIDUAL_LEGAL")) {
                    InvestArticleActivity.start(activity, detailBean.getProjectNo(), "InvestDetailActivity");
                } else {
                    if (isTransferred) {
                        InvestTargetActivity.start(activity, detailBean.getBaseProjectNo(), "InvestDetailActivity");
                    } else {
                        InvestTargetActivity.start(activity, detailBean.getProjectNo(), "InvestDetailActivity");
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows the overdue plan area with the record list, hides the grace-period text view and sets
     * the heading to the project number plus a fixed suffix. isNightModle is passed straight to
     * NoticeAdapter.setNightMode: callers pass false for current overdue or grace records and true
     * for historical ones. Each call builds a new layout manager and adapter, replacing any
     * previous ones.
     */
    private void showRepayList(TextView tvRepayDetails, ArrayList<PublishRecord> publishRecords, boolean isNightModle) {
        //显示逾期计划列表
        ViewFinder.findView(getContentView(), R.id.ll_overdue_plan).setVisibility(View.VISIBLE);
        ViewFinder.findView(getContentView(), R.id.tv_article).setVisibility(View.GONE);
        //逾期条目表
        BaseRecyclerView lvOverdueDetails = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.lv_project_files);
        lvOverdueDetails.setLayoutManager(new LinearLayoutManager(activity));
        tvRepayDetails.setText(detailBean.getProjectNo() + "项目逾期相关信息");
        NoticeAdapter noticeAdapter = new NoticeAdapter(publishRecords);
        noticeAdapter.setNightMode(isNightModle);
        lvOverdueDetails.setAdapter(noticeAdapter);
    }

    /**
     * Fills the project card, amount rows, dates and contract link from detailBean. It switches
     * the layout between the transferred and regular forms based on the parameter, which is the
     * same flag that is stored in the field.
     */
    private void bindInvestFields(boolean isTransferred) {
        TextView tvTitle = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_project_title);
        TextView tvProjectNo = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_no);
        TextView tvRate = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_rate);
        TextView tvTerm = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_project_term);

        TextView tvRateNonObjective = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_rate_lable);
        TextView tvTermNonObjective = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_term_lable);
        TextView tvBalance = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_balance);
        TextView tvinvesteDate = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_investeDate);
        TextView tvEndDate = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_endDate);
        TextView tvExpectAmt = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_expectAmt);
        TextView tvHoldingPrincipal = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_holdingPrincipal);
        TextView tvNextReturnDate = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_nextReturnDate);
        TextView tvAgreement = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_agreement);
        TextView tvTransferableAmt = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_transferableAmt);

        TextView tvExpectHoldingPrincipal = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_expectholdPrincipal);
        TextView tvMoneyedHoldingPrincipal = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_paymoneyed);

        TextView tvTransferedHoldingPrincipal = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_transferedAmt);

        View pinkLine1 = ViewFinder.findView(getContentView(), R.id.v_line23);
        View pinkLine2 = ViewFinder.findView(getContentView(), R.id.v_line35);
        View pinkLine3 = ViewFinder.findView(getContentView(), R.id.v_line36);

        LinearLayout layoutRate = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ll_rate_non_objective);
        LinearLayout layoutTerm = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ll_term_non_objective);
        LinearLayout layoutDate = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ll_firstDate);
        LinearLayout layoutAgreement = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ll_agreement);
        LinearLayout layoutInfo = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ly_base_info);
        TextView tvDescription = (TextView) ViewFinder.findView(getContentView(), R.id.tv_description);
        View view_infodescription_line = ViewFinder.findView(getContentView(), R.id.view_infodescription_line);
        View view_expect_line = ViewFinder.findView(getContentView(), R.id.v_line16);
        LinearLayout layoutExpect = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ll_expect_holding_principal);

        String status = detailBean.getProjectNoStatus();
        // A contract link counts only if agreementUrl is non-empty and at least 8 characters long;
        // shorter or empty values get the grey placeholder text.
        if (TextUtils.isEmpty(detailBean.getAgreementUrl()) || detailBean.getAgreementUrl().length() < 8) {
            tvAgreement.setText("项目放款后可查看");
            tvAgreement.setTextColor(getResources().getColor(R.color.main_gray_color));
        } else {
            // Even with a usable URL, the link is clickable only for PAYBACK or INVESTED; other
            // statuses get the same placeholder. In the clickable case the view keeps the text
            // from the layout.
            if (TextUtils.equals("PAYBACK", status) || TextUtils.equals("INVESTED", status)) {
                tvAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The URL is trimmed here, so a value made only of spaces passes the
                        // length check above but is ignored on tap.
                        if (TextUtils.isEmpty(detailBean.getAgreementUrl().trim())) {
                            return;
                        }
                        // isAgreementPdf decides between the in-app PDF viewer and a web page
                        // titled with the contract label.
                        if (detailBean.isAgreementPdf()) {
                            PdfViewActivity.start(activity, detailBean.getAgreementUrl());
                        } else {
                            WebBrowserUdeskActivity.start(activity, "合同", detailBean.getAgreementUrl());
                        }
                    }
                });
            } else {
                tvAgreement.setText("项目放款后可查看");
                tvAgreement.setTextColor(getResources().getColor(R.color.main_gray_color));
            }
        }

        LinearLayout layoutRepy = (LinearLayout) ViewFinder.findView(getContentView(), R.id.ll_repay_non_objective);
        TextView btnApplyCancel = (TextView) ViewFinder.findView(getContentView(), R.id.btn_apply_cancel);
        // The listener is attached on every bind, but the button is visible only for transferred
        // investments.
        btnApplyCancel.setOnClickListener(this);

        // Transferred investments hide the repay layout and the actual-paid row. They show the
        // expected-holding row, the rate, term and date rows, the project-details button and the
        // contract row; the regular branch does the reverse.
        if (isTransferred) {
            //如果是转让项目
            layoutRepy.setVisibility(View.GONE);
            btnApplyCancel.setVisibility(View.VISIBLE);
            layoutAgreement.setVisibility(View.VISIBLE);
            LinearLayout detailActualPayedAmt = (LinearLayout) ViewFinder.findViewAs(getContentView(), R.id.ll_actualPayedAmt);
            View lineTransfered = ViewFinder.findViewAs(getContentView(), R.id.v_line46);
            View lineHoldingPrincipal = ViewFinder.findViewAs(getContentView(), R.id.v_line47);
            detailActualPayedAmt.setVisibility(View.GONE);
            lineTransfered.setVisibility(View.GONE);
            lineHoldingPrincipal.setVisibility(View.GONE);
            view_expect_line.setVisibility(View.VISIBLE);
            layoutExpect.setVisibility(View.VISIBLE);
            tvTransferedHoldingPrincipal.setVisibility(View.VISIBLE);

            tvProjectNo.setText(detailBean.getProjectNo());
            tvProjectNo.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping the project number opens the transfer detail page for that number,
                    // with the fixed argument 22.
                    InvestAttornDetailActivity.start(activity, detailBean.getProjectNo(), 22);
                }
            });
            // Transferred cards use only entName as the title, while regular ones combine it with
            // the project name.
            tvTitle.setText(detailBean.getEntName());
            tvTransferedHoldingPrincipal.setText(StringFormats.formatAmount(detailBean.getActualPayedAmt()) + "元");
            int day = detailBean.getPeriod().getDay();
            int month = detailBean.getPeriod().getMonth();

            tvRateNonObjective.setText("预计年化利率");
            tvTermNonObjective.setText("项目期限");

            // The term comes from the period: month 3 and day 15 gives "3个月15天", and month 3 with
            // day 0 gives "3个月". When month is 0 only days are shown, e.g. "20天", or "0天" when
            // both values are zero.
            if (month > 0) {
                if (day > 0) {
                    tvTerm.setText(month + "个月" + day + "天");
                } else {
                    tvTerm.setText(month + "个月");
                }
            } else {
                tvTerm.setText(day + "天");
            }


            pinkLine1.setVisibility(View.VISIBLE);
            pinkLine2.setVisibility(View.VISIBLE);
            pinkLine3.setVisibility(View.VISIBLE);
            layoutRate.setVisibility(View.VISIBLE);
            layoutTerm.setVisibility(View.VISIBLE);
            layoutDate.setVisibility(View.VISIBLE);


            TextView tvFirstDate = (TextView) ViewFinder.findView(getContentView(), R.id.tv_firstDate);
            TextView tvHoldingInvest = (TextView) ViewFinder.findView(getContentView(), R.id.tv_holdingInvest);
            TextView tvPayedHoldingPrincipalNav = (TextView) ViewFinder.findView(getContentView(), R.id.tv_payedHoldingPrincipalNav);

            // investDate is formatted here without the > 0 check that is applied to the shared
            // date field below.
            tvFirstDate.setText(DateStrings.formatDate(detailBean.getInvestDate()));
            tvHoldingInvest.setText(StringFormats.formatAmount(detailBean.getInvestingAmt()) + "元");
            tvPayedHoldingPrincipalNav.setText(StringFormats.formatAmount(detailBean.getActualPayedAmt()) + "元");

            TextView tvExpectHoldingPrincipalNav = (TextView) ViewFinder.findView(getContentView(), R.id.tv_holdingPrincipalNav);
            TextView tvMoneyedHoldingPrincipalNav = (TextView) ViewFinder.findView(getContentView(), R.id.tv_paymoneyedNav);
            // These nav rows repeat the transferred amount and holding principal, which are also
            // written to the shared fields after this branch.
            tvExpectHoldingPrincipalNav.setText(StringFormats.formatAmount(detailBean.getTransferedAmt()) + "元");
            tvMoneyedHoldingPrincipalNav.setText(StringFormats.formatAmount(detailBean.getHoldingPrincipal()) + "元");
        } else {
            layoutAgreement.setVisibility(View.GONE);
            layoutRepy.setVisibility(View.VISIBLE);
            btnApplyCancel.setVisibility(View.GONE);

            //非转让项目
            pinkLine1.setVisibility(View.GONE);
            pinkLine2.setVisibility(View.GONE);
            pinkLine3.setVisibility(View.GONE);
            layoutRate.setVisibility(View.GONE);
            layoutTerm.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);
            view_expect_line.setVisibility(View.GONE);
            layoutExpect.setVisibility(View.GONE);
            tvTransferedHoldingPrincipal.setVisibility(View.GONE);
            tvProjectNo.setText(detailBean.getProjectNo());

            // Regular investments open the article page for INDIVIDUAL_LEGAL types and the target
            // page otherwise, both with the project number.
            tvProjectNo.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (detailBean.getInvestProjectType() != null && detailBean.getInvestProjectType().contains("INDIVIDUAL_LEGAL")) {
                        InvestArticleActivity.start(activity, detailBean.getProjectNo(), "InvestDetailActivity");
                    } else {
                        InvestTargetActivity.start(activity, detailBean.getProjectNo(), "InvestDetailActivity");
                    }
                }
            });
            // INDIVIDUAL_LEGAL titles show only the project name; other titles prefix it with
            // entName and a space.
            if (detailBean.getInvestProjectType() != null && detailBean.getInvestProjectType().contains("INDIVIDUAL_LEGAL")) {
                tvTitle.setText(detailBean.getProjectName());
            } else {
                tvTitle.setText(detailBean.getEntName() + " " + detailBean.getProjectName());
            }
            // A dueTimeUnit of "MONTH" shows months, and any other unit, including null, shows
            // days. For example, dueTime 6 gives "6个月" or "6天".
            if (TextUtils.equals(detailBean.getDueTimeUnit(), "MONTH")) {
                tvTerm.setText(detailBean.getDueTime() + "个月");
            } else {
                tvTerm.setText(detailBean.getDueTime() + "天");
            }
        }
        // The rows from here on are written for both kinds of investment, each amount formatted
        // and followed by the yuan character.
        tvTransferableAmt.setText(StringFormats.formatAmount(detailBean.getTransferableAmt()) + "元");
        tvExpectHoldingPrincipal.setText(StringFormats.formatAmount(detailBean.getTransferedAmt()) + "元");
        tvMoneyedHoldingPrincipal.setText(StringFormats.formatAmount(detailBean.getHoldingPrincipal()) + "元");

        tvRate.setText(detailBean.getRatePerYear() + "%");
        // The rate-hike description row and its divider appear only when the description is
        // non-empty.
        if (TextUtils.isEmpty(detailBean.getInterestRateHikeDesc())) {
            layoutInfo.setVisibility(View.GONE);
            view_infodescription_line.setVisibility(View.GONE);
        } else {
            view_infodescription_line.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);
            tvDescription.setText(detailBean.getInterestRateHikeDesc());
        }

        tvBalance.setText(StringFormats.formatAmount(detailBean.getInvestingAmt()) + "元");
        // Dates are written only when positive, so a zero or missing timestamp leaves the layout's
        // default text in place.
        if (detailBean.getInvestDate() > 0) {
            tvinvesteDate.setText(DateStrings.formatDate(detailBean.getInvestDate()));
        }
        if (detailBean.getEndDate() > 0) {
            tvEndDate.setText(DateStrings.formatDate(detailBean.getEndDate()));
        }

        tvExpectAmt.setText(StringFormats.formatAmount(detailBean.getExpectAmt()) + "元");
        tvHoldingPrincipal.setText(StringFormats.formatAmount(detailBean.getActualAmt()) + "元");
        if (detailBean.getNextReturnDate() > 0)
            tvNextReturnDate.setText(DateStrings.formatDate(detailBean.getNextReturnDate()));

        // For INVESTED investments, the next-return-date label is renamed to the repayment
        // completion date.
        if (TextUtils.equals(detailBean.getProjectNoStatus(), "INVESTED")) {
            TextView tvProfitTitle = (TextView) ViewFinder.findViewAs(getContentView(), R.id.tv_nextReturnDate_lable);
            tvProfitTitle.setText("还款完成日");
        }
    }
}
