/*
 * Shows the detail page of one debt-transfer project, named by the projectNo intent extra.
 * loadDetail fetches the project from the server and stores it in detail. refreshViews then
 * redraws the stats, the countdown, the repayment progress and the risk reminder, and rebuilds the
 * four prompt dialogs. A buy click runs buyProject, then checkAccountStatus to gate on account
 * state, then showDialogOrProceed to show the first pending prompt, then proceedToOrder.
 * proceedToOrder checks the intercept text, the risk disclosure, the identity status and the allow
 * flag before opening the order screen with request code 22. The questionnaire, attestation and
 * activation screens use request code 20, and when they return the detail is reloaded and the
 * dialogs are rebuilt. initViews must read projectNo before initAdapter sets the title and starts
 * the first load.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.gain.RequestManager;
import com.daldafen.tool.util.SpannableBuilder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.BidProject;
import com.teldalix.daokoudai.model.ProjectDetailResult;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AttestationDataActivity;
import com.teldalix.daokoudai.view.activity.account.AttestationTopicActivity;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five update methods that refreshViews calls each return early while detail is null, so they
 * draw nothing until the first successful response.
 */
public class InvestAttornDetailActivity extends AppBaseActivity {

    /**
     * The pull-to-refresh container. loadDetail null-checks it and calls finishLoading on each
     * early exit and in the request's onFinish, so the spinner always stops.
     */
    private BaseLoadRefreshLayout refreshLayout;

    /**
     * Read from the launching intent in initViews. It is sent in the detail request, shown as the
     * title, and passed to the order and buy-record screens.
     */
    public String projectNo;

    /**
     * Null until the first successful load, then replaced wholesale by each later one. Every view
     * and dialog is rebuilt from it.
     */
    private ProjectDetailResult detail;

    /**
     * The first prompt checked by showDialogOrProceed. Its factory depends on
     * isRiskTypeOpenStatus, and a null result from the factory skips this step.
     */
    private Dialog firstDialog;

    /**
     * The risk-result prompt, second in the chain. Its left button only closes it, and its right
     * button opens the questionnaire.
     */
    private Dialog secondDialog;

    /**
     * The third prompt in the chain. Its OK button opens the questionnaire.
     */
    private Dialog thirdDialog;

    /**
     * The last prompt before ordering. It only lets the purchase continue once its agreement
     * checkbox is ticked.
     */
    private Dialog riskDialog;

    /**
     * One timer shared across refreshes. updateCountdown cancels the previous timer before making
     * a new one, and onDestroy cancels it for good.
     */
    private CountDownTimer countDownTimer;

    /**
     * Fills the buyer count, the transfer capital and the purchase rule from detail's project. The
     * rule is either a minimum plus step amount, or a note that the whole amount must be bought at
     * once.
     */
    private void updateProjectStats() {
        if (detail == null) {
            return;
        }

        TextView tvRate = ViewFinder.findViewCached(getContentView(), R.id.tv_count);
        TextView tvAmount = ViewFinder.findViewCached(getContentView(), R.id.tv_amount);
        TextView tvAmountMin = ViewFinder.findViewCached(getContentView(), R.id.tv_amount_min);
        TextView tvInvestDate = ViewFinder.findViewCached(getContentView(), R.id.tv_invest_date);

        tvRate.setText("目前有" + detail.getSuccessInvestCount() + "人购买");
        tvAmount.setText(StringUtils.formatNumberAuto(detail.getProject().getTransferCapital()) + "元");
        // A buy-once project cannot be bought in parts, so the minimum and step amounts are
        // replaced with the single-purchase note.
        if (!detail.getProject().isBuyOnce()) {
            tvAmountMin.setText(detail.getProject().getMinInvestAmt() + "元起，" + detail.getProject().getIncreaseAmt() + "元递增");
        } else {
            tvAmountMin.setText("需一笔全部购买");
        }
        tvInvestDate.setText(detail.getProject().getBorrowCondition());
    }

