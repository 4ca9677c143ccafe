/*
 * Runs the whole-holding transfer screen. lazyLoad wires the views and then fires two independent
 * requests. getFunds picks which of two layouts to show and fills in the asset amounts.
 * getTransPackageCapitalDetail fills sumCapitalAmt, adviceCapitalAmt and the convert amounts that
 * the transfer guards read. A transfer tap passes validateInput; then checkBeforeTransfer asks the
 * server for a status, and only a SUCCESS status opens the amount dialog, where
 * sendVerificationCode requests a code and confirmTransfer submits it. The request callbacks and
 * click handlers share these fields, so both transfer buttons stay inert until the trial
 * calculation has returned.
 */
package com.teldalix.daokoudai.view.activity.account;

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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.AccountAssets;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.edittext.PriceTextWatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllChangeFragment extends FragmentBase implements View.OnClickListener{
    /**
     * The thirdView container, found through the activity in lazyLoad. The agreement text,
     * protocol checkbox and one help icon are looked up inside it, so it must be set before
     * initAmountInput runs.
     */
    private View secondaryView;
    /**
     * Clamps the price input. Its range is set only once the trial calculation returns, in
     * showReferencePrice.
     */
    private PriceTextWatcher amountWatcher;
    /**
     * Total capital from the trial calculation. It stays null until that request succeeds, and it
     * gates transferBtn, validateInput and confirmTransfer; optString turns a missing key into an
     * empty string, not null.
     */
    private String sumCapitalAmt;
    /**
     * Advised price from the trial calculation. While null it makes validateInput fail silently
     * and keeps the predicted amount text unchanged.
     */
    private String adviceCapitalAmt;
    /**
     * While this is non-empty, openProtocol opens it in the web browser screen instead of fetching
     * a template.
     */
    private String templateUrl = "https://www.p2p-lending.example/api/3.0/withdrawTransferTemplate";
    private Dialog successDialog;
    /**
     * Held in a field so the dialog's own OK handler can dismiss it.
     */
    private Dialog transferDialog;
    /**
     * Last status returned by checkBeforeTransfer; it is only read inside that callback.
     */
    private String checkStatus;
    /**
     * Null until getFunds succeeds. The help-icon handlers set in lazyLoad check it before reading
     * the description.
     */
    private AccountAssets fundsInfo;
    /**
     * Defaults of "0" make the fakeBtnTransfer path stop before any request until the trial
     * calculation supplies larger values.
     */
    private String convertAmt = "0";
    private String convertGoldAmt = "0";

    @Override
    public void onClick(View v) {
        // Routes the clicks registered in lazyLoad. The two transfer buttons differ only in the
        // guards they apply before checkBeforeTransfer.
        switch (v.getId()){
            case R.id.projectRulesView //转让规则
                    :
                startActivity(new Intent(activity, AllTransRulesActivity.class));
                break;
            case R.id.enterNoTiquan : //特词转让
                startActivity(new Intent(activity, SpecialActivity.class));
                break;
            case R.id.enterTiquan:
                startActivity(new Intent(activity, WeituoZRActivity.class));
                break;
            case R.id.fakeBtnTransfer: //全部转让
                if (!validateInput()) {
                    return;
                }
                // Missing keys in the trial reply become empty strings, so this stops before
                // Double.valueOf could see them.
                if (TextUtils.isEmpty(convertAmt) || TextUtils.isEmpty(convertGoldAmt)) {
                    return;
                }
                // Example: convertAmt "0.005" with convertGoldAmt "0.5" is below both limits, so
                // nothing happens. convertAmt "0" with convertGoldAmt "3" goes on to the server
                // check.
                if (Double.valueOf(convertAmt) < 0.01 && Double.valueOf(convertGoldAmt) < 1) {
                    return;
                }
                checkBeforeTransfer();
                break;
            case R.id.yuanziParts:
                startActivity(new Intent(activity, ChangeMallActivity.class));
                break;
            case R.id.transferBtn:
                // sumCapitalAmt is null until the trial calculation returns. Checking it first
                // leaves the keyboard up and skips validation until then.
                if (sumCapitalAmt == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(activity);
                if (!validateInput()) {
                    return;
                }
                checkBeforeTransfer(); //转让之前做检查
                break;
            default:
                break;
        }
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static AllChangeFragment newInstance() {
        AllChangeFragment fragment = new AllChangeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaches two watchers to the price field: the PriceTextWatcher, whose range is unset until
     * showReferencePrice, and an inline one that toggles transferBtn and updates the predicted
     * amount. It ends by building the agreement text, which needs secondaryView.
     */
    private void initAmountInput() {
        final EditText amountInput = (EditText) ViewFinder.findViewCached(getView(), R.id.transferPriceEdit);
        amountWatcher = new PriceTextWatcher(amountInput);
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Button transferBtn = (Button) ViewFinder.findViewCached(getView(), R.id.transferBtn);
                String transferAmt = amountInput.getText().toString();
                if (!TextUtils.isEmpty(transferAmt)) {
                    // The button is enabled only when the text starts with a digit, parses above
                    // zero and does not start with "0.00". For example, "0.01" enables it, "0.005"
                    // fails the prefix test and ".5" fails the first-character test.
                    if (StringFormats.isDigits(transferAmt.substring(0, 1)) && (Double.parseDouble(transferAmt) > 0)) {
                        if (transferAmt.startsWith("0.00")) {
                            transferBtn.setEnabled(false);
                        } else {
                            transferBtn.setEnabled(true);
                        }
                    } else {
                        transferBtn.setEnabled(false);
                    }
                } else {
                    transferBtn.setEnabled(false);
                }

                // The predicted amount is left alone until adviceCapitalAmt arrives. After that,
                // an empty field shows zero and a positive value is formatted with formatMoney.
                if (adviceCapitalAmt != null) {
                    double input = 0.0;
                    if (!TextUtils.isEmpty(transferAmt)) {
                        input = Double.parseDouble(transferAmt);
                    }
                    TextView predictTransferAmtText = (TextView) ViewFinder.findViewCached(getView(), R.id.predictTransferAmt);
                    if (input <= 0) {
                        predictTransferAmtText.setText("0元");
                    } else {
                        predictTransferAmtText.setText(StringUtils.formatMoney(input) + "元");
                    }
                }
            }
        });

        initAgreementText();
    }

    /**
     * SpanUtils is driven as begin, add spans, then finishSpannable. The span starts at index 7,
     * the length of the text before the bracketed title, and runs to the end, so only the title is
     * clickable and coloured.
     */
    private void initAgreementText() {
        TextView agreementText = (TextView) secondaryView.findViewById(R.id.agreement);
        SpanUtils.beginSpannable("我已阅读并知悉《项目转让协议》");
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View view) {
                openProtocol();
            }
        }, 7, SpanUtils.getTextLength());
        SpanUtils.setupLinkText(agreementText);
        SpanUtils.setForegroundColor(resources.getColor(R.color.normalRed), 7, SpanUtils.getTextLength());
        agreementText.setText(SpanUtils.finishSpannable());
    }

    /**
     * Runs after the trial calculation. It bounds the price input to 0 through sumCapitalAmt, sets
     * the hint, and colours the reference price from index 9, the length of the label before the
     * amount. Example: sumCapitalAmt "1500" caps input at 1500.0.
     */
    private void showReferencePrice() {
        if (sumCapitalAmt != null && adviceCapitalAmt != null) {
            amountWatcher.setMinimum(0.0);
            amountWatcher.setMaximum(Double.parseDouble(sumCapitalAmt));

            KeyboardUtils.setHintWithSize((EditText) ViewFinder.findViewCached(getView(), R.id.transferPriceEdit), "请输入价格", 15);

            TextView referencePrice = (TextView) ViewFinder.findViewCached(getView(), R.id.referencePrice);
            SpanUtils.beginSpannable("同类债权参考价格：" + StringUtils.formatMoneyText(adviceCapitalAmt));
            SpanUtils.setForegroundColor(resources.getColor(R.color.redLightText), 9, SpanUtils.getTextLength());
            referencePrice.setText(SpanUtils.finishSpannable());
        }
    }


    /*
     * 全部转让的信息
     */
    private void loadFunds() {
        // With no cached user this opens the login screen and sends no request, so both layouts
        // keep their inflated state.
        if (UserInfoCache.getInstance().getUserInfo()==null){
            startActivity(new Intent(activity,LoginActivity.class));
        }else {
            Map<String, String> params = new HashMap<>();
            JSONObject json = new JSONObject();
            try {
                json.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
                // The server expects one form field named params holding the JSON text. Every
                // request in this class except openProtocol's template fetch uses this shape.
                params.clear();
                params.put("params", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.addRequest(new ApiRequest(imageDir + "getFunds", params, new ApiErrorCallback() {

                @Override
                public void onSuccess(String body) {
                    DialogUtils.dismissLoadingDialog();
                    JSONObject json = ApiRequest.parseJsonObject(body);
                    if (json == null) {
                        return;
                    }
                    fundsInfo = AccountAssets.fromJson(json);

                    CheckBox checkBox = (CheckBox) ViewFinder.findViewCached(getView(),R.id.checkBoxProtocol);
                    TextView agreement = (TextView) ViewFinder.findViewCached(getView(),R.id.agreement);
                    Button transferBtn = (Button) ViewFinder.findViewCached(getView(),R.id.fakeBtnTransfer);
                    Button enterTiquan = (Button) ViewFinder.findViewCached(getView(),R.id.enterTiquan);
                    Button enterNoTiquan = (Button) ViewFinder.findViewCached(getView(),R.id.enterNoTiquan);
                    TextView cantTransferAmount = (TextView) ViewFinder.findViewCached(getView(),R.id.cantTransferAmount);
                    TextView transferTitle = (TextView) ViewFinder.findViewCached(getView(),R.id.transferTitle);
                    View secondView = ViewFinder.findViewCached(getView(),R.id.secondView);
                    View thirdView = ViewFinder.findViewCached(getView(),R.id.thirdView);
                    // Chooses between two layouts. With a package request, secondView shows the
                    // request status or the entry buttons; otherwise thirdView shows the protocol
                    // checkbox, agreement and fakeBtnTransfer. Status is matched with contains, so
                    // HANDLING is tested before FINISH, and any other value shows both entry
                    // buttons.
                    if (fundsInfo.hasPackageRequest()) {//有协议转让
                        transferTitle.setText("协议转让");
                        secondView.setVisibility(View.VISIBLE);
                        thirdView.setVisibility(View.GONE);
                        if (fundsInfo.getTransferRequestStatus().contains("HANDLING")) {
                            enterNoTiquan.setVisibility(View.GONE);
                            enterTiquan.setVisibility(View.GONE);
                            cantTransferAmount.setVisibility(View.VISIBLE);
                            cantTransferAmount.setText("请求正在处理，请耐心等待");
                        } else if (fundsInfo.getTransferRequestStatus().contains("FINISH")) {
                            enterNoTiquan.setVisibility(View.GONE);
                            enterTiquan.setVisibility(View.GONE);
                            cantTransferAmount.setVisibility(View.VISIBLE);
                            cantTransferAmount.setText("请求处理完成，您可以到提现页面进行提现");
                        } else {
                            enterNoTiquan.setVisibility(View.VISIBLE);
                            enterTiquan.setVisibility(View.VISIBLE);
                            cantTransferAmount.setVisibility(View.GONE);
                        }
                        // Hides the whole-transfer controls so only the request flow is offered in
                        // this layout.
                        checkBox.setVisibility(View.GONE);
                        agreement.setVisibility(View.GONE);
                        transferBtn.setVisibility(View.GONE);

                    } else {
                        transferTitle.setText("全部转让");
                        secondView.setVisibility(View.GONE);
                        thirdView.setVisibility(View.VISIBLE);
                        enterNoTiquan.setVisibility(View.GONE);
                        enterTiquan.setVisibility(View.GONE);
                        cantTransferAmount.setVisibility(View.GONE);

                        checkBox.setVisibility(View.VISIBLE);
                        agreement.setVisibility(View.VISIBLE);
                        transferBtn.setVisibility(View.VISIBLE);
                    }

                    // Replaces the listener lazyLoad set on the activity-level help icon.
                    // fundsInfo is non-null by this point, so this one reads it without a check.
                    ImageView allHelp = (ImageView) activity.findViewById(R.id.allTransPange);
                    allHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, PopActivity.class);
                            intent.putExtra("content", fundsInfo.getOriginCapitalDesc());
                            startActivity(intent);
                        }
                    });


                    String amountasset = fundsInfo.getOriginCapitalAmt() + "";
                    TextView allTV1 = (TextView) ViewFinder.findViewCached(getView(), R.id.amountTV);
                    TextView allTV2 = (TextView) thirdView.findViewById(R.id.amountTV);
                    SpanUtils.beginSpannable(StringUtils.formatMoneyText(amountasset));
                    // Negative amounts are shown by plain string concatenation, while zero and
                    // above go through formatMoney. The amount appears in both layouts, so the
                    // thirdView copy is looked up and set through thirdView directly.
                    if (fundsInfo.getOriginCapitalAmt() < 0) {
                        allTV1.setText(fundsInfo.getOriginCapitalAmt() + "");
                        allTV2.setText(fundsInfo.getOriginCapitalAmt() + "");
                    } else {
                        allTV1.setText(StringUtils.formatMoney(fundsInfo.getOriginCapitalAmt()));
                        allTV2.setText(StringUtils.formatMoney(fundsInfo.getOriginCapitalAmt()));
                    }


                    TextView zhenTV = (TextView) ViewFinder.findViewCached(getView(), R.id.zhenTV);
                    TextView ziTV = (TextView) ViewFinder.findViewCached(getView(), R.id.ziTV);
                    TextView yuanTV = (TextView) ViewFinder.findViewCached(getView(), R.id.yuanTV);
                    TextView zhenTV2 = (TextView) thirdView.findViewById(R.id.zhenTV);
                    TextView ziTV2 = (TextView) thirdView.findViewById(R.id.ziTV);
                    // The lookups through the root view get all three amounts, while the thirdView
                    // lookups get only the two debt amounts.
                    zhenTV.setText(StringUtils.formatMoney(fundsInfo.notBankruptcyDebtAmt));
                    ziTV.setText(StringUtils.formatMoney(fundsInfo.bankruptcyDebtAmt));
                    yuanTV.setText(StringUtils.formatMoney(fundsInfo.transferPriceAmt));
                    zhenTV2.setText(StringUtils.formatMoney(fundsInfo.notBankruptcyDebtAmt));
                    ziTV2.setText(StringUtils.formatMoney(fundsInfo.bankruptcyDebtAmt));
                }


                @Override
                public void onFinish() {
                    DialogUtils.dismissLoadingDialog();
                }


                @Override
                public void onStart() {
                    // Uses the cancelable loading dialog, unlike the default one shown by the
                    // other requests. Both onSuccess and onFinish dismiss it.
                    DialogUtils.showCancelableLoadingDialog(activity);
                }
            }), getPageName());
        }
    }

    /**
     * 转让试算
     */

    private void loadCapitalDetail() {
        // With no user only a toast appears and the trial fields stay null, so both transfer
        // buttons stay inert.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = cacheDir+"getTransPackageCapitalDetail";
        RequestManager.addRequest(new ApiRequest(url, params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String body) {
                JSONObject json = ApiRequest.parseJsonObject(body);
                if (json == null) {
                    return;
                }
                // Each value is stored as text. The convert fields feed the fakeBtnTransfer guard
                // and the other two feed the transfer checks; showReferencePrice then applies
                // sumCapitalAmt and adviceCapitalAmt to the input.
                sumCapitalAmt = json.optString("sumCapitalAmt");
                adviceCapitalAmt = json.optString("adviceCapitalAmt");
                convertAmt = json.optString("convertAmt");
                convertGoldAmt = json.optString("convertGoldAmt");
                showReferencePrice();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }


    /**
     * Requires a logged-in user. The fetch branch runs only when templateUrl is empty, and on
     * success it stores the returned url so later taps take the first branch.
     */
    private void openProtocol() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(templateUrl)) {
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("url", templateUrl);
            intent.putExtra("title", "项目转让协议");
            intent.putExtra("is_back_to_finish", true);
            startActivity(intent);
        } else {
            Map<String, String> params = new HashMap<>();
            JSONObject json = new JSONObject();
            try {
                json.put("protocolName", "DKD_CREDIT_TRANSFER");
                params.put("reqData", json.toString());
                params.put("serviceName", "PROTOCOL_TEMPLATE");
                params.put("merchantNo", "1100000000");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Unlike the other requests, this one posts reqData, serviceName and merchantNo
            // fields. A reply with an empty or missing url leaves templateUrl untouched and opens
            // nothing.
            RequestManager.addRequest(new ApiRequest(Urls.OPEN_BASE + "open-api/getProtocolTemplate", false, params, new ApiErrorCallback() {

                @Override
                public void onSuccess(String body) {
                    JSONObject json = ApiRequest.parseJsonObject(body);
                    if (json == null || TextUtils.isEmpty(json.optString("url"))) {
                        return;
                    }
                    templateUrl = json.optString("url");
                    PdfViewActivity.startWithTitle(activity, templateUrl, "项目转让协议");
                }

                @Override
                public void onStart() {
                    DialogUtils.showDefaultLoadingDialog(activity);
                }

                @Override
                public void onFinish() {
                    DialogUtils.dismissLoadingDialog();
                }
            }), getPageName());
        }
    }

    /**
     * Sends the token and sumCapitalAmt to the pre-transfer check and acts on checkStatus.
     * Repayment and bank-cancellation states only show a toast, an ongoing transfer opens a dialog
     * leading to the transfer list, SUCCESS opens the amount dialog, and any other value shows a
     * generic retry toast.
     */
    private void checkBeforeTransfer() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            json.put("transferCapitalAmt", sumCapitalAmt);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = cacheDir + "checkBeforePackageTransfer";
        RequestManager.addRequest(new ApiRequest(url, params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String body) {
                JSONObject json = ApiRequest.parseJsonObject(body);
                if (json == null) {
                    return;
                }

                checkStatus = json.optString("checkStatus");
                EditText transferPrice = (EditText) ViewFinder.findViewCached(getView(), R.id.transferPriceEdit);
                String transferPriceStr = transferPrice.getText().toString();
                // An empty price field becomes 0.0. The dialog receives both numbers as double
                // text, so sum "1000" shows as "1000.0" and an empty price as "0.0".
                double transferAmount = TextUtils.isEmpty(transferPriceStr) ? 0.0 : Double.parseDouble(transferPriceStr);
                double sum = Double.parseDouble(sumCapitalAmt);
                if (TextUtils.equals("REPAYING", checkStatus) ||
                        TextUtils.equals("REPAY_DATE", checkStatus)) {
                    ToastUtils.showToast("有项目正在回款，请稍后再试");
                } else if (TextUtils.equals("PACKAGE_TRANFERING", checkStatus) ||
                        TextUtils.equals("INVEST_TRANSFERING", checkStatus)) {
                    transferDialog = AccountDialogs.createTransferInProgressDialog(activity);
                    Button toTransferPage = (Button) ViewFinder.findView(transferDialog, R.id.ok_dialog);
                    toTransferPage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            transferDialog.dismiss();
                            AttornProjectActivity.start(activity, true, 20);
                        }
                    });
                } else if (TextUtils.equals("SUCCESS", checkStatus)) {
                    // Kept in a field because confirmTransfer reads the verification code from
                    // this dialog's input and dismisses the dialog once a code is entered.
                    successDialog = AccountDialogs.createTransferAmountDialog(activity, sum + "", transferAmount + "");
                    Button dialogTransfer = (Button) ViewFinder.findView(successDialog, R.id.btnConfirm);
                    dialogTransfer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // confirmTransfer reads the code field from successDialog and
                            // dismisses it once a code is entered.
                            confirmTransfer();
                        }
                    });
                    // Each tap sends a code request and disables the button for 60 seconds, and
                    // onFinish re-enables it. While disabled the button ignores taps, so a new
                    // request cannot be sent during the countdown.
                    Button fetchCode = (Button) ViewFinder.findView(successDialog, R.id.tv_fetch_code);
                    fetchCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendVerificationCode();

                            final Button textView = (Button) ViewFinder.findView(successDialog, R.id.tv_fetch_code);
                            textView.setEnabled(false);
                            CountDownTimer timer = new CountDownTimer(60 * 1000, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Ticks every 500 ms. Adding 1000 before the integer division
                                    // rounds the label up: 59500 ms shows 60s and 58999 ms shows
                                    // 59s.
                                    textView.setText(((millisUntilFinished + 1000) / 1000) + "s");
                                    textView.setTextColor(activity.getResources().getColor(R.color.lightGrayText));
                                }

                                @Override
                                public void onFinish() {
                                    textView.setText("发送");
                                    textView.setTextColor(activity.getResources().getColor(R.color.lightRed));
                                    textView.setEnabled(true);
                                }

                            };
                            timer.start();
                        }
                    });
                } else if (TextUtils.equals("PACKAGE_TRANSFEREND", checkStatus)) {
                    ToastUtils.showToast("银行正在处理取消中，请稍后再试");
                } else {
                    ToastUtils.showToast("请稍后再试");
                }


            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    /**
     * Posts the token with verifyType CREDIT_TRANSFER_PACKAGE and shows no loading dialog. It is
     * reached only from the SUCCESS dialog, after checkBeforeTransfer has checked for a user.
     */
    private void sendVerificationCode() {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            json.put("verifyType", "CREDIT_TRANSFER_PACKAGE");
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferConfirmVerificationCode", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String body) {
                ToastUtils.updateEmptyToastText("验证码已发送到您的手机！");
            }
        }), getPageName());
    }

    /**
     * Runs from the dialog's confirm button and needs successDialog set, which only the SUCCESS
     * branch does.
     */
    private void confirmTransfer() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        // Returns silently if the trial values are missing, leaving the dialog open.
        if (sumCapitalAmt == null || adviceCapitalAmt == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(activity);

        //校验

        EditText transferPrice = (EditText) ViewFinder.findViewCached(getView(), R.id.transferPriceEdit);
        EditText verifyCode = (EditText) ViewFinder.findView(successDialog, R.id.input_verification);
        // An empty code keeps the dialog open and shows a toast. Otherwise the dialog closes
        // before the request starts, and nothing in the callbacks reopens it.
        if (TextUtils.isEmpty(verifyCode.getText().toString().trim())) {
            ToastUtils.showToast("验证码不能为空！");
            return;
        }
        successDialog.dismiss();

        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            // realPrice is the user's trimmed text, while advisePrice and transferCapitalAmt are
            // the trial-calculation strings sent unchanged.
            json.put("realPrice", transferPrice.getText().toString().trim());
            json.put("advisePrice", adviceCapitalAmt);
            json.put("transferCapitalAmt", sumCapitalAmt);
            json.put("verifyCode", verifyCode.getText().toString().trim());
            json.put("type", "EXCHANGE");
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = cacheDir + "confirmPackageTransferNew";
        RequestManager.addRequest(new ApiRequest(url, params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String body) {
                JSONObject json = ApiRequest.parseJsonObject(body);
                if (json == null) {
                    return;
                }
                // Any parseable JSON reply counts as success and opens the completion screen.
                activity.startActivity(new Intent(activity, AttornCleanCompleteActivity.class));
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a missing advised price (no
     * toast), the protocol checkbox inside secondaryView, an empty field, a negative amount, then
     * an amount above sumCapitalAmt. Example: with sumCapitalAmt "500", input "600" gives the
     * upper-limit toast, while "500" passes because equality is allowed.
     */
    public boolean validateInput() {
        if (adviceCapitalAmt == null) {
            return false;
        }

        if (!((CheckBox) ViewFinder.findViewCached(secondaryView, R.id.checkBoxProtocol)).isChecked()) {
            ToastUtils.showToast("请勾选协议！");
            return false;
        }
        EditText transferPrice = (EditText) ViewFinder.findViewCached(getView(), R.id.transferPriceEdit);
        if (TextUtils.isEmpty(transferPrice.getText().toString().trim())) {
            ToastUtils.showToast("输入金额不能为空");
            return false;
        }
        String transferPriceStr = transferPrice.getText().toString();
        double transferAmount = TextUtils.isEmpty(transferPriceStr) ? 0.0 : Double.parseDouble(transferPriceStr);
        double sum = Double.parseDouble(sumCapitalAmt);
        if (Double.compare(transferAmount, 0) < 0) {
            ToastUtils.showToast("输入金额不能少于0");
            return false;
        } else if (Double.compare(transferAmount, sum) > 0) {
            ToastUtils.showToast("输入金额不能多于" + sumCapitalAmt + "元");
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and kept in the inherited rootView field.
        rootView = inflater.inflate(R.layout.all_trans_content, null);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Must come before initAmountInput, whose agreement setup reads secondaryView. The two
        // requests that follow run independently, so either callback may finish first.
        secondaryView = activity.findViewById(R.id.thirdView);
        initAmountInput();
        loadFunds();
        loadCapitalDetail();

        // Views are found through the activity, so they must already be in its hierarchy when
        // lazyLoad runs.
        activity.findViewById(R.id.yuanziParts).setOnClickListener(this);
        activity.findViewById(R.id.enterTiquan).setOnClickListener(this);
        activity.findViewById(R.id.enterNoTiquan).setOnClickListener(this);
        activity.findViewById(R.id.fakeBtnTransfer).setOnClickListener(this);
        activity.findViewById(R.id.transferBtn).setOnClickListener(this);
        ((TextView)ViewFinder.findView(getView(),R.id.projectRulesView)).setOnClickListener(this);
        // The help icon is registered twice, once found through the activity and once inside
        // secondaryView. Each listener opens PopActivity with the asset description only once
        // fundsInfo has loaded.
        ImageView secondHelp = (ImageView) activity.findViewById(R.id.allTransPange);
        View back = secondaryView.findViewById(R.id.allTransPange);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fundsInfo != null) {
                    Intent intent = new Intent(activity, PopActivity.class);
                    intent.putExtra("content", fundsInfo.getOriginCapitalDesc());
                    startActivity(intent);
                }

            }
        });
        secondHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fundsInfo != null) {
                    Intent intent = new Intent(activity, PopActivity.class);
                    intent.putExtra("content", fundsInfo.getOriginCapitalDesc());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
    }

}
