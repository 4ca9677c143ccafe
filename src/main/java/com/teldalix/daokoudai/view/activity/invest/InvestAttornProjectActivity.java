/*
 * Shows one transfer project, lets a signed-in user with a valid account start an order, and asks
 * for risk confirmation first when needed. setupDefaults reads the project number and initAdapter
 * starts loadProjectDetail. On success the response is stored in accountStatus. bindProjectViews
 * then parses projectInfo and fills the page, and showRiskDialogByLevel prepares the dialog field,
 * or clears it to null when no prompt applies. A tap on the invest button runs handleTransferClick
 * and checkAccountValid. showDialogOrStartOrder then shows the prepared dialog or opens the order
 * page. Result code 20 reloads the page; result 22 with RESULT_OK closes it.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.AccountStatus;
import com.teldalix.daokoudai.model.bean.account.ProjectDetail;
import com.teldalix.daokoudai.model.bean.account.ProjectRiskInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWenjuanActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class InvestAttornProjectActivity extends AppBaseActivity implements OnClickListener {

    /**
     * Read from the "projectNo" intent extra; when it is null or empty, loadProjectDetail stops
     * with a toast and sends no request.
     */
    private String projectNo;
    /**
     * Holds the parsed detail response; it stays null until the first successful response, and
     * handleTransferClick does nothing while it is null.
     */
    private AccountStatus accountStatus;
    /**
     * Set only in bindProjectViews from the response's project object; read by the target and
     * record click handlers and by startOrderActivity.
     */
    private ProjectDetail projectInfo;
    /**
     * Risk dialog built by showRiskDialogByLevel after each load; null means no prompt applies, so
     * showDialogOrStartOrder goes straight to the order page.
     */
    private Dialog dialog;
    /**
     * The repay and interest constants are matched with contains, so a server value only has to
     * include them as a substring.
     */
    private static final CharSequence INTEREST_MODE_AVG_CAPITAL = "AVG_CAPITAL_INTEREST";
    private static final CharSequence INTEREST_MODE_FIRST = "FIRST_INTEREST";
    private static final CharSequence INTEREST_MODE_ONCE = "ONCE";
    private static final CharSequence INTEREST_MODE_BY_USER = "INTEREST_MODEL_BY_USER";
    private static final CharSequence INTEREST_MODE_UNITED = "INTEREST_MODEL_UNITED";

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // May yield null if the extra is absent; loadProjectDetail treats that like an empty
        // number.
        projectNo = getIntent().getStringExtra("projectNo");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This layout supplies every view ID that bindProjectViews, loadProjectDetail and the
        // click handler look up.
        setContentView(R.layout.activity_project_detail);
    }

    @Override
    protected void restoreState(Bundle inState) {
        super.restoreState(inState);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // First load of the page; later loads come only from onActivityResult with request code
        // 20.
        loadProjectDetail();
        TextView aboutTv = ViewFinder.findView(getContentView(), R.id.tv_project_detail_about_us);
        aboutTv.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 is used for login, register and the risk test, so the reload picks up the new
        // account and risk state and rebuilds the dialog. Code 22 is the order page, and this page
        // closes only when the order returns RESULT_OK.
        switch (requestCode) {
            case 20:
                loadProjectDetail();
                break;

            case 22:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_invest_action:
                handleTransferClick();
                break;

            case R.id.bt_login:
                // Login and register both use request code 20, so returning from them reloads the
                // detail with the new user token.
                startActivityForResult(new Intent(this, LoginActivity.class), 20);
                break;

            case R.id.bt_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), 20);
                break;

            case R.id.layout_invest_target:
                Intent it = new Intent(activity, InvestTargetActivity.class);
                // The target page gets the base project number, not this transfer's own number,
                // plus this class's simple name as "from".
                it.putExtra("projectNo", projectInfo.getBaseProjectNo());
                it.putExtra("from", InvestAttornProjectActivity.class.getSimpleName());
                startActivity(it);
                break;

            case R.id.tv_payment_capital_record_link:
                Intent recordIntent = new Intent(activity, InvestAttornRecordActivity.class);
                // The record page gets the transfer project's own number.
                recordIntent.putExtra("projectNo", projectInfo.getProjectNo());
                startActivity(recordIntent);
                break;

            case R.id.tv_project_detail_about_us:
                startActivity(new Intent(activity, AboutPriceActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Needs accountStatus from a finished request. It also assigns projectInfo, which
     * showRiskDialogByLevel reads right after this call.
     */
    private void bindProjectViews() {

        TextView projectType = ViewFinder.findView(getContentView(), R.id.tv_project_detail_project_type);
        TextView projectName = ViewFinder.findView(getContentView(), R.id.tv_project_detail_project_name);

        TextView investLayout = ViewFinder.findView(getContentView(), R.id.layout_invest_target);
        TextView investMode = ViewFinder.findView(getContentView(), R.id.tv_project_detail_invest_mode);
        TextView investPeriod = ViewFinder.findView(getContentView(), R.id.tv_project_detail_remain_period);
        TextView investPercent = ViewFinder.findView(getContentView(), R.id.tv_project_detail_percent);
        ProgressBar investProgress = ViewFinder.findView(getContentView(), R.id.progress_bar_project);
        TextView remainingPrincipal = ViewFinder.findView(getContentView(), R.id.tv_project_detail_remaining_principal);

        TextView borrowCount = ViewFinder.findView(getContentView(), R.id.tv_payment_capital_record_link);

        TextView transferPrincipal = ViewFinder.findView(getContentView(), R.id.tv_project_detail_transfer_amount);
        TextView transferPrice = ViewFinder.findView(getContentView(), R.id.tv_project_detail_transfer_price);

        TextView repayMode = ViewFinder.findView(getContentView(), R.id.tv_project_detail_repayment_mode);
        TextView interestMode = ViewFinder.findView(getContentView(), R.id.tv_project_detail_interest_mode);
        TextView transferInfo = ViewFinder.findView(getContentView(), R.id.tv_project_detail_transfer_info);
        TextView risingAmount = ViewFinder.findView(getContentView(), R.id.tv_project_detail_rising_amount);

        projectInfo = ProjectDetail.parse(accountStatus.getProject());

        projectType.setText(projectInfo.getEnterpriseShortName());
        projectName.setText(projectInfo.getProjectNo());
        investLayout.setOnClickListener(this);
        investMode.setText(projectInfo.getRatePerYear() + "");

        // Chooses the term wording: with months above 0 the month-and-day text is used, otherwise
        // only days are shown.
        int months = projectInfo.getDueTime().getMonth();
        int days = projectInfo.getDueTime().getDay();

        if (months > 0) {
            investPeriod.setText(buildRemainingTermText(months, days));
        } else {
            investPeriod.setText(buildRemainingPeriodText(days));
        }

        // Sold share in percent: for balance 3000 and transfer capital 10000, (1 - 0.3) * 100
        // gives 70.
        double percent = (1 - projectInfo.getBalance() / projectInfo.getTransferCapital()) * 100;
        BigDecimal bd = BigDecimal.valueOf(percent);
        // Two fixed decimals, so 70 is shown as "70.00%".
        investPercent.setText(new DecimalFormat("0.00").format(bd) + "%");
        // The percent is cut to an int before scaling, so 70.9 becomes 70 and the bar gets 7000.
        investProgress.setProgress(((int) percent) * 100);
        remainingPrincipal.setText("剩余本金（元）：" + StringUtils.formatDouble(projectInfo.getBalance()));

        borrowCount.setText("目前已有" + accountStatus.getSuccessInvestCount() + "人次出借");
        borrowCount.setOnClickListener(this);

        transferPrincipal.setText(StringUtils.formatDouble(projectInfo.getTransferCapital()) + "元");
        transferPrice.setText(StringUtils.formatDouble(projectInfo.getTransferPrice()) + "元");

        // Checked in order and the first match wins; if nothing matches, the view keeps its layout
        // text.
        String repayWay = projectInfo.getRepayWay();
        if (repayWay.contains(INTEREST_MODE_AVG_CAPITAL)) {
            repayMode.setText("等额本息");

        } else if (repayWay.contains(INTEREST_MODE_FIRST)) {
            repayMode.setText("按月付息,到期还本");

        } else if (repayWay.contains(INTEREST_MODE_ONCE)) {
            repayMode.setText("到期还本付息");
        }

        // Same rule as repay mode: first match wins, and with no match the view keeps its layout
        // text.
        String interestWay = projectInfo.getInterestModel();
        if (interestWay.contains(INTEREST_MODE_BY_USER)) {
            interestMode.setText("出借当日计息");

        } else if (interestWay.contains(INTEREST_MODE_UNITED)) {
            interestMode.setText("放款次日计息");
        }

        risingAmount.setText(projectInfo.getMinInvestAmt() + "元本金起投, " + projectInfo.getIncreaseAmt() + "元本金递增");

        LinearLayout layoutDemoUser = ViewFinder.findView(getContentView(), R.id.layout_demo_login);
        Button btnInvestAction = ViewFinder.findView(getContentView(), R.id.btn_invest_action);

        // Both branches hide the login/register block and show the button. A logged-out user then
        // sees the button, but handleTransferClick ignores taps without a user. Any status other
        // than "TRANSFERING" gets a disabled "已结束" button.
        if (projectInfo.getStatus().equals("TRANSFERING")){
            layoutDemoUser.setVisibility(View.GONE);
            btnInvestAction.setVisibility(View.VISIBLE);
            btnInvestAction.setText("立即出借");
        } else {
            layoutDemoUser.setVisibility(View.GONE);
            btnInvestAction.setVisibility(View.VISIBLE);
            btnInvestAction.setText("已结束");
            btnInvestAction.setEnabled(false);
        }

    }

    /**
     * 检查账户有效性
     * @return true: 有效可以进行投资  false: 不能进行投资
     */
    private boolean checkAccountValid(){
        // All three statuses are strings; the literal text "null" is treated like an empty value
        // below.
        String userTradePwd = accountStatus.getHasTradePassword();
        String openAccountStatus = accountStatus.getOpenAccountStatus();
        String bankCardStatus = accountStatus.getBankCardStatus();

        // An empty trade-password flag means the choice rests on the account-opening status; only
        // "SUCCESS" passes, and any other non-empty value returns false with no dialog.
        if (TextUtils.isEmpty(userTradePwd)) {
            // 1.开户
            if (TextUtils.isEmpty(openAccountStatus) || openAccountStatus.equals("null")) {
                // 未开户
                AccountDialogs.showOpenAccountPromptDialog(activity);
            } else {
                // 已开户
                if (TextUtils.equals(openAccountStatus, "HANDLING")) {
                    AccountDialogs.showBankOpenStatusDialog(activity, "开户中");
                } else if (TextUtils.equals(openAccountStatus, "FAILURE")) {
                    AccountDialogs.showBankOpenStatusDialog(activity, "开户失败");
                } else if (TextUtils.equals(openAccountStatus, "SUCCESS")) {
                    return true;
                }
            }
        } else {
            // parseBoolean gives true only for "true" in any case, so every other value leads to
            // the migration dialog.
            if (!Boolean.parseBoolean(userTradePwd)) {
                // 2.迁移
                AccountDialogs.showAccountMigrationDialog(activity);
            } else {
                // 3.绑卡
                if (!TextUtils.isEmpty(bankCardStatus) && !bankCardStatus.equals("null")) {
                    if (bankCardStatus.equals("WAIT_VALIDATE")) {
                        // 待验证
                        AccountDialogs.showBankCardBindingDialog(activity);
                    } else if (bankCardStatus.equals("UNVALID")) {
                        // 已解绑
                        AccountDialogs.showBankCardPopup(activity);
                    } else if (bankCardStatus.equals("VALID")) {
                        // 已绑定
                        return true;
                    }
                } else {
                    AccountDialogs.showBankCardPopup(activity);
                }
            }
        }
        // Reached by every path that showed a prompt or met an unknown status.
        return false;
    }

    /**
     * "剩余期限" is four characters, so the spans from index 4 cover only the number and unit. For 15
     * days the text "剩余期限15天" has length 7, and indexes 4 to 7 become 1.3 times larger and red.
     */
    private SpannableString buildRemainingPeriodText(int days) {
        String text = "剩余期限" + days + "天";
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(1.3f), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //也可以使用AbsoluteSizeSpan设置绝对大小
        int colorId = AppRoot.getAppContext().getResources().getColor(R.color.text_color_red_maintain_ui);
        ss.setSpan(new ForegroundColorSpan(colorId), 4, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * A zero day count is left out. For 3 months and 10 days the text is "剩余期限3个月10天", and for 3
     * months and 0 days it is "剩余期限3个月".
     */
    private SpannableString buildRemainingTermText(int month, int day){
        String text;
        if (day > 0) {
            text = "剩余期限" + month + "个月" + day + "天";;
        } else {
            text = "剩余期限" + month + "个月";;
        }
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(1.3f), 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //也可以使用AbsoluteSizeSpan设置绝对大小
        int colorId = AppRoot.getAppContext().getResources().getColor(R.color.text_color_red_maintain_ui);
        ss.setSpan(new ForegroundColorSpan(colorId), 4, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * No network and a missing project number show the same toast. Before sending, the
     * login/register block and the invest button are toggled by whether a user is cached.
     */
    private void loadProjectDetail() {
        LinearLayout layoutDemoUser = ViewFinder.findView(getContentView(), R.id.layout_demo_login);
        final Button btnInvestAction = ViewFinder.findView(getContentView(), R.id.btn_invest_action);

        if (!NetworkUtils.isNetworkAvailable(activity) || TextUtils.isEmpty(projectNo)) {
            ToastUtils.showToast("网络不给力啊！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        final JSONObject json = new JSONObject();

        String token = "";
        // Logged out: the login/register block shows, the button is hidden, and the token stays an
        // empty string in the request.
        if (UserInfoCache.getInstance().getUser() == null) {
            layoutDemoUser.setVisibility(View.VISIBLE);
            btnInvestAction.setVisibility(View.GONE);
        } else {
            token = UserInfoCache.getInstance().getUser().getToken();
            layoutDemoUser.setVisibility(View.GONE);
            btnInvestAction.setVisibility(View.VISIBLE);
        }

        // The server gets one form field, "params", holding the JSON text with projectNo and
        // token.
        try {
            json.put("projectNo", projectNo);
            json.put("token", token);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "getProjectDetail",
                params, new ApiErrorCallback() {
            @Override
            public void ok(String response) {
                // The response must parse to a JSON object for this cast and for
                // AccountStatus.parse.
                Object object = ApiRequest.parseJsonOrString(response);
                accountStatus = AccountStatus.parse((JSONObject) object);
                // Order matters: bindProjectViews sets projectInfo, and showRiskDialogByLevel
                // returns early while it is null.
                bindProjectViews();
                showRiskDialogByLevel();
            }

            @Override
            public void cancel() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void start() {
                // start shows the loading dialog and cancel dismisses it.
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });
        // Queued under this page's name.
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 点击立即出借
     */
    private void handleTransferClick() {
        // Without a cached user or a loaded response the tap does nothing. checkAccountValid shows
        // its own prompt when it returns false.
        if (null != UserInfoCache.getInstance().getUser() && accountStatus != null) {
            if (!checkAccountValid())
                return;
            showDialogOrStartOrder();
        }
    }

    private void showDialogOrStartOrder() {
        // 在showRiskDialogByLevel()方法里判断后的弹框
        if (dialog != null) {
            // dialog is declared as Dialog, so any non-null value passes this test and is shown
            // through VdsAgent.showDialog.
            if (dialog instanceof Dialog){
                VdsAgent.showDialog(dialog);
            }else{
                dialog.show();
            }
        } else {
            startOrderActivity();
        }
    }

    /**
     * 跳转到下单页
     */
    private void startOrderActivity() {
        // Opened with code 22, so a RESULT_OK return closes this page.
        Intent intent = new Intent(activity, InvestOrderActivity.class);
        intent.putExtra("projectNo", projectInfo.getProjectNo());
        startActivityForResult(intent, 22);
    }

    /**
     * 跳转到风险测评页
     */
    private void startRiskTestPage() {
        // The user is non-null here, because the dialogs that call this are shown only from
        // handleTransferClick, which checks for a user. The token is added to the questionnaire
        // URL as a query parameter.
        Intent it = new Intent(activity, WebBrowserWenjuanActivity.class);
        it.putExtra("url", Urls.QUESTIONNAIRE_URL
                + "&token=" + UserInfoCache.getInstance().getUser().getToken());
        it.putExtra("title", "风险承受能力");
        // Code 20 reloads the detail on return, so the new risk result rebuilds the dialog.
        startActivityForResult(it, 20);
    }

    /**
     * 情况一：无风险评测记录弹框
     */
    private void showRiskTestDialog() {
        // Replaces the dialog_risk_statement dialog just built by showRiskDialogByLevel with the
        // test-prompt layout. It is only built here and is shown later by showDialogOrStartOrder.
        dialog = DialogFactory.createLayoutDialog(activity, R.style.alt_dialog, R.layout.dialog_account_risk);
        ImageView imgClose = ViewFinder.findView(dialog, R.id.iv_close_dialog);
        Button btnConfirm = ViewFinder.findView(dialog, R.id.btn_confirm);
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content);
        tvDialogTitle.setText("提示");
        tvDialogContent.setText("为便于出借人了解自身风险承受能力，选择合适的产品，根据网络借贷相关法律法规，出借人在出借前，需要先完成风险承受能力测评");
        btnConfirm.setText("去测评");

        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the questionnaire first, then closes the prompt.
                startRiskTestPage();     // 跳转到风险测评
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills the shared risk dialog for a conservative user and a project needing stable or higher.
     * The order page opens only after the checkbox is ticked.
     */
    private void showRiskWarningStable() {
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title2);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content2);
        final CheckBox checkBoxRiskAccept = ViewFinder.findView(dialog, R.id.checkbox_risk_acceptance);
        TextView user_type_issue = ViewFinder.findView(dialog, R.id.risk_type_issue);
        Button btnConfirmRiskDialog = ViewFinder.findView(dialog, R.id.btn_confirm_risk);
        View view_line2 = ViewFinder.findView(dialog, R.id.view_line2);
        Button btnCancelRiskDialog = ViewFinder.findView(dialog, R.id.btn_cancel_risk);

        tvDialogTitle.setText("重要提示");
        // SpanUtils is used in sequence: begin with the text, add styles, then finish to get the
        // result. Styles set between begin and finish apply to that text.
        SpanUtils.beginSpannable("出借本项目所需风险承受能力为稳健型及以上已超出您的风险承受能力保守型");
        // The first 14 characters are the lead-in, so 14 to 20 bolds "稳健型及以上". The next 11
        // characters end at 31, so 31 to the end bolds the user's type "保守型".
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 20);   //拿到字符串主动设置
        SpanUtils.setStyleSpan(Typeface.BOLD, 31, SpanUtils.getTextLength());
        tvDialogContent.setText(SpanUtils.finishSpannable());
        checkBoxRiskAccept.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
        user_type_issue.setVisibility(View.GONE);
        btnConfirmRiskDialog.setText("确认出借");
        btnCancelRiskDialog.setText("取消");

        btnConfirmRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The checkbox must be ticked before the order page opens; otherwise a toast
                // repeats the statement.
                if (checkBoxRiskAccept.isChecked()) {
                    dialog.dismiss();
                    startOrderActivity();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
                }
            }
        });
        btnCancelRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog for a stable user and a project needing aggressive. The order page again opens
     * only with the checkbox ticked.
     */
    private void showRiskWarningAggressive() {
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title2);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content2);
        final CheckBox checkBoxRiskAccept = ViewFinder.findView(dialog, R.id.checkbox_risk_acceptance);
        TextView user_type_issue = ViewFinder.findView(dialog, R.id.risk_type_issue);
        Button btnConfirmRiskDialog = ViewFinder.findView(dialog, R.id.btn_confirm_risk);
        View view_line2 = ViewFinder.findView(dialog, R.id.view_line2);
        Button btnCancelRiskDialog = ViewFinder.findView(dialog, R.id.btn_cancel_risk);

        tvDialogTitle.setText("重要提示");
        SpanUtils.beginSpannable("出借本项目所需风险承受能力为积极型已超出您的风险承受能力稳健型");
        // 14 to 17 bolds the three-character required type "积极型". The 11-character middle then
        // ends at 28, so 28 to the end bolds "稳健型".
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 17);   //拿到字符串主动设置
        SpanUtils.setStyleSpan(Typeface.BOLD, 28, SpanUtils.getTextLength());
        tvDialogContent.setText(SpanUtils.finishSpannable());
        checkBoxRiskAccept.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
        user_type_issue.setVisibility(View.GONE);
        btnConfirmRiskDialog.setText("确认出借");
        btnCancelRiskDialog.setText("取消");

        btnConfirmRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (checkBoxRiskAccept.isChecked()) {
                    dialog.dismiss();
                    startOrderActivity();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
                }
            }
        });
        btnCancelRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Variant of showRiskWarningStable for a user whose question-five answer was "A". It adds the
     * sentence about no experience with non-principal-protected products.
     */
    private void showRiskWarningStableRate() {
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title2);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content2);
        final CheckBox checkBoxRiskAccept = ViewFinder.findView(dialog, R.id.checkbox_risk_acceptance);
        TextView user_type_issue = ViewFinder.findView(dialog, R.id.risk_type_issue);
        Button btnConfirmRiskDialog = ViewFinder.findView(dialog, R.id.btn_confirm_risk);
        View view_line2 = ViewFinder.findView(dialog, R.id.view_line2);
        Button btnCancelRiskDialog = ViewFinder.findView(dialog, R.id.btn_cancel_risk);

        tvDialogTitle.setText("重要提示");
        SpanUtils.beginSpannable("出借本项目所需风险承受能力为稳健型及以上已超出您的风险承受能力保守型，且根据您填写的风险承受能力评估问卷，我们推测，您尚无非保本类金融产品出借经验。");
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 20);   //拿到字符串主动设置
        // The second bold span stops at 34, right after "保守型", so the added sentence stays plain.
        SpanUtils.setStyleSpan(Typeface.BOLD, 31, 34);
        tvDialogContent.setText(SpanUtils.finishSpannable());
        checkBoxRiskAccept.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
        user_type_issue.setVisibility(View.GONE);
        btnConfirmRiskDialog.setText("确认出借");
        btnCancelRiskDialog.setText("取消");

        btnConfirmRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (checkBoxRiskAccept.isChecked()) {
                    dialog.dismiss();
                    startOrderActivity();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
                }
            }
        });
        btnCancelRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Variant of showRiskWarningAggressive for the "A" answer, with the same added sentence.
     */
    private void showRiskWarningAggressiveRate() {
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title2);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content2);
        final CheckBox checkBoxRiskAccept = ViewFinder.findView(dialog, R.id.checkbox_risk_acceptance);
        TextView user_type_issue = ViewFinder.findView(dialog, R.id.risk_type_issue);
        Button btnConfirmRiskDialog = ViewFinder.findView(dialog, R.id.btn_confirm_risk);
        View view_line2 = ViewFinder.findView(dialog, R.id.view_line2);
        Button btnCancelRiskDialog = ViewFinder.findView(dialog, R.id.btn_cancel_risk);

        tvDialogTitle.setText("重要提示");
        SpanUtils.beginSpannable("出借本项目所需风险承受能力为积极型已超出您的风险承受能力稳健型，且根据您填写的风险承受能力评估问卷，我们推测，您尚无非保本类金融产品出借经验。");
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 17);   //拿到字符串主动设置
        // 28 to 31 bolds only "稳健型", leaving the added sentence plain.
        SpanUtils.setStyleSpan(Typeface.BOLD, 28, 31);
        tvDialogContent.setText(SpanUtils.finishSpannable());
        checkBoxRiskAccept.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
        user_type_issue.setVisibility(View.GONE);
        btnConfirmRiskDialog.setText("确认出借");
        btnCancelRiskDialog.setText("取消");

        btnConfirmRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (checkBoxRiskAccept.isChecked()) {
                    dialog.dismiss();
                    startOrderActivity();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
                }
            }
        });
        btnCancelRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * 情况四：尚无非保本类金融产品出借经验提示
     */
    private void showRiskWarningNoAssessment(){
        // Used when the answer to question five was "A" and the project level falls outside the
        // ranges handled for the user's type. Only the no-experience sentence is shown, and the
        // checkbox still gates the order.
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title2);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content2);
        final CheckBox checkBoxRiskAccept = ViewFinder.findView(dialog, R.id.checkbox_risk_acceptance);
        TextView user_type_issue = ViewFinder.findView(dialog, R.id.risk_type_issue);
        Button btnConfirmRiskDialog = ViewFinder.findView(dialog, R.id.btn_confirm_risk);
        View view_line2 = ViewFinder.findView(dialog, R.id.view_line2);
        Button btnCancelRiskDialog = ViewFinder.findView(dialog, R.id.btn_cancel_risk);

        tvDialogTitle.setText("重要提示");
        tvDialogContent.setText("根据您填写的风险承受能力评估问卷，我们推测，您尚无非保本类金融产品出借经验。");
        checkBoxRiskAccept.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
        user_type_issue.setVisibility(View.GONE);
        btnConfirmRiskDialog.setText("确认出借");
        btnCancelRiskDialog.setText("取消");

        btnConfirmRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (checkBoxRiskAccept.isChecked()) {
                    dialog.dismiss();
                    startOrderActivity();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续出借。");
                }
            }
        });
        btnCancelRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs after each load. If any input is missing it returns before touching dialog, so the
     * field keeps its earlier value, or null on first load.
     */
    private void showRiskDialogByLevel() {
        if (accountStatus == null || projectInfo == null || projectInfo.getInvestProjectRiskLevel() == null || accountStatus.getRiskResult() == null) {
            return;
        }

        RiskAssessment ra = RiskAssessment.fromJson(accountStatus.getRiskResult());
        int projectRiskIndex = ProjectRiskInfo.riskLevelIndex(projectInfo.getInvestProjectRiskLevel());
        // In the branches below, type 0 is conservative and type 1 is stable; project levels 1 to
        // 6 need aggressive and 7 to 8 need stable or higher.
        int userRiskTypeIndex = ProjectRiskInfo.riskTypeCode(ra.getUserRiskType());

        boolean isAnswerForKnowExperience;
        // A case-insensitive "A" for question five sets the flag. Where a flag-specific choice
        // exists, the flag picks the wording that adds the no-experience sentence.
        if (TextUtils.equals(ra.getAnswerOfNumberFive(), "A") ||
                TextUtils.equals(ra.getAnswerOfNumberFive(), "a")) {
            isAnswerForKnowExperience = true;
        } else {
            isAnswerForKnowExperience = false;
        }

        // Built before branching so each show method can fill it. Branches that need no prompt set
        // it back to null.
        dialog = DialogFactory.createLayoutDialog(activity, R.style.alt_dialog, R.layout.dialog_risk_statement);

        // 是否做过风险评测
        if (!ra.hasRiskTypeSet() || !ra.isAnswerValid()) {
            // 情况一：无风险评测记录
            showRiskTestDialog();
            return;
        }

        // 用户风险类型：保守型(0)  稳健型(1)
        // 项目评级：1-6级需积极型  7-8级需稳健型及以上
        if (userRiskTypeIndex == 0) {
            if (isAnswerForKnowExperience) {
                if (projectRiskIndex >= 1 && projectRiskIndex <= 6) {
                    // A conservative user on a level 1 to 6 project cannot confirm; the dialog
                    // only offers re-assessment.
                    showReassessDialog(ra);
                } else if (projectRiskIndex >= 7 && projectRiskIndex <= 8) {
                    showRiskWarningStableRate();
                } else {
                    showRiskWarningNoAssessment();
                }
            } else if (projectRiskIndex >= 1 && projectRiskIndex <= 6) {
                showReassessDialog(ra);
            } else if (projectRiskIndex >= 7 && projectRiskIndex <= 8) {
                showRiskWarningStable();
            } else {
                dialog = null;
            }
        } else if (userRiskTypeIndex == 1) {
            if (isAnswerForKnowExperience) {
                if (projectRiskIndex >= 1 && projectRiskIndex <= 6) {
                    showRiskWarningAggressiveRate();
                } else {
                    showRiskWarningNoAssessment();
                }
            } else if (projectRiskIndex >= 1 && projectRiskIndex <= 6) {
                showRiskWarningAggressive();
            } else {
                dialog = null;
            }
        } else if (isAnswerForKnowExperience) {
            showRiskWarningNoAssessment();
        } else {
            dialog = null;
        }
    }

    // 风险承受能力不足时提示重新评估, 并显示今年剩余可评估次数
    private void showReassessDialog(RiskAssessment ra) {
        // Fills the shared dialog so that re-assessing is the only button. The checkbox, divider
        // and cancel button are hidden, so this dialog never leads to the order page.
        TextView tvDialogTitle = ViewFinder.findView(dialog, R.id.dialog_title2);
        TextView tvDialogContent = ViewFinder.findView(dialog, R.id.dialog_content2);
        final CheckBox checkBoxRiskAccept = ViewFinder.findView(dialog, R.id.checkbox_risk_acceptance);
        TextView user_type_issue = ViewFinder.findView(dialog, R.id.risk_type_issue);
        Button btnConfirmRiskDialog = ViewFinder.findView(dialog, R.id.btn_confirm_risk);
        View view_line2 = ViewFinder.findView(dialog, R.id.view_line2);
        Button btnCancelRiskDialog = ViewFinder.findView(dialog, R.id.btn_cancel_risk);

        tvDialogTitle.setText("重要提示");
        SpanUtils.beginSpannable("出借本项目所需风险承受能力为积极型已超出您的风险承受能力保守型");
        // Same offsets as the aggressive warning: 14 to 17 bolds "积极型", and 28 to the end bolds
        // the user's type "保守型".
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 17);   //拿到字符串主动设置
        SpanUtils.setStyleSpan(Typeface.BOLD, 28, SpanUtils.getTextLength());
        tvDialogContent.setText(SpanUtils.finishSpannable());
        checkBoxRiskAccept.setVisibility(View.GONE);
         // Remaining assessment count from the risk result, shown inside the re-assess sentence.
         int remainTime = ra.getRemainTimes();
        user_type_issue.setText("请您重新评估后可继续出借（今年还可评估" +  remainTime +  "次）");
        view_line2.setVisibility(View.GONE);
        btnCancelRiskDialog.setVisibility(View.GONE);
        btnConfirmRiskDialog.setText("重新评估");

        btnConfirmRiskDialog.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the questionnaire with request code 20, so the page reloads afterwards and
                // the dialog is worked out again.
                startRiskTestPage();
                dialog.dismiss();
            }
        });
    }

}