    /**
     * The buy button is live, with a countdown, only while the status is TRANSFERRING and the end
     * time is still ahead. Every other case hides the countdown and shows the disabled ended
     * state.
     */
    private void updateCountdown() {
        if (detail == null) {
            return;
        }

        TextView mBookingTime = ViewFinder.findViewCached(getContentView(), R.id.tv_booking_time);
        TextView mBtnBidBuy = ViewFinder.findViewCached(getContentView(), R.id.btn_bid_buy);
        if (TextUtils.equals(detail.getProject().getStatus(), "TRANSFERRING")) {
            // The end time is the epoch milliseconds held in the "time" field of the server's
            // bidEndTime object.
            long bidEndTime = Long.parseLong(detail.getProject().getBidEndTime().optString("time")); //服务器返回
            // Adding the server offset compares the end time against server time, so a wrong
            // device clock does not shift the deadline.
            long nowTime = DateUtils.getNowGmt8Millis() + detail.getProject().getServiceTimeOffset();  //本地时间 + 服务器偏差值
            // An end time equal to the adjusted now counts as ended, so no timer is started with
            // zero or negative length.
            if (bidEndTime <= nowTime) {
                mBookingTime.setVisibility(View.GONE);
                mBtnBidBuy.setBackgroundResource(R.drawable.corner_btn_bg_disable);
                mBtnBidBuy.setEnabled(false);
                mBtnBidBuy.setText("转让结束");
            } else {
                mBookingTime.setVisibility(View.VISIBLE);
                mBtnBidBuy.setBackgroundResource(R.drawable.corner_button_background);
                mBtnBidBuy.setEnabled(true);
                mBtnBidBuy.setText("立即购买");
                // For example, an end time 90,061,000 ms ahead starts a timer of that length that
                // ticks every second.
                long dTime = bidEndTime - nowTime;
                try {

                    // Without this cancel, a pull-to-refresh would leave the old timer still
                    // writing to the same text view.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    countDownTimer = new CountDownTimer(dTime, 1000) { // 每一秒就倒计数一次
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Worked example: 90,061,000 ms gives 90061 s, which is 1 day with
                            // 3661 s left, so 1 hour, 1 minute and 1 second. That renders as
                            // 1天01小时01分钟01秒. Hours, minutes and seconds are split into tens and
                            // units digits to zero-pad them, but days are not padded.
                            long value = millisUntilFinished / 1000;
                            long day = value / 86400;
                            String D = String.valueOf(day);
                            long hour = (value % 86400) / 3600;
                            String Hh = String.valueOf(hour / 10);
                            String Hl = String.valueOf(hour % 10);
                            long min = (value % 3600) / 60;
                            String mm = String.valueOf(min / 10);
                            String ml = String.valueOf(min % 10);
                            long second = value % 60;
                            String sh = String.valueOf(second / 10);
                            String sl = String.valueOf(second % 10);
                            // The views are looked up again through the cache rather than captured
                            // from the enclosing method.
                            TextView _tv = ViewFinder.findViewCached(getContentView(), R.id.tv_booking_time);
                            _tv.setText(resources.getString(R.string.count_down_str, D + "天" + Hh + Hl + "小时" + mm + ml + "分钟" + sh + sl + "秒"));
                        }

                        @Override
                        public void onFinish() {
                            TextView _tv = ViewFinder.findViewCached(getContentView(), R.id.tv_booking_time);
                            TextView _btn = ViewFinder.findViewCached(getContentView(), R.id.btn_bid_buy);
                            _tv.setVisibility(View.GONE);
                            _btn.setBackgroundResource(R.drawable.corner_btn_bg_disable);
                            _btn.setEnabled(false);
                            _btn.setText("转让结束");
                        }
                    }.start();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Any status other than TRANSFERRING, including an empty one, gets the same disabled
            // ended button.
            mBookingTime.setVisibility(View.GONE);
            mBtnBidBuy.setBackgroundResource(R.drawable.corner_btn_bg_disable);
            mBtnBidBuy.setEnabled(false);
            mBtnBidBuy.setText("转让结束");
        }
    }

