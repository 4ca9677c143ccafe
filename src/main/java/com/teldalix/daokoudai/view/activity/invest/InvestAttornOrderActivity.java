/*
 * Lets a user buy into a transfer project named by the projectNo intent extra. It loads the
 * project and the user's account figures, checks the amount typed into amount_input, and submits
 * it to the server in two steps. initData sends getInvestOrder and getInvestUserInfo
 * independently, and their callbacks fill projectInfo and userInfo. Pressing submit_button
 * disables it, may request CA signing, runs checkInvestAmount and may show a transfer-risk dialog
 * before calling investPrompt. A reminder dialog from that reply leads to investConfirm, and both
 * success paths end in handleInvestResult, which opens a web page or the completion screen.
 * Failure paths turn submit_button back on so the user can retry.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ResourceHelper;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.model.AccountInfo;
import com.teldalix.daokoudai.model.ProjectInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.dialog.GuideView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick handles img_btn_return and submit_button and ignores any
 * other view id.
 */
public class InvestAttornOrderActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Account figures from getInvestUserInfo: available balance, invested total, per-user limit,
     * and the CA and agreement flags. It is null until that response parses.
     */
    private AccountInfo userInfo;

    /**
     * Project details from getInvestOrder, null until parsed. Its balance is overwritten when a
     * prompt or confirm failure reply carries a new balance.
     */
    private ProjectInfo projectInfo;

    /**
     * Project number read from the launching intent. When it is absent, neither load request is
     * sent and the page stays unfilled.
     */
    private String projectNo;

    /**
     * Dialog shown again when a request with code 21 returns; it is only read in this class.
     */
    private Dialog pendingDialog;

    @Override
    protected void initData() {
        projectNo = getIntent().getStringExtra("projectNo");
        // The two loads may finish in either order. showAgreementLinks is called from both
        // callbacks, so whichever finishes second draws the agreement text.
        loadInvestOrder();
        loadInvestUserInfo();
    }

    /**
     * 签约CA
     */
    private void applyCa() {
        // Without a cached login there is no token to send, so a toast is shown and no request
        // goes out.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(this, R.string.m1_8_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // The server receives a single form field, params, which holds the JSON body as a string.
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();
        try {
            request.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", request.toString());
        } catch (JSONException e) {
            // If building the JSON fails, params stays empty and the request is still queued.
            e.printStackTrace();
        }
        RequestManager.addRequest(
                new ApiRequest(cacheDir + "applyCA", params, new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        ApiRequest.parseJsonOrString(response);
                        // Any successful reply marks the local userInfo as CA-applied, so a later
                        // submit_button press skips applyCa.
                        if (userInfo != null) {
                            userInfo.setCaApplied(true);
                        }
                    }

                    @Override
                    public void onStart() {
                        // Each request shows the loading dialog when it starts and dismisses it
                        // when it finishes.
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }), getPageName());
    }

    /**
     * 请求投资信息
     */
    private void loadInvestOrder() {
        // The project number is the key of this request, so nothing is sent without it.
        if (projectNo == null) {
            return;
        }
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(this, R.string.m1_8_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();
        try {
            request.put("projectNo", projectNo);
            request.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(
                new ApiRequest(cacheDir + "getInvestOrder", params, new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        // When parseJsonObject yields null, nothing on the page is updated.
                        if (jsonObject == null) {
                            return;
                        }
                        // Only the nested project object is parsed. showProjectInfo then fills the
                        // project views, and showAgreementLinks draws the links if userInfo has
                        // already loaded.
                        projectInfo = ProjectInfo.parse(jsonObject.optJSONObject("project"));
                        showProjectInfo();
                        showAgreementLinks();
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }), getPageName());
    }

    /**
     * 投资页面用户信息
     */
    private void loadInvestUserInfo() {
        if (projectNo == null) {
            return;
        }
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(this, R.string.m1_8_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // Same request shape as loadInvestOrder, sent to getInvestUserInfo instead.
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();
        try {
            request.put("projectNo", projectNo);
            request.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(
                new ApiRequest(cacheDir + "getInvestUserInfo", params, new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        if (jsonObject == null) {
                            return;
                        }
                        // The whole reply is parsed as the account. showBalance then draws the
                        // balance line and the CA hint.
                        userInfo = AccountInfo.parse(jsonObject);
                        showBalance();
                        showAgreementLinks();
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }), getPageName());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_order);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // setupAmountInput looks its views up in getContentView(), so it depends on the layout set
        // in initViews.
        setupAmountInput();

    }

    /**
     * 设置投资金额
     */
    private void setupAmountInput() {

        final ConstraintLayout guideView = (ConstraintLayout) ViewFinder
                .findViewCached(getContentView(), R.id.guide_view);
        final EditText amountInput = (EditText) ViewFinder
                .findViewCached(getContentView(), R.id.amount_input);
        final LinearLayout linearLayout = (LinearLayout) ViewFinder
                .findViewCached(getContentView(), R.id.linearLayout);
        // 显示引导时让输入框获取焦点，否则让linearLayout获取焦点
        if (GuideView.showGuide(activity, guideView)) {
            // While the guide is showing, the amount field takes focus. Otherwise linearLayout
            // takes it, so the field does not grab focus when the page opens.
            amountInput.setFocusable(true);
            amountInput.setFocusableInTouchMode(true);
            amountInput.requestFocus();
        } else {
            linearLayout.setFocusable(true);
            linearLayout.setFocusableInTouchMode(true);
            linearLayout.requestFocus();
        }

        // On every edit the watcher keeps at most two decimals, turns a lone dot into "0.",
        // switches submit_button on or off, and refreshes tv_yield.
        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //保留两位小数
                if (s.toString().contains(".")) {
                    // Digits after the dot are length - 1 - indexOf("."). For "12.345" that is 6 -
                    // 1 - 2 = 3, so the text is cut to indexOf + 3 = 5 characters, "12.34", and
                    // the cursor is moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText here runs the watcher again on the shortened text, which then
                        // passes this check unchanged.
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor is placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the field rather than from s, so any rewrite made in
                // onTextChanged is what gets checked.
                Button investButton = (Button) ViewFinder
                        .findViewCached(getContentView(), R.id.submit_button);
                String amount = amountInput.getText().toString();
                // The button is off for empty text, for text not starting with a digit, for values
                // at or below zero, and for anything starting with "0.00". For example, "0.005" is
                // cut to "0.00" and stays off, while "0.01" turns it on.
                if (TextUtils.isEmpty(amount)) {
                    investButton.setEnabled(false);
                } else if (!StringFormats.isDigits(amount.substring(0, 1)) || Double
                        .parseDouble(amount) <= 0) {
                    investButton.setEnabled(false);
                } else if (amount.startsWith("0.00")) {
                    investButton.setEnabled(false);
                } else {
                    investButton.setEnabled(true);
                }
                // The expected figure is refreshed on every edit, even when the button stays off.
                showExpectedInterest(amount);
            }
        });
    }

    /**
     * 设置投资信息
     */
    private void showProjectInfo() {
        // Called only from getInvestOrder's success, and does nothing until projectInfo is parsed.
        if (projectInfo == null) {
            return;
        }
        Button button = (Button) ViewFinder.findView(activity, R.id.submit_button);
        // An empty or non-positive balance disables submitting and shows the sold-out toast. The
        // other views are still filled, and the buy-once branch below can turn the button back on.
        if (TextUtils.isEmpty(projectInfo.getBalance())
                || Double.valueOf(projectInfo.getBalance()) <= 0) {
            button.setEnabled(false);
            Toast.makeText(activity, "您来晚了哦。\n该项目已经投满，敬请关注平台的其他项目",
                    Toast.LENGTH_SHORT).show();
        }
        //设置项目信息
        String balance = projectInfo.getProjectNo();
        // remainingAmount holds the project's balance string. It feeds tv_amount and, for buy-once
        // projects, the amount field.
        String remainingAmount = projectInfo.getBalance();
        TextView projectName = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.project_name);
        // project_name shows the core enterprise short name when there is one, else the project
        // name, followed by two tabs and the value held in balance.
        if (TextUtils.isEmpty(projectInfo.getCoreEnterpriseShortName())) {
            projectName.setText(projectInfo.getProjectName() + "\t\t" + balance);
        } else {
            projectName.setText(projectInfo.getCoreEnterpriseShortName() + "\t\t" + balance);
        }
        TextView tvAmount = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.tv_amount);
        TextView tvPrice = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.tv_price);

        // tv_amount shows the formatted balance with a trailing 元 drawn at 0.7 size in colour c02.
        // The indices count back from the end, so they fit any amount length.
        SpanUtils.beginSpannable(StringFormats.formatAmount(remainingAmount) + "元");
        SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.c02),
                SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        tvAmount.setText(SpanUtils.finishSpannable());

        // tv_price reads discount rate, 元, two spaces, then 100元, so its last seven characters
        // never change. For "98.50元  100元" (length 12), the first 元 sits at 12 - 7 = 5 and is
        // shrunk. Colour c09 covers 0 up to 6, the strike-through covers "100" from 8 up to 11,
        // and the final 元 is shrunk and coloured c02.
        SpanUtils.beginSpannable(projectInfo.getDiscountRate() + "元  100元");
        SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 7, SpanUtils.getTextLength() - 6);
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.c09), 0,
                SpanUtils.getTextLength() - 6);
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.c02),
                SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        SpanUtils.setSpanDefault(new StrikethroughSpan(), SpanUtils.getTextLength() - 4,
                SpanUtils.getTextLength() - 1);
        tvPrice.setText(SpanUtils.finishSpannable());

        EditText etAmount = (EditText) ViewFinder
                .findViewCached(getContentView(), R.id.amount_input);
        TextView withdrawRemind = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.withdrawRemind);

        // Projects that are not buy-once get an input hint showing the minimum and the step.
        // Buy-once projects fix the amount at the whole balance, lock the field, show
        // withdrawRemind and enable the button even if it was disabled above.
        if (!projectInfo.isBuyOnce()) {
            //设置输入框的输入提示
            KeyboardUtils.setHintWithSize(etAmount,
                    projectInfo.getMinInvestAmt() + "元起，" + projectInfo.getIncreaseAmt() + "元递增", 15);
        } else {
            //输入框和剩余金额一致，且不能编辑
            etAmount.setText(remainingAmount);
            etAmount.setEnabled(false);
            withdrawRemind.setVisibility(View.VISIBLE);
            button.setEnabled(true);
        }
    }

    /**
     * 填写投资页面协议信息
     */
    private void showAgreementLinks() {
        // Needs both responses; whichever load finishes second draws the links.
        if (userInfo == null || projectInfo == null) {
            return;
        }

        CheckBox agree = (CheckBox) ViewFinder.findViewCached(getContentView(), R.id.agree_checkbox);
        TextView agreementLink = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.agreement_link);
        // The checkbox starts from the server's accepted-agreement flag, and checkInvestAmount
        // requires it to be checked.
        agree.setChecked(userInfo.isAcceptedAgreement());

        // Indices 7 to 17 cover the first bracketed title, 《 through 》, and 18 to the end covers
        // the second. These offsets are tied to this exact text and must change with it.
        SpanUtils.beginSpannable("我已阅读并知悉《网络借贷风险提示》和《网络借贷平台禁止性行为》");
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both links open projectInfo's riskTipLink in PdfViewActivity, each under its own
                // title.
                PdfViewActivity.startWithTitle(activity, projectInfo.getRiskTipLink(), "网络借贷风险提示");
            }
        }, 7, 17);
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                PdfViewActivity
                        .startWithTitle(activity, projectInfo.getRiskTipLink(), "网络借贷平台禁止性行为");
            }
        }, 18, SpanUtils.getTextLength());
        SpanUtils.setupLinkText(agreementLink);
        SpanUtils.setForegroundColor(ResourceHelper.getColor(R.color.c07), 7, 17);
        SpanUtils.setForegroundColor(ResourceHelper.getColor(R.color.c07), 18,
                SpanUtils.getTextLength());
        agreementLink.setText(SpanUtils.finishSpannable());
    }

    /**
     * 填写可用余额信息
     */
    private void showBalance() {
        if (userInfo == null) {
            return;
        }
        // The balance line colours everything after the 7-character label 账户可用余额： with c01, so the
        // figure and its 元 stand out.
        double availableAmt = userInfo.getAvailableAmt();
        TextView tvTips = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.tv_tips);
        SpanUtils.beginSpannable("账户可用余额：" + StringFormats.formatTwoDecimalsGrouped(Double.valueOf(availableAmt)) + "元");
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.c01), 7,
                SpanUtils.getTextLength());
        tvTips.setText(SpanUtils.finishSpannable());

        //CA签约提示
        View rlCa = ViewFinder.findViewCached(getContentView(), R.id.rl_ca);
        TextView tvTipsCa = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.tv_tips_ca);
        // rl_ca and tv_tips_ca are shown, with the server's reminder text, only when the account
        // has not applied for CA.
        if (userInfo.isCaApplied()) {
            tvTipsCa.setVisibility(View.GONE);
            rlCa.setVisibility(View.GONE);
        } else {
            tvTipsCa.setVisibility(View.VISIBLE);
            tvTipsCa.setText(userInfo.getApplyCaReminder());
            rlCa.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 提交投资
     */
    private void submitInvest() {
        // onClick disabled submit_button before calling here, so each early exit turns it back on.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToastRes(R.string.m1_8_toast);
            ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
            return;
        }

        if (projectInfo == null || userInfo == null) {
            ToastUtils.showToastRes(R.string.remote_data_error);
            ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
            return;
        }

        // 检测投资金额是否合法
        if (!checkInvestAmount()) {
            ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
            return;
        }

        //弹出提示dialog
        if (!TextUtils.isEmpty(projectInfo.getTransferRiskReminder())) {
            // A non-empty transfer risk reminder is shown first as an HTML dialog. Its No button
            // re-enables submit_button and closes the dialog, and Yes moves on to
            // requestInvestPrompt.
            final Dialog dialog = AccountDialogs
                    .createHtmlContentDialog(activity, projectInfo.getTransferRiskReminder());
            if (dialog != null) {
                Button btNo = (Button) ViewFinder.findView(dialog, R.id.bt_no);
                btNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
                        DialogFactory.dismiss(dialog);
                    }
                });
                Button btYes = (Button) ViewFinder.findView(dialog, R.id.bt_yes);
                btYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestInvestPrompt();
                        DialogFactory.dismiss(dialog);
                    }
                });
            }
        } else {
            // Without a reminder, the prompt request is sent straight away.
            requestInvestPrompt();
        }
    }

    /**
     * 验证投资金额是否合法
     *
     * @return true合法，false不合法
     */
    public boolean checkInvestAmount() {
        // Stops at the first rule broken and shows a toast naming it. The checks run in this
        // order: empty input, sold-out project, the must-buy-all case, minimum, cost against
        // available balance, per-user limit, remaining balance, leftover and step rules, and
        // finally the agreement checkbox.
        EditText etAmount = (EditText) ViewFinder
                .findViewCached(getContentView(), R.id.amount_input);
        String amountStr = etAmount.getText().toString();
        double investAmount;

        if (TextUtils.isEmpty(amountStr)) {
            ToastUtils.showToast("请输入出借金额");
            return false;
        } else {
            investAmount = Double.parseDouble(amountStr);
        }

        // 项目的金额递增值
        double increaseAmount = Double.parseDouble(projectInfo.getIncreaseAmt());
        // 项目剩余金额
        double remainingAmount = Double.parseDouble(projectInfo.getBalance());
        // 起投金额
        double startInvestAmount = Double.parseDouble(projectInfo.getMinInvestAmt());

        //首先检测是否投满，如果投满则不能提交
        if (Double.compare(remainingAmount, 0) == 0) {
            // Only a remaining amount of exactly zero counts as sold out here.
            Toast.makeText(this, "您来晚了哦。\n该项目已经投满，敬请关注平台的其他项目", Toast.LENGTH_SHORT).show();
            return false;
        }
        //检测是否需要全部投满
        if (startInvestAmount > remainingAmount) {
            // When the minimum exceeds what is left, say minimum 1000 with 600 remaining, the only
            // accepted amount is exactly 600. After the checkbox check, this branch returns true
            // without reaching the rules below.
            if (Double.compare(investAmount, remainingAmount) != 0) {
                Toast.makeText(this, "请全部投满", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!((CheckBox) ViewFinder.findViewCached(getContentView(), R.id.agree_checkbox))
                    .isChecked()) {
                ToastUtils.showToast("请阅读并知悉相关提示！");
                return false;
            }
            return true;
        }

        // The toast prints startInvestAmount as a double, for example 1000.0元.
        if (investAmount < startInvestAmount) {
            Toast.makeText(
                    this, "出借金额应大于起投金额（" + startInvestAmount + "元）",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The amount is charged at discountRate per 100. At rate 98.5 an amount of 1000 costs 985,
        // and at least that much must be available.
        if (Double.parseDouble(projectInfo.getDiscountRate()) * investAmount / 100 > userInfo
                .getAvailableAmt()) {
            Toast.makeText(this, "账户可用余额不足", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Headroom is the user's maxInvestAmt minus investedAmt; for example, 5000 - 3000 allows
        // up to 2000 more.
        double num = Double.parseDouble(userInfo.getMaxInvestAmt()) - userInfo.getInvestedAmt();
        if (investAmount > num) {
            Toast.makeText(this, "出借总金额超出项目限额", Toast.LENGTH_SHORT).show();
            return false;
        }

        double leftAmount = remainingAmount - investAmount;
        if (leftAmount < 0) {
            Toast.makeText(this, "出借金额应小于项目剩余金额", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Buying exactly the remaining balance skips the leftover and step rules.
        if (Double.compare(investAmount, remainingAmount) != 0) {
            // 投入金额要符合递增规则
            if (leftAmount > 0 && leftAmount < startInvestAmount) {
                // A partial buy must not leave less than the minimum behind. With 1500 remaining
                // and a minimum of 1000, buying 1000 leaves 500 and is rejected.
                Toast.makeText(this, "出借后项目剩余金额低于起投金额，请全部投满或减少出借金额",
                        Toast.LENGTH_SHORT).show();
                return false;
            } else if (((int) (investAmount * 100 - startInvestAmount * 100) %
                    (int) (increaseAmount * 100)) != 0) {
                // The part above the minimum must be a multiple of the step, compared in cents.
                // With minimum 100 and step 50, an amount of 250 gives (25000 - 10000) % 5000 = 0
                // and passes, while 230 leaves 3000 and fails.
                Toast.makeText(this, "不符合金额递增规则", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The checkbox is checked last, so amount errors are reported before it.
        if (!((CheckBox) ViewFinder
                .findViewCached(getContentView(), R.id.agree_checkbox)).isChecked()) {
            ToastUtils.showToast("请阅读并知悉相关提示！");
            return false;
        }
        return true;
    }

    /**
     * 获取输入金额的预计收益
     */
    private void showExpectedInterest(String s) {
        // tv_yield shows amount times discountRate / 100, the same cost that checkInvestAmount
        // compares with the available balance. For example, 1000 at 98.5 gives 985, with 元 at 0.7
        // size in colour c03.
        TextView tvPrice = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.tv_yield);
        // Before projectInfo arrives, or for empty or non-positive input, the field shows "0".
        if (projectInfo == null || TextUtils.isEmpty(s) || Double.parseDouble(s) <= 0) {
            tvPrice.setText("0");
        } else {
            SpanUtils.beginSpannable(StringFormats.formatTwoDecimalsGrouped(
                    Double.valueOf(Double.parseDouble(s) * Double.parseDouble(projectInfo.getDiscountRate()) / 100)) + "元");
            SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
            SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.c03),
                    SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
            tvPrice.setText(SpanUtils.finishSpannable());
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the id is checked.
        KeyboardUtils.hideKeyboard(activity);
        switch (v.getId()) {
            case R.id.img_btn_return:
                finish();
                break;
            case R.id.submit_button:
                // Both loads must have succeeded before anything is submitted.
                if (userInfo == null || projectInfo == null) {
                    ToastUtils.showToastRes(R.string.remote_data_error);
                    return;
                }
                // A disabled button ignores further taps, so a second submission cannot start
                // until a later step turns it back on.
                v.setEnabled(false);
                // 未签约CA时申请CA
                if (userInfo != null && !userInfo.isCaApplied()) {
                    // applyCa is queued, and submitInvest runs right after without waiting for its
                    // reply.
                    applyCa();
                }
                submitInvest();
                // The invest_confirm analytics event is sent for every press that gets this far,
                // whether or not validation passes.
                MobclickAgent.onEvent(activity, "invest_confirm");
                break;
            default:
                break;
        }
    }

    /**
     * 请求投资提示
     */
    private void requestInvestPrompt() {
        // Sends the amount and fixed flags to investPrompt. The reply leads to a reminder dialog,
        // a direct result, or an error toast.
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();

        try {
            request.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            EditText etAmount = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount_input);
            double investAmount = 0;
            try {
                // If the text cannot be parsed, the amount stays 0, the button is turned back on,
                // and the request is still built.
                investAmount = Double.parseDouble(etAmount.getText().toString().trim());
            } catch (NumberFormatException e) {
                ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
            }
            // The project number comes from projectInfo, not from the intent extra.
            request.put("projectNo", projectInfo.getProjectNo());
            request.put("amount", String.valueOf(investAmount));
            // The body also carries the app version code, zero reward and bonus, no coupons, true
            // for the three agreement flags and an empty returnUrl.
            request.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            request.put("rewardAmt", "0");
            request.put("bonusId", 0);
            request.put("couponIds", "");
            request.put("acceptedAgreement", true);
            request.put("transferRiskRemind", true);
            request.put("bondInvestAgreement", true);
            request.put("returnUrl", "");
            params.put("params", request.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
            ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
        }

        ApiRequest apiRequest = new ApiRequest(cacheDir + "investPrompt", params, null,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        // Whatever the outcome, onFinish dismisses the loading dialog and
                        // re-enables submit_button.
                        DialogUtils.dismissLoadingDialog();
                        ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        final JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        if (jsonObject == null) {
                            return;
                        }
                        String resCode = jsonObject.optString("resCode");
                        String resMsg = jsonObject.optString("resMsg");
                        // Any resCode ending in 0000 is treated as success.
                        if (resCode.endsWith("0000")) {
                            // When the reply has investReminder, its riskReminder and
                            // scatteredReminder texts go into a checkbox dialog. Confirming with
                            // the box ticked sends requestInvestConfirm and closes the dialog.
                            // Without investReminder, the reply itself is handed to
                            // handleInvestResult.
                            if (jsonObject.optJSONObject("investReminder") != null) {
                                String riskReminder = jsonObject.optJSONObject("investReminder")
                                        .optString("riskReminder");
                                String scatteredReminder = jsonObject
                                        .optJSONObject("investReminder")
                                        .optString("scatteredReminder");
                                final Dialog dialog = AccountDialogs
                                        .createCheckboxAgreementDialog(activity, riskReminder,
                                                scatteredReminder);
                                if (dialog != null) {
                                    Button btnConfirm = (Button) ViewFinder
                                            .findView(dialog, R.id.ok_dialog);
                                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CheckBox checkBox = (CheckBox) ViewFinder
                                                    .findView(dialog, R.id.agree_check);
                                            // If the box is unticked, a toast is shown and the
                                            // dialog stays open.
                                            if (!checkBox.isChecked()) {
                                                ToastUtils.showToast("请阅读并知悉相关提示！");
                                            } else {
                                                requestInvestConfirm();
                                                DialogFactory.dismiss(dialog);
                                            }
                                        }
                                    });
                                }
                            } else {
                                handleInvestResult(jsonObject);
                            }
                        } else {
                            // Any other code shows resMsg as a long toast when it is present.
                            if (!TextUtils.isEmpty(resMsg)) {
                                ToastUtils.showLongToast(resMsg);
                            }
                            // A failure response can carry a new balance. It is stored on
                            // projectInfo, and tv_amount is replaced with that amount, with all but
                            // the trailing 元 at 1.5x size.
                            String balance = jsonObject.optString("balance");
                            if (!TextUtils.isEmpty(balance)) {
                                projectInfo.setBalance(balance);
                                TextView tvPrice = (TextView) ViewFinder
                                        .findViewCached(getContentView(), R.id.tv_amount);
                                SpanUtils.beginSpannable(
                                        StringFormats.formatAmount(balance) + "元");
                                SpanUtils.setRelativeSize(1.5f, 0,
                                        SpanUtils.getTextLength() - 1);
                                tvPrice.setText(SpanUtils.finishSpannable());
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                });
        // The prompt and confirm requests register the same ignore code with ApiRequest.
        apiRequest.setIgnoreCode("E1070002");
        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * 确认投资
     */
    private void requestInvestConfirm() {
        // Requires a cached login and a loaded project; otherwise a toast explains and nothing is
        // sent.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToastRes(R.string.m1_8_toast);
            return;
        }
        if (projectInfo == null) {
            ToastUtils.showToastRes(R.string.remote_data_error);
            return;
        }
        // The body repeats the prompt request's fields, reading the amount from the field again at
        // confirm time.
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();
        try {
            request.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            EditText etAmount = (EditText) ViewFinder
                    .findViewCached(getContentView(), R.id.amount_input);
            double investAmount = 0;
            try {
                investAmount = Double.parseDouble(etAmount.getText().toString().trim());
            } catch (NumberFormatException e) {
                // If the text cannot be parsed, the error is logged and the amount is sent as 0.
                e.printStackTrace();
            }
            request.put("projectNo", projectInfo.getProjectNo());
            request.put("amount", String.valueOf(investAmount));
            request.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            request.put("rewardAmt", "0");
            request.put("bonusId", 0);
            request.put("couponIds", "");
            request.put("acceptedAgreement", true);
            request.put("transferRiskRemind", true);
            request.put("bondInvestAgreement", true);
            request.put("returnUrl", "");
            params.put("params", request.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest(cacheDir + "investConfirm", params, null,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        // Unlike the prompt request, onFinish here only dismisses the loading
                        // dialog.
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        if (jsonObject == null) {
                            return;
                        }
                        String resCode = jsonObject.optString("resCode");
                        String resMsg = jsonObject.optString("resMsg");

                        // Success goes straight to handleInvestResult. On failure, resMsg is
                        // toasted, and a returned balance is stored and drawn into tv_amount at
                        // 1.5x size, as in the prompt.
                        if (resCode.endsWith("0000")) {
                            handleInvestResult(jsonObject);
                        } else {
                            if (!TextUtils.isEmpty(resMsg)) {
                                ToastUtils.showLongToast(resMsg);
                            }
                            String balance = jsonObject.optString("balance");
                            if (!TextUtils.isEmpty(balance)) {
                                projectInfo.setBalance(balance);
                                TextView tvPrice = (TextView) ViewFinder
                                        .findViewCached(getContentView(), R.id.tv_amount);
                                SpanUtils.beginSpannable(
                                        StringFormats.formatAmount(balance) + "元");
                                SpanUtils.setRelativeSize(1.5f, 0,
                                        SpanUtils.getTextLength() - 1);
                                tvPrice.setText(SpanUtils.finishSpannable());
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                });
        apiRequest.setIgnoreCode("E1070002");
        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * 投资结果：shUrl不为空时跳转网页，否则进入完成页
     */
    private void handleInvestResult(JSONObject jsonObject) {
        // A non-empty shUrl opens WebBrowserLmActivity with that URL, the reply's returnUrl and
        // params, title 出借 and operation type INVEST_ATTORN. Otherwise
        // InvestAttornCompleteActivity opens with result true. Both use request code 22, which
        // onActivityResult handles.
        if (!TextUtils.isEmpty(jsonObject.optString("shUrl"))) {
            Intent intent = new Intent(activity, WebBrowserLmActivity.class);
            intent.putExtra("url", jsonObject.optString("shUrl"));
            intent.putExtra("returnUrl", jsonObject.optString("returnUrl"));
            intent.putExtra("params", jsonObject.optString("params"));
            intent.putExtra("title", "出借");
            intent.putExtra("lm_type", AccountOperation.INVEST_ATTORN);
            startActivityForResult(intent, 22);
        } else {
            Intent intent = new Intent(activity, InvestAttornCompleteActivity.class);
            intent.putExtra("result", true);
            startActivityForResult(intent, 22);
            ((Button) ViewFinder.findView(activity, R.id.submit_button)).setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 reloads both the project and the account data, and code 21 shows pendingDialog if
        // one is set. Code 22 finishes this page and passes -11 or -12 on as its own result; any
        // other result code leaves the page open.
        switch (requestCode) {
            case 1:
                loadInvestOrder();
                loadInvestUserInfo();
                break;
            case 21:
                if (pendingDialog != null) {
                    pendingDialog.show();
                }
                break;
            case 22:
                // 返回-11或-12时关闭本页面
                if (resultCode == -11) {
                    setResult(-11);
                    finish();
                } else if (resultCode == -12) {
                    setResult(-12);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
