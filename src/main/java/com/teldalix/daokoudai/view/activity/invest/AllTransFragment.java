/*
 * A whole-package transfer screen: the user enters a price for all of their holdings, checks the
 * protocol box and confirms with an SMS code. initViews wires the click handlers and the price
 * input, then fires two requests. The balance request fills the cash display. The package-detail
 * request stores transferAmount and adviceAmount, and those two values gate the input bounds, the
 * reference text, validation and the transfer button. Tapping transfer runs validateAmount and
 * then checkBeforeTransfer, whose server status picks a toast, an in-progress dialog or a
 * confirmation dialog. That dialog's send button starts a 60-second countdown held in codeTimer,
 * and its commit button calls confirmTransfer.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.AccountAssets;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AllTransRulesActivity;
import com.teldalix.daokoudai.view.activity.account.AttornCleanCompleteActivity;
import com.teldalix.daokoudai.view.activity.account.AttornProjectActivity;
import com.teldalix.daokoudai.view.activity.account.PopActivity;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.edittext.PriceTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整包转让
 */
public class AllTransFragment extends FragBase implements View.OnClickListener {
    /**
     * Created in initPriceInput; showReferencePrice later sets its bounds, so the input must be
     * set up before the package-detail response arrives.
     */
    private PriceTextWatcher priceWatcher;
    /**
     * Confirmation dialog built on a SUCCESS check status; confirmTransfer reads the verification
     * code from it, so it must exist before confirmTransfer runs.
     */
    private Dialog successDialog;
    private Dialog packageDialog;
    /**
     * Package total from sumCapitalAmt. It stays null until the detail response; it is then used
     * as the input maximum, the validation ceiling and the transferCapitalAmt request value.
     */
    private String transferAmount;
    /**
     * Suggested price from adviceCapitalAmt. Being non-null marks the detail as loaded, which is
     * what lets validation and the pay-money label run.
     */
    private String adviceAmount;
    /**
     * Last status returned by checkBeforePackageTransfer, compared against fixed status strings.
     */
    private String checkStatus;
    /**
     * Protocol PDF address cached after the first successful lookup, so later taps open it without
     * another request.
     */
    private String pdfUrl;
    /**
     * Countdown for the resend button, kept so onDestroy can cancel it.
     */
    private CountDownTimer codeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored in the inherited rootView field as well as returned.
        rootView = inflater.inflate(R.layout.fragment_all_trans, null);
        return rootView;
    }

    @Override
    protected void initViews() {
        // Listeners and the input watcher are set up before the two loads start, because the
        // detail response calls showReferencePrice, which needs priceWatcher.
        super.initViews();
        TextView tvRules = (TextView) ViewFinder.find(getView(), R.id.tv_trans_project_rules);
        tvRules.setOnClickListener(this);
        Button btnTransfer = (Button) ViewFinder.findView(getView(), R.id.btn_do_trans);
        btnTransfer.setOnClickListener(this);
        initPriceInput();
        loadBalance();
        loadPackageDetail();
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
    }

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static AllTransFragment newInstance() {
        Bundle args = new Bundle();
        AllTransFragment fragment = new AllTransFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化金额输入框
     */
    private void initPriceInput() {
        final EditText priceEditText = (EditText) ViewFinder.findView(getView(), R.id.et_trans_attorn);
        // This watcher is registered before the anonymous one below, so it sees each edit first.
        priceWatcher = new PriceTextWatcher(priceEditText);
        priceEditText.addTextChangedListener(priceWatcher);
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only if the text is non-empty, starts with a digit, parses
                // above zero and does not start with "0.00". For example, "0.5" enables it;
                // "0.001" is above zero but starts with "0.00", so it disables it; ".5" fails the
                // first-digit test.
                Button btnTransfer = (Button) ViewFinder.findView(getView(), R.id.btn_do_trans);
                String priceStrInput = priceEditText.getText().toString();
                if (!TextUtils.isEmpty(priceStrInput) && StringFormats.isDigits(priceStrInput.substring(0, 1))
                        && Double.parseDouble(priceStrInput) > 0.0 && !priceStrInput.startsWith("0.00")) {
                    btnTransfer.setEnabled(true);
                } else {
                    btnTransfer.setEnabled(false);
                }
                // The pay label updates only once the package detail has loaded. Empty text counts
                // as 0 and shows "0元"; "12.5" shows formatMoney(12.5) followed by 元.
                if (adviceAmount != null) {
                    double priceInput = TextUtils.isEmpty(priceStrInput) ? 0.0 : Double.parseDouble(priceStrInput);
                    TextView txtPayMoney = (TextView) ViewFinder.findView(getView(), R.id.txt_trans_pay_money);
                    txtPayMoney.setText(priceInput <= 0.0 ? "0元" : StringUtils.formatMoney(priceInput) + "元");
                }
            }
        });
        initProtocolText();
    }

    /**
     * 初始化转让协议文案
     */
    private void initProtocolText() {
        TextView protocolText = (TextView) ViewFinder.findView(getView(), R.id.tv_trans_protocol);
        // The first seven characters, 我已阅读并知悉, are plain text, so the link span from index 7 to
        // the end covers just 《项目转让协议》.
        SpanUtils.beginSpannable("我已阅读并知悉《项目转让协议》");
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                showProtocol();
            }
        }, 7, SpanUtils.length());
        SpanUtils.setupLinkText(protocolText);
        // The link colour uses the same 7-to-end range as the click span.
        SpanUtils.setForegroundColor(resources.getColor(R.color.color_text_link), 7, SpanUtils.length());
        protocolText.setText(SpanUtils.build());
    }

    private void showProtocol() {
        // The flow goes login check first, then the cached URL if there is one, and only otherwise
        // a template request.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.msg_user_not_login, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(pdfUrl)) {
            PdfViewActivity.startWithTitle(activity, pdfUrl, "项目转让协议");
            return;
        }
        // The template service takes reqData as a JSON string holding protocolName, plus
        // serviceName and merchantNo as separate form fields.
        String apiUrl = Urls.OPEN_BASE + "open-api/getProtocolTemplate";
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("protocolName", "DKD_CREDIT_TRANSFER");
            map.put("reqData", json.toString());
            map.put("serviceName", "PROTOCOL_TEMPLATE");
            map.put("merchantNo", "1100000000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(apiUrl, false, map, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String rspStr) {
                JSONObject json = ApiRequest.parseData(rspStr);
                // pdfUrl is set only when the response carries a non-empty url, so a failed lookup
                // leaves it empty and the next tap asks again.
                if (json != null && !TextUtils.isEmpty(json.optString("url"))) {
                    pdfUrl = json.optString("url");
                    PdfViewActivity.startWithTitle(activity, pdfUrl, "项目转让协议");
                }
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    /**
     * 显示参考价格
     */
    private void showReferencePrice() {
        // Runs from the detail response; both values are needed for the bounds and the reference
        // text.
        if (transferAmount == null || adviceAmount == null) {
            return;
        }
        // 自动勾选协议
        CheckBox cbProtocol = (CheckBox) ViewFinder.findView(getView(), R.id.cb_protocol);
        cbProtocol.setChecked(true);
        // Limits typed prices to the range 0 through the package total.
        priceWatcher.setMinValue(0.0);
        priceWatcher.setMaxValue(Double.parseDouble(transferAmount));
        EditText editText = (EditText) ViewFinder.findView(getView(), R.id.et_trans_attorn);
        KeyboardUtils.setHintWithSize(editText, "请输入价格", 15);
        TextView txtPrice = (TextView) ViewFinder.findView(getView(), R.id.tv_reference_price);
        // The prefix 参考价格： is five characters, so the orange colour from index 5 covers the amount
        // and the trailing hint.
        SpanUtils.beginSpannable("参考价格：" + StringUtils.formatAmount(adviceAmount) + "(按此价格转让，更易成交)");
        SpanUtils.setForegroundColor(resources.getColor(R.color.orange), 5, SpanUtils.length());
        txtPrice.setText(SpanUtils.build());
    }

    /**
     * 获取余额
     */
    private void loadBalance() {
        // The balance request needs a logged-in token; without one it only shows a toast.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.msg_user_not_login, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            map.clear();
            map.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path is built on the inherited imageDir base, and the token is sent inside
        // a params JSON string.
        RequestManager.execute(new ApiRequest(imageDir + "getFunds", map, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String rspStr) {
                // The loading dialog is dismissed here and again in onFinish.
                DialogUtils.dismissLoadingDialog();
                JSONObject json = ApiRequest.parseData(rspStr);
                if (json == null) {
                    return;
                }
                final AccountAssets accountInfo = AccountAssets.fromJson(json);
                ImageView popView = (ImageView) ViewFinder.findView(getView(), R.id.iv_trans_pop);
                // Tapping the pop icon opens PopActivity with the origin-capital description
                // passed as the "content" extra.
                popView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,PopActivity.class);
                        intent.putExtra("content", accountInfo.getOriginCapitalDesc());
                        startActivity(intent);
                    }
                });
                // The amount is turned into a string for logging and for the spannable below.
                String mCashAmount = accountInfo.getOriginCapitalAmt() + "";
                Logger.debug("ddd", mCashAmount);
                TextView txtCashAmount = (TextView) ViewFinder.findView(getView(), R.id.txt_trans_amount);
                SpanUtils.beginSpannable(StringUtils.formatAmount(mCashAmount));
                // A negative cash amount is shown raw, and any other value goes through
                // StringUtils.formatMoney.
                txtCashAmount.setText(accountInfo.getOriginCapitalAmt() < 0 ? accountInfo.getOriginCapitalAmt() + "" : StringUtils.formatMoney(accountInfo.getOriginCapitalAmt()));
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    /**
     * 加载整包详情
     * 获取整包总金额，参考价
     */
    private void loadPackageDetail() {
        // Same login guard as the other requests; without a token, transferAmount and adviceAmount
        // stay null and the transfer button click does nothing.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.msg_user_not_login, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            map.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "getTransPackageCapitalDetail", map, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String rspStr) {
                JSONObject json = ApiRequest.parseData(rspStr);
                if (json == null) {
                    return;
                }
                // Both values are stored before showReferencePrice, which returns early unless
                // both are set.
                transferAmount = json.optString("sumCapitalAmt");
                adviceAmount = json.optString("adviceCapitalAmt");
                showReferencePrice();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    /**
     * 验证交易金额
     */
    public boolean validateAmount() {
        // Returns false with no toast while the detail is unloaded. After that the checks run in
        // order: protocol box, empty input, below zero, above the total. Only the first failure is
        // shown.
        if (adviceAmount == null) {
            return false;
        }
        String errorMsg = null;
        CheckBox cbProtocol = (CheckBox) ViewFinder.findView(getView(), R.id.cb_protocol);
        if (!cbProtocol.isChecked()) {
            errorMsg = "请勾选协议！";
        } else {
            EditText editText = (EditText) ViewFinder.findView(getView(), R.id.et_trans_attorn);
            String priceInputStr = editText.getText().toString().trim();
            if (TextUtils.isEmpty(priceInputStr)) {
                errorMsg = "输入金额不能为空";
            } else {
                double priceInput = TextUtils.isEmpty(priceInputStr) ? 0.0 : Double.parseDouble(priceInputStr);
                double mq = Double.parseDouble(transferAmount);
                if (Double.compare(priceInput, 0.0) < 0) {
                    errorMsg = "输入金额不能少于0";
                } else if (Double.compare(priceInput, mq) > 0) {
                    errorMsg = "输入金额不能多于" + transferAmount + "元";
                } else {
                    return true;
                }
            }
        }
        ToastUtils.show(errorMsg);
        return false;
    }

    /**
     * 整包转让前校验
     */
    private void checkBeforeTransfer() {
        // The pre-check sends the package total rather than the entered price; the price is read
        // again from the input when the response arrives.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.msg_user_not_login, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            json.put("transferCapitalAmt", transferAmount);
            map.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "checkBeforePackageTransfer", map, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String rspStr) {
                JSONObject json = ApiRequest.parseData(rspStr);
                if (json == null) {
                    return;
                }
                checkStatus = json.optString("checkStatus");
                EditText editText = (EditText) ViewFinder.findView(getView(), R.id.et_trans_attorn);
                String priceStr = editText.getText().toString();
                final double priceInput = TextUtils.isEmpty(priceStr) ? 0.0 : Double.parseDouble(priceStr);
                double mq = Double.parseDouble(transferAmount);
                String message = null;
                // REPAYING and REPAY_DATE toast that repayment is in progress. The two TRANSFERING
                // statuses show a dialog, SUCCESS shows the confirmation dialog,
                // PACKAGE_TRANSFEREND toasts that a cancellation is pending, and anything else
                // toasts a generic retry.
                if (TextUtils.equals("REPAYING", checkStatus)
                        || TextUtils.equals("REPAY_DATE", checkStatus)) {
                    message = "有项目正在回款，请稍后再试";
                } else if (TextUtils.equals("PACKAGE_TRANFERING", checkStatus)
                        || TextUtils.equals("INVEST_TRANSFERING", checkStatus)) {
                    packageDialog = AccountDialogs.createTransferInProgressDialog(activity);
                    Button btnKnow = (Button) ViewFinder.findView(packageDialog, R.id.ok_dialog);
                    btnKnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            packageDialog.dismiss();
                            // Confirming the in-progress dialog closes it and opens
                            // AttornProjectActivity.
                            AttornProjectActivity.start(activity, true, 20);
                        }
                    });
                    return;
                } else if (TextUtils.equals("SUCCESS", checkStatus)) {
                    // The dialog receives the total and the price as double strings, so "1000"
                    // appears as 1000.0.
                    successDialog = AccountDialogs.createTransferAmountDialog(activity, mq + "", priceInput + "");
                    Button btnTransfer = (Button) ViewFinder.findView(successDialog, R.id.btn_commit);
                    btnTransfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            successDialog.dismiss();
                            confirmTransfer();
                        }
                    });
                    final Button btnSendCode = (Button) ViewFinder.findView(successDialog, R.id.btn_send_code);
                    btnSendCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendVerificationCode();
                            btnSendCode.setEnabled(false);
                            // A 60-second countdown ticking every 500 ms. The label shows
                            // (ms+1000)/1000 using integer division: 59500 ms left shows 60s, and
                            // 400 ms left shows 1s.
                            CountDownTimer time = new CountDownTimer(60 * 1000, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    btnSendCode.setText((millisUntilFinished + 1000) / 1000 + "s");
                                    btnSendCode.setTextColor(activity.getResources().getColor(R.color.color_text_title_black));
                                }

                                @Override
                                public void onFinish() {
                                    btnSendCode.setText("发送");
                                    btnSendCode.setTextColor(activity.getResources().getColor(R.color.color_btn_blue_light));
                                    btnSendCode.setEnabled(true);
                                }
                            };
                            // The button stays disabled until onFinish, so only one countdown runs
                            // per dialog; keeping it in codeTimer lets onDestroy stop it.
                            codeTimer = time.start();
                        }
                    });
                    return;
                } else if (TextUtils.equals("PACKAGE_TRANSFEREND", checkStatus)) {
                    message = "银行正在处理取消中，请稍后再试";
                } else {
                    message = "请稍后再试";
                }
                ToastUtils.show(message);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Called from the confirmation dialog, which is reached after checkBeforeTransfer's login
        // check. Only success is handled, with a toast and no loading dialog.
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            json.put("verifyType", "CREDIT_TRANSFER_PACKAGE");
            map.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "getTransferConfirmVerificationCode", map, new ApiErrorCallback() {
            @Override
            public void onSuccess(String rspStr) {
                ToastUtils.showSuccess("验证码已发送到您的手机！");
            }
        }), getDestroyKey());
    }

    /**
     * 整包转让
     */
    private void confirmTransfer() {
        // The login and loaded-detail guards are repeated because this runs from a dialog button
        // after the earlier checks.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.msg_user_not_login, Toast.LENGTH_SHORT).show();
            return;
        }
        if (transferAmount == null || adviceAmount == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(activity);
        EditText editText = (EditText) ViewFinder.findView(getView(), R.id.et_trans_attorn);
        // The confirmation dialog was dismissed just before this call, but a dismissed dialog
        // keeps its views, so the typed code can still be read here.
        EditText editCode = (EditText) ViewFinder.findView(successDialog, R.id.edt_code);
        if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
            ToastUtils.show("验证码不能为空！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            // realPrice is the trimmed input text as typed, not the parsed double shown in the
            // dialog.
            json.put("realPrice", editText.getText().toString().trim());
            json.put("advisePrice", adviceAmount);
            json.put("transferCapitalAmt", transferAmount);
            json.put("verifyCode", editCode.getText().toString().trim());
            map.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "confirmPackageTransfer", map, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String rspStr) {
                JSONObject json = ApiRequest.parseData(rspStr);
                if (json == null) {
                    return;
                }
                // A non-null parsed response is treated as success and opens the completion
                // screen.
                activity.startActivity(new Intent(activity, AttornCleanCompleteActivity.class));
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the dialog button after the fragment
        // is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trans_project_rules: // 转让规则
                startActivity(new Intent(activity, AllTransRulesActivity.class));
                break;
            case R.id.btn_do_trans: // 转让按钮
                // Clicks are ignored until the package detail has loaded. After that the keyboard
                // is hidden, local validation runs, and only then is the server pre-check sent.
                if (transferAmount == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(activity);
                //  验证交易金额
                if (!validateAmount()) {
                    return;
                }
                checkBeforeTransfer();
                break;
        }
    }
}