    /**
     * Rebuilds all four dialog fields from the current detail on every refresh. Every button that
     * leads to the questionnaire opens it first and then dismisses its dialog.
     */
    private void setupDialogs() {
        if (detail == null) {
            return;
        }
        // 风险测评
        if (detail.isRiskTypeOpenStatus()) {
            // With the risk-type flag set, the first prompt is the bank-card prompt and its button
            // is btn_dialog. Otherwise it is the risk-evaluation prompt, whose button is
            // go_to_survey.
            firstDialog = AccountDialogs.createBankCardPromptDialog(activity, detail);
            if (firstDialog != null) {
                Button signAgreementLeft = ViewFinder.findView(firstDialog, R.id.btn_dialog);
                signAgreementLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openQuestionnaire();
                        DialogFactory.dismiss(firstDialog);
                    }
                });
            }
        } else {
            firstDialog = AccountDialogs.createRiskEvaluationPromptDialog(activity, detail);
            if (firstDialog != null) {
                Button signDepositoryBuy = ViewFinder.findView(firstDialog, R.id.go_to_survey);
                signDepositoryBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openQuestionnaire();
                        DialogFactory.dismiss(firstDialog);
                    }
                });
            }
        }

        // The expiry dialog variant follows the same risk-type flag and is built from detail's
        // risk result.
        if (detail.isRiskTypeOpenStatus()) {
            secondDialog = AccountDialogs.createRiskTypeOverdueDialog(activity, detail.getRiskResult());
        } else {
            secondDialog = AccountDialogs.createRiskAssessmentExpiredDialog(activity, detail.getRiskResult());
        }
        if (secondDialog != null) {
            // Both the overdue and the expired variants are expected to carry btn_dialog and
            // btn_action_2.
            Button riskResultleft = ViewFinder.findView(secondDialog, R.id.btn_dialog);
            riskResultleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFactory.dismiss(secondDialog);
                }
            });
            Button riskResultRight = ViewFinder.findView(secondDialog, R.id.btn_action_2);
            riskResultRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQuestionnaire();
                    DialogFactory.dismiss(secondDialog);
                }
            });
        }

        thirdDialog = AccountDialogs.createRiskAssessmentDialog(activity, detail);
        if (thirdDialog != null) {
            Button riskResultRight = ViewFinder.findView(thirdDialog, R.id.ok_dialog);
            riskResultRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQuestionnaire();
                    DialogFactory.dismiss(thirdDialog);
                }
            });
        }

        // This product dialog is the final gate, and its confirm button leads straight to
        // proceedToOrder.
        riskDialog = AccountDialogs.createProductDialog(activity, detail);
        if (riskDialog != null) {
            Button confirm = ViewFinder.findView(riskDialog, R.id.ok_dialog);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the agreement box is unticked, a toast is shown and the dialog stays
                    // open, so the user can tick the box and confirm again.
                    if (!((CheckBox) ViewFinder.findView(riskDialog, R.id.cbtnAgreement)).isChecked()) {
                        ToastUtils.showToast("请阅读并知悉相关提示！");
                    } else {
                        proceedToOrder();
                        DialogFactory.dismiss(riskDialog);
                    }
                }
            });
        }

    }

    /**
     * Does nothing without a logged-in user or loaded account data. canBuy may show its own
     * account dialog and return false, which stops the purchase before any prompt.
     */
    private void buyProject() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }
        if (detail != null && detail.getAccount() != null) {
            if (!canBuy()) {
                return;
            }
            showDialogOrProceed();
        }
    }

    /**
     * Shows at most one dialog per click: the first one that is non-null, not already showing, and
     * belongs to a live activity. Dismissed dialogs stay in their fields, so the same prompt comes
     * back on the next click until a reload rebuilds it. Only when none qualifies does the order
     * flow start.
     */
    private void showDialogOrProceed() {
        if (firstDialog != null && !firstDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
            DialogFactory.show(firstDialog);
        } else if (secondDialog != null && !secondDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
            DialogFactory.show(secondDialog);
        } else if (thirdDialog != null && !thirdDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
            DialogFactory.show(thirdDialog);
        } else if (riskDialog != null && !riskDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
            DialogFactory.show(riskDialog);
        } else {
            proceedToOrder();
        }
    }

    /**
     * A pull gesture triggers loadDetail, which replaces detail and redraws the whole page.
     */
    private void initRefreshLayout() {
        refreshLayout = ViewFinder.findViewCached(getContentView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                loadDetail();
            }
        });
    }

    /**
     * Runs the checks after the prompts, in order: the server's intercept message, then the
     * risk-disclosure signature, then the investor identity status, then the allow flag.
     */
    private void proceedToOrder() {
        // Any non-empty intercept text from the server blocks the purchase and is shown as it was
        // sent.
        if (!TextUtils.isEmpty(detail.getInterceptReminderContent())) {
            ToastUtils.showToast(detail.getInterceptReminderContent());
            return;
        }
        // An unsigned disclosure opens a countdown signing dialog. Confirming it calls
        // signRiskFile, which comes back into this method once signing succeeds.
        if (!detail.isRiskRevealValid()) {
            AccountDialogs.showCountdownSignDialog(activity, detail.getRiskRevealContent(), new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    signRiskFile();
                }
            });
            return;
        }

        // PASS and an empty status both lead to the allow check and the order screen. UN_SUBMIT
        // opens the attestation topics. Any other status is handed to AttestationDataActivity. The
        // last two use request code 20, so the detail reloads when they return.
        if (!TextUtils.isEmpty(detail.getUserInvestIdentifyStatus())) {
            if (TextUtils.equals(detail.getUserInvestIdentifyStatus(), "PASS")) {
                if (detail.isAllow()){
                    Intent intent = new Intent(activity, InvestAttornOrderActivity.class);
                    intent.putExtra("projectNo", projectNo);
                    // Request code 22 is what onActivityResult uses to relay the order screen's
                    // outcome to this screen's caller.
                    startActivityForResult(intent, 22);
                }else {
                    ToastUtils.showToast("您不可购买债转项目");
                }
            } else if (TextUtils.equals(detail.getUserInvestIdentifyStatus(), "UN_SUBMIT")) {
                Intent intent = new Intent(activity, AttestationTopicActivity.class);
                startActivityForResult(intent, 20);
            } else {
                AttestationDataActivity.start(activity, detail.getUserInvestIdentifyStatus(),
                        20);
            }
        } else {
            if (detail.isAllow()){
                Intent intent = new Intent(activity, InvestAttornOrderActivity.class);
                intent.putExtra("projectNo", projectNo);
                startActivityForResult(intent, 22);
            }else {
                ToastUtils.showToast("您不可购买债转项目");
            }
        }
    }

    /**
     * Request code 20 makes onActivityResult reload the detail, which rebuilds the dialogs, so a
     * finished questionnaire can drop the risk prompts.
     */
    private void openQuestionnaire() {
        Intent intent = new Intent(activity, WenjuanActivity.class);
        startActivityForResult(intent, 20);
    }

    /**
     * setupDialogs runs last, so each refresh replaces the dialog fields built from the previous
     * detail.
     */
    private void refreshViews() {
        updateCountdown();
        updateRepaymentViews();
        updateProjectStats();
        updateDescription();
        setupDialogs();
    }

    /**
     * The PAYBACK status shows the repaid layout, which includes the remaining term. Every other
     * status shows the other layout with the same price line and progress bar.
     */
    private void updateRepaymentViews() {
        if (detail == null) {
            return;
        }

        ConstraintLayout mLayoutHasRepayment = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.layout_has_repayment);
        ConstraintLayout mLayoutRepayedRepayment = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.layout_repayed_repayment);

        if (TextUtils.equals(detail.getProject().getBaseProjectStatus(), "PAYBACK")) {
            mLayoutHasRepayment.setVisibility(View.GONE);
            mLayoutRepayedRepayment.setVisibility(View.VISIBLE);

            TextView mYearRepayed = ViewFinder.findViewCached(getContentView(), R.id.tv_year_rate_repayed);
            TextView mResidualPrincipalRepayed = ViewFinder.findViewCached(getContentView(), R.id.tv_residual_principal_repayed);
            // SpannableBuilder is driven through static calls, so each setText starts the text
            // that the following add calls and build apply to. Example: a rate of 98.50 gives
            // "￥98.50  ￥100", length 12. Indices 1 to 6 hold "98.50", shown bold and 2.4 times
            // larger. Indices 8 to 12 hold "￥100", shown gray and struck through.
            SpannableBuilder.setText("￥" + detail.getProject().getDiscountRate() + "  ￥100");
            SpannableBuilder.addStyleSpan(Typeface.BOLD, 1, SpannableBuilder.getTextLength() - 6);
            SpannableBuilder.addRelativeSize(2.4f, 1, SpannableBuilder.getTextLength() - 6);
            SpannableBuilder.addColor(activity.getResources().getColor(R.color.text_gray), SpannableBuilder.getTextLength() - 4, SpannableBuilder.getTextLength());
            SpannableBuilder.addSpan(new StrikethroughSpan(), SpannableBuilder.getTextLength() - 4, SpannableBuilder.getTextLength());
            mYearRepayed.setText(SpannableBuilder.build());
            mResidualPrincipalRepayed.setText("剩余本金" + StringUtils.formatNumberAuto(detail.getProject().getBalance()) + "元");
            ProgressBar mRepayed = ViewFinder.findViewCached(getContentView(), R.id.pb_project_repayed_enough);
            mRepayed.setVisibility(View.VISIBLE);
            // The progress is the share of the total no longer in the balance, worked out by
            // calculateProgress.
            mRepayed.setProgress(calculateProgress(detail.getProject()));
            TextView mResidualTimeNewRepayed = ViewFinder.findViewCached(getContentView(), R.id.tv_residual_time_repayed);

            // A term with months and days, such as "3个月12天", gets two enlarged parts. Indices 0 to
            // 1 hold the month count, from the start up to 个. Indices 3 to 5 hold "12", from just
            // after 月 up to the final character.
            if (detail.getProject().getBaseProjectResidualTime().contains("个月")) {
                if (detail.getProject().getBaseProjectResidualTime().contains("天")) {
                    SpannableBuilder.setText(detail.getProject().getBaseProjectResidualTime());
                    SpannableBuilder.addStyleSpan(Typeface.BOLD, 0, detail.getProject().getBaseProjectResidualTime().indexOf("个"));
                    SpannableBuilder.addRelativeSize(2.4f, 0, detail.getProject().getBaseProjectResidualTime().indexOf("个"));
                    SpannableBuilder.addStyleSpan(Typeface.BOLD, detail.getProject().getBaseProjectResidualTime().indexOf("月") + 1, SpannableBuilder.getTextLength() - 1);
                    SpannableBuilder.addRelativeSize(2.4f, detail.getProject().getBaseProjectResidualTime().indexOf("月") + 1, SpannableBuilder.getTextLength() - 1);
                    mResidualTimeNewRepayed.setText(SpannableBuilder.build());
                } else {
                    // A months-only term, such as "6个月", enlarges only the number before 个.
                    SpannableBuilder.setText(detail.getProject().getBaseProjectResidualTime());
                    SpannableBuilder.addStyleSpan(Typeface.BOLD, 0, detail.getProject().getBaseProjectResidualTime().indexOf("个"));
                    SpannableBuilder.addRelativeSize(2.4f, 0, detail.getProject().getBaseProjectResidualTime().indexOf("个"));
                    mResidualTimeNewRepayed.setText(SpannableBuilder.build());
                }
            } else {
                // Any other form enlarges everything except the last character, so "20天" shows 20
                // enlarged.
                SpannableBuilder.setText(detail.getProject().getBaseProjectResidualTime());
                SpannableBuilder.addStyleSpan(Typeface.BOLD, 0, SpannableBuilder.getTextLength() - 1);
                SpannableBuilder.addRelativeSize(2.4f, 0, SpannableBuilder.getTextLength() - 1);
                mResidualTimeNewRepayed.setText(SpannableBuilder.build());
            }
        } else {
            // The same price span is built here, but this layout has no remaining-term text.
            mLayoutHasRepayment.setVisibility(View.VISIBLE);
            mLayoutRepayedRepayment.setVisibility(View.GONE);

            TextView mYearRate = ViewFinder.findViewCached(getContentView(), R.id.tv_year_rate);
            TextView mResidualPrincipal = ViewFinder.findViewCached(getContentView(), R.id.tv_residual_principal);
            SpannableBuilder.setText("￥" + detail.getProject().getDiscountRate() + "  ￥100");
            SpannableBuilder.addStyleSpan(Typeface.BOLD, 1, SpannableBuilder.getTextLength() - 6);
            SpannableBuilder.addRelativeSize(2.4f, 1, SpannableBuilder.getTextLength() - 6);
            SpannableBuilder.addColor(activity.getResources().getColor(R.color.text_gray), SpannableBuilder.getTextLength() - 4, SpannableBuilder.getTextLength());
            SpannableBuilder.addSpan(new StrikethroughSpan(), SpannableBuilder.getTextLength() - 4, SpannableBuilder.getTextLength());
            mYearRate.setText(SpannableBuilder.build());
            mResidualPrincipal.setText("剩余本金" + StringUtils.formatNumberAuto(detail.getProject().getBalance()) + "元");
            ProgressBar mPbResidual = ViewFinder.findViewCached(getContentView(), R.id.pb_project_has_enough);
            mPbResidual.setVisibility(View.VISIBLE);
            mPbResidual.setProgress(calculateProgress(detail.getProject()));
        }
    }

    /**
     * The reminder is rendered as HTML from the server. An empty reminder hides the whole block
     * instead of showing an empty box.
     */
    private void updateDescription() {
        if (detail == null) {
            return;
        }

        ConstraintLayout mLayoutRiskRemind = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.layout_risk_reminder);
        TextView mRiskRemind = ViewFinder.findViewCached(getContentView(), R.id.tv_risk_reminder);

        if (TextUtils.isEmpty(detail.getProject().getRiskReminder())) {
            mLayoutRiskRemind.setVisibility(View.GONE);
        } else {
            mLayoutRiskRemind.setVisibility(View.VISIBLE);
            mRiskRemind.setText(Html.fromHtml(detail.getProject().getRiskReminder()));
        }
    }

    /**
     * Code 20 covers the questionnaire, attestation and activation screens, and always reloads the
     * detail. For code 22, a result of -11 is passed to the caller as -20 and -12 is passed as
     * -12, and both close this screen. Any other result leaves the page open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                loadDetail();
                break;
            case 22:
                if (resultCode == -11) {
                    setResult(-20);
                    finish();
                } else if (resultCode == -12) {
                    setResult(-12);
                    finish();
                }
                break;

        }
    }

    /**
     * Dispatches clicks by view id. The ids with no case here do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // The prompt area and its icon both open the transfer-price reminder in a scrolling
            // dialog, but only once detail has loaded.
            case R.id.prompt_layout_common:
            case R.id.prompt_img_common:
                if (detail != null){
                    AccountDialogs.showTextWithScrollDialog(activity, detail.getProject().getTransferPriceReminder());
                }else {
                    return;
                }

                break;
            case R.id.btn_bid_buy:
                buyProject();
                // The analytics event is sent on every buy click, even when buyProject returns
                // early.
                MobclickAgent.onEvent(appContext, "invest_invest");
                break;
            // Opening the underlying project needs a login, a network connection and a base
            // project number. The project type then picks the screen: DKD_TYPE or
            // INDIVIDUAL_LEGAL. Any other type does nothing.
            case R.id.tv_base_project_detail:
                if (UserInfoCache.getInstance().getUser() == null) {
                    Toast.makeText(this, R.string.invest_app_login, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.no_network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (detail == null || TextUtils.isEmpty(detail.getProject().getBaseProjectNo())) {
                    return;
                }

                if (detail.getProject().getInvestProjectType().contains("DKD_TYPE")){

                    InvestTargetActivity.startFromAttorn(activity, detail.getProject().getBaseProjectNo(), "investAttornDetailActivity");

                }else if (detail.getProject().getInvestProjectType().contains("INDIVIDUAL_LEGAL")){
                    InvestArticleActivity.start(activity, detail.getProject().getBaseProjectNo(), "investAttornDetailActivity");
                }

                break;
            // The contract opens as a titled PDF viewer when an agreement URL exists. Otherwise a
            // no-contract toast is shown.
            case R.id.tv_agreement:
                if (detail == null) {
                    return;
                }
                if (TextUtils.isEmpty(detail.getProject().getAgreementUrl())) {

                    ToastUtils.showToast("暂无可查看合同");
                    return;
                }
                PdfViewActivity.startWithTitle(activity, detail.getProject().getAgreementUrl(), "查看合同");
                break;
            // The buyer-count text doubles as a link to this project's purchase records.
            case R.id.tv_count:
                AttornBuyRecordActivity.start(activity, projectNo);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The time-change flag is cleared at once so it is handled only one time. The global
        // refresh flag is set whatever the status, but this page reloads only when the project
        // status is UPCOMING.
        if (AppSettings.isTimeChange()) {
            AppSettings.setTimeChange(false);
            AppRoot.needRefresh = true;
            if (detail != null && TextUtils.equals(detail.getInvestProject().getProjectStatus(), "UPCOMING")) {
                ToastUtils.showToast("为您刷新当前页面！");
                loadDetail();
            }
        }
    }

    /**
     * Currently this is just the account-state check.
     */
    private boolean canBuy() {
        return checkAccountStatus();
    }

    //检查授记账户状态
    private boolean checkAccountStatus() {
        // There are two parallel paths. A non-stock user is judged on open-account states, and a
        // stock user on activation states. In both, success also requires a bound card and no
        // pending identity review, and every other outcome shows a dialog and returns false.
        OpenAccountInfo openAccountInfo = detail.getAccount();

        if (openAccountInfo == null) {
            return false;
        }

        if (!openAccountInfo.isStockUser()) {
            if (openAccountInfo.isOpenAccountFailed()) {
                // A failed account opening shows the open-account dialog instead of letting the
                // purchase go on.
                Dialog dialog = AccountDialogs.createOpenAccountDialog(activity);
                DialogFactory.show(dialog);
                return false;
            }

            if (openAccountInfo.isOpenAccountHandling()) {
                Dialog dialog = AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了");
                DialogFactory.show(dialog);
                return false;
            }

            if (openAccountInfo.isOpenAccountSuccess()) {
                if (TextUtils.equals(openAccountInfo.getLmUnBindStatus(), "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                    return false;
                } else if (openAccountInfo.needsIdentityReview()) {
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                } else {
                    return true;
                }
            }

        } else {
            // A failed activation shows a dialog whose button starts activateAccount.
            if (openAccountInfo.isActivateFailed()) {
                Dialog dialog = AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activateAccount();
                    }
                });
                DialogFactory.show(dialog);
                return false;
            }

            if (openAccountInfo.isActivateHandling()) {
                Dialog dialog = AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！", "我知道了");
                DialogFactory.show(dialog);
                return false;
            }

            if (openAccountInfo.isActivateSuccess()) {
                if (TextUtils.equals(openAccountInfo.getLmUnBindStatus(), "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                    return false;
                } else if (openAccountInfo.needsIdentityReview()) {
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                } else {
                    return true;
                }
            }
        }
        // A state that matched none of the checks blocks the purchase without showing any dialog.
        return false;
    }

    /**
     * Stops quietly with no projectNo, and with a toast when no user is logged in. In both cases
     * it ends the refresh spinner. Otherwise it posts the project number and the user token as
     * JSON under the single key "params".
     */
    private void loadDetail() {
        if (TextUtils.isEmpty(projectNo)) {
            if (refreshLayout != null) {
                refreshLayout.finishLoading();
            }
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.invest_app_login, Toast.LENGTH_SHORT).show();
            if (refreshLayout != null) {
                refreshLayout.finishLoading();
            }
            return;
        }

        // The endpoint is the cacheDir prefix followed by the service name, the same way every
        // request here builds its URL.
        String url = cacheDir + "getTransferProjectDetail";

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("projectNo", projectNo);
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());

            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onFinish always clears the loading dialog and the spinner. onSuccess keeps the old
        // detail when the response does not parse.
        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                if (refreshLayout != null) {
                    refreshLayout.finishLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                // Replacing detail and then calling refreshViews redraws everything, restarts the
                // countdown and rebuilds the dialogs.
                detail = ProjectDetailResult.fromProjectJson(jsonObject);
                refreshViews();
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }
        });

        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Requests the activation parameters with the user token. On success it opens the activation
     * browser with the returned shUrl, returnUrl and params fields. Its request code is 20, so the
     * detail reloads when the browser returns.
     */
    private void activateAccount() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }
        String url = cacheDir + "lmService/activateStockedUser";

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result  );
                if (jsonObject == null) {
                    return;
                }

                Intent intent = new Intent(InvestAttornDetailActivity.this.activity, WebBrowserLmAuthActivity.class);
                intent.putExtra("url", jsonObject.optString("shUrl"));
                intent.putExtra("returnUrl", jsonObject.optString("returnUrl"));
                intent.putExtra("params", jsonObject.optString("params"));
                intent.putExtra("title", "激活");
                intent.putExtra("is_back_to_finish", true);

                startActivityForResult(intent, 20);
            }
        });

        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Signs the risk-disclosure file for the logged-in user with only the token. Without a user it
     * sets the toast text and does not sign.
     */
    private void signRiskFile() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.updateEmptyToastText("请先登录");
            return;
        }

        String url = cacheDir + "signRiskRevealFile";

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                // Marks the disclosure as signed locally, so proceedToOrder() goes on to the same
                // identity-status and isAllow() routing without asking again.
                detail.setRiskRevealValid(true);
                proceedToOrder();
            }

            @Override
            public void onError() {
                // On error, a non-cancelable loading dialog is shown with the amount-loading text.
                DialogUtils.showLoadingDialog(activity, getString(R.string.amount_loading), false);
            }
        });

        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Reads projectNo before initAdapter runs, because initAdapter uses it for the title and for
     * the first request.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attorn_detail);
        projectNo = getIntent().getStringExtra("projectNo");
    }

    /**
     * Sets the title to the project number at size 20, wires up pull-to-refresh, and starts the
     * first load.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();
        ((TextView) findViewById(R.id.title_name)).setText(projectNo);
        ((TextView) findViewById(R.id.title_name)).setTextSize(20);
        initRefreshLayout();
        loadDetail();
    }

    /**
     * Launches for a result. The caller receives -20 or -12 when the order flow finishes, mapped
     * in onActivityResult.
     */
    public static void start(Activity activity, String projectNo, int requestCode) {
        Intent intent = new Intent(activity, InvestAttornDetailActivity.class);
        intent.putExtra("projectNo", projectNo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the whole-number percentage of the total no longer in the balance, truncated toward
     * zero. Example: a total of 10000 and a balance of 2500 give (7500 × 100) / 10000 = 75. Both
     * amounts arrive as strings and are parsed with Double.valueOf.
     */
    private static int calculateProgress(BidProject project) {
        double totalAmount = Double.valueOf(project.getTotalAmount()); //项目总金额 double
        double balance = Double.valueOf(project.getBalance()); //项目剩余额度 double
        return (int) (((totalAmount - balance) * 100) / totalAmount);
    }
}
