/*
 * Runs a two-step screen for transferring part of an investment. Step one takes a principal amount
 * and checks it against rules loaded from the server (minimum, step, one-time-only). Step two
 * takes a price bounded by server limits and confirms it with an SMS code. initViews reads the
 * intent extras, initAdapter installs the input watchers and loads the rules, next_btn runs
 * checkInputAmount and then loadTransferAmount, and transfer_btn runs validateInput and opens the
 * breakdown dialog whose confirm calls confirmTransfer. The shared state is the rule strings,
 * transferAmount, transferDealInfo, confirmDialog and the auto-scroll handler and task.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.PointsAdapter;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.TransferRecord;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.TransferAmount;
import com.teldalix.daokoudai.model.bean.account.TransferProduct;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.edittext.PriceTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目转让：先填写转让本金，再设置转让价格并确认转让
 */
public class AttornBuildActivity extends AppBaseActivity {


    /**
     * Created in initPriceInput and given its min and max in bindTransferInfo, so initPriceInput
     * must run before any getTransferAmt response is bound.
     */
    private PriceTextWatcher priceTextWatcher;//转让界面的Price的watcher

    /**
     * Default is replaced in initViews by the "param_transfer" extra. It is the upper bound in
     * checkInputAmount and loadTransferAmount, and the value filled in by all_left_tv and the
     * one-time-transfer cases.
     */
    private String maxTransferAmt = "3000";//可转让金额最大值
    /**
     * Overwritten from investRule by loadTransferRule. optString gives an empty string when the
     * key is absent, and checkInputAmount then returns false without any toast.
     */
    private String minTransferAmt = "100";//可转金额最小值
    /**
     * Step for valid principal amounts, counted from minTransferAmt. checkInputAmount replaces a
     * zero step with "100" and writes it back here.
     */
    private String transferStep = "100";//递增金额

    /**
     * Filled by the first successful getProtocolTemplate response, so later taps open the PDF
     * without another request.
     */
    private String protocolUrl;//协议地址

    /**
     * The breakdown dialog last built by transfer_btn. confirmTransfer reads code_et from it and
     * the resend button lives in it, so it must be the dialog the user is typing into.
     */
    private Dialog confirmDialog;

    /**
     * Set together with autoScrollTask by startAutoScroll. Both are cleared by releaseAutoScroll,
     * which back-to-step-one and onDestroy call.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollTask;
    /**
     * Sent as the only field of the getTransferRuleDetail request.
     */
    private String projectNo;//项目编号
    /**
     * loadTransferRule does nothing when this is empty. It is also sent with getTransferAmt and
     * confirmTransfer.
     */
    private String investTransId;
    /**
     * Null until getTransferAmt succeeds. The transfer_btn, con_5th, price preview, validateInput
     * and confirmTransfer paths all check for null before using it.
     */
    private TransferAmount transferAmount;
    /**
     * Deal summary for the confirm page, read only by bindTransferInfo and the "查看详情" span.
     */
    private TransferProduct transferDealInfo;

    //切换到第二步：隐藏本金输入，显示价格输入
    private void switchToConfirmPage() {
        // Step two shown: the input block is hidden, both step labels turn green, and view2
        // replaces view1. onBackPressed undoes each of these changes.
        ConstraintLayout inputLayout = ViewFinder.findViewCached(getContentView(), R.id.con_1st);
        ConstraintLayout confirmLayout = ViewFinder.findViewCached(getContentView(), R.id.con_2nd);
        TextView step1_tv = ViewFinder.findViewCached(getContentView(), R.id.step1_tv);
        TextView step2_tv = ViewFinder.findViewCached(getContentView(), R.id.step2_tv);
        View view1 = ViewFinder.findViewCached(getContentView(), R.id.view1);
        View view2 = ViewFinder.findViewCached(getContentView(), R.id.view2);
        inputLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        step1_tv.setTextColor(activity.getResources().getColor(R.color.colorWeChatGreen));
        step2_tv.setTextColor(activity.getResources().getColor(R.color.colorWeChatGreen));
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code confirmTransfer passes to AttornCompleteActivity.start. The
        // result code is forwarded to the caller and this screen closes.
        if (requestCode == 22) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        ConstraintLayout inputLayout = ViewFinder.findViewCached(getContentView(), R.id.con_1st);
        ConstraintLayout confirmLayout = ViewFinder.findViewCached(getContentView(), R.id.con_2nd);
        TextView step1_tv = ViewFinder.findViewCached(getContentView(), R.id.step1_tv);
        TextView step2_tv = ViewFinder.findViewCached(getContentView(), R.id.step2_tv);
        View view1 = ViewFinder.findViewCached(getContentView(), R.id.view1);
        View view2 = ViewFinder.findViewCached(getContentView(), R.id.view2);
        // The current step is judged only by whether con_2nd is visible. On step two, back
        // restores step one with a gray step-two label and stops the auto-scroll; on step one it
        // closes the screen.
        if (confirmLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
            step1_tv.setTextColor(activity.getResources().getColor(R.color.colorWeChatGreen));
            step2_tv.setTextColor(activity.getResources().getColor(R.color.colorTextGrayLight));
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            releaseAutoScroll();
        } else {
            finish();
        }
    }

    @Instrumented
    public void onClick(View v) {
        // Each click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.next_btn:
                // The local rule check runs first. The server request is made only when it passes,
                // and only a successful response moves the screen to step two.
                KeyboardUtils.hideKeyboard(activity);
                boolean b = checkInputAmount();
                if (!b) return;
                loadTransferAmount();
                break;
            case R.id.transfer_btn:
                //1.验证数据填写是否完整 2.显示转让明细 3.发送验证码并校验
                if (transferAmount == null) return;
                KeyboardUtils.hideKeyboard(activity);
                boolean flag = validateInput();
                if (!flag) return;
                EditText amountEditText = ViewFinder.findViewCached(getContentView(), R.id.price_et);
                // Price as typed. validateInput has already rejected an empty value, so the 0
                // fallback is not reached here.
                double parseDouble = TextUtils.isEmpty(amountEditText.getText().toString()) ? 0 :
                        Double.parseDouble(amountEditText.getText().toString());
                // Total claim is capital plus interest. For example, capital "1000" and interest
                // "15.5" give 1015.5, which is shown in the breakdown as totalAmt + "".
                double originalCapitalAmt = Double.parseDouble(transferAmount.getTransferCapitalAmt()) + Double.parseDouble(transferAmount
                        .getTransferInterestAmt());
                final double totalAmt = originalCapitalAmt;
                final String price = amountEditText.getText().toString();
                // Net amount the seller receives: price minus service fee. For example, a price of
                // 1000 with a fee of "5" gives 995.0.
                double jt = parseDouble - Double.parseDouble(transferAmount.getTransferServiceFeeAmt());
                // Low-price warning. With a price of 900 and a total of 1015.5 the ratio is about
                // 0.886. If reminderRatio is 0.9, the simple dialog appears first, and the
                // breakdown is built only after its confirm_btn is tapped.
                if ((parseDouble / totalAmt) <= transferAmount.getReminderRatio()) {//价格占比不高于该值时先弹出提示框
                    final Dialog dialog = AccountDialogs.createSimpleDialog(activity);
                    ViewFinder.findView(dialog, R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The warning dialog closes before the breakdown is built, so only one
                            // of the two is in use at a time.
                            dialog.dismiss();
                            confirmDialog = AccountDialogs.createAmountBreakdownDialog(activity, totalAmt + "",
                                    price, transferAmount.getTransferServiceFeeAmt(), jt + "");
                            ViewFinder.findView(confirmDialog, R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // Dismissed before confirmTransfer, which still reads code_et
                                    // from this same dialog object.
                                    confirmDialog.dismiss();
                                    confirmTransfer();
                                }
                            });
                            ViewFinder.findView(confirmDialog, R.id.reset_code_tv).setOnClickListener(new
                                                                                                              View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // The code request is sent at once. The button is then
                                    // disabled for 60 seconds and the countdown is refreshed every
                                    // 500 ms.
                                    sendVerificationCode();
                                    final Button button = ViewFinder.findView(confirmDialog, R.id.reset_code_tv);
                                    button.setEnabled(false);
                                    new CountDownTimer(60 * 1000, 500) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Adds a second before integer division so the label
                                            // rounds up. For example, 59600 ms gives 60600 / 1000
                                            // = "60s", and 400 ms gives "1s".
                                            button.setText((millisUntilFinished + 1000) / 1000 + "s");
                                            button.setTextColor(activity.getResources().getColor(R.color.colorTextGray3));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // At the end the label goes back to "发送", takes the
                                            // enabled color and accepts taps again.
                                            button.setText("发送");
                                            button.setTextColor(activity.getResources().getColor(R.color.colorCodeEnabled));
                                            button.setEnabled(true);
                                        }
                                    }.start();
                                }
                            });
                        }
                    });

                } else {
                    // Same breakdown dialog as the warning path, built directly when the price
                    // ratio is above reminderRatio.
                    confirmDialog = AccountDialogs.createAmountBreakdownDialog(activity, totalAmt + "",
                            price, transferAmount.getTransferServiceFeeAmt(), jt + "");
                    ViewFinder.findView(confirmDialog, R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            confirmDialog.dismiss();
                            confirmTransfer();
                        }
                    });
                    ViewFinder.findView(confirmDialog, R.id.reset_code_tv).setOnClickListener(new
                                                                                                      View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Same countdown as the warning path: request sent first, button
                            // locked for 60 seconds.
                            sendVerificationCode();
                            final Button button = ViewFinder.findView(confirmDialog, R.id.reset_code_tv);
                            button.setEnabled(false);
                            new CountDownTimer(60 * 1000, 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    button.setText((millisUntilFinished + 1000) / 1000 + "s");
                                    button.setTextColor(activity.getResources().getColor(R.color.colorTextGray3));
                                }

                                @Override
                                public void onFinish() {
                                    button.setText("发送");
                                    button.setTextColor(activity.getResources().getColor(R.color.colorCodeEnabled));
                                    button.setEnabled(true);
                                }
                            }.start();
                        }
                    });
                }
                break;
            case R.id.all_left_tv: //可转金额全部转让
                // Fills in the whole transferable principal. checkInputAmount accepts an input
                // equal to maxTransferAmt before any step or minimum check.
                EditText editText = ViewFinder.findViewCached(getContentView(), R.id.amount_et);
                editText.setText(maxTransferAmt);
                Button nextButton = ViewFinder.findViewCached(getContentView(), R.id.next_btn);
                // setText has already run the amount watcher; this enables next_btn again
                // regardless of what the watcher decided.
                nextButton.setEnabled(true);
                break;
            case R.id.con_5th://查看转让详情

                // The detail dialog shows capital, interest and their sum as a double string, for
                // example "1000", "15.5" and "1015.5".
                if (transferAmount == null) return;
                double tot = Double.parseDouble(transferAmount.getTransferCapitalAmt()) + Double.parseDouble
                        (transferAmount.getTransferInterestAmt());
                DialogFactory.show(AccountDialogs.createTransferDetailDialog(activity, transferAmount
                        .getTransferCapitalAmt(), transferAmount.getTransferInterestAmt
                        (), tot + ""));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The posted scroll task is removed before the activity is torn down, so it does not keep
        // re-posting itself.
        releaseAutoScroll();
        super.onDestroy();
    }

    /**
     * 请求转让金额
     */
    private void loadTransferAmount() {
        // Not logged in: a short toast is shown and nothing is sent. Any Toast instance takes the
        // VdsAgent.showToast branch.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.status_has_not_logged_in, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        EditText editText = ViewFinder.findViewCached(getContentView(), R.id.amount_et);
        String amount = editText.getText().toString().trim();
        // Checks emptiness and the upper bound again even though checkInputAmount ran just before.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.show("请填写转让本金");
            return;
        }
        double transfer = Double.parseDouble(amount);
        double maxTransfer = Double.parseDouble(maxTransferAmt);
        if (transfer > maxTransfer) {
            ToastUtils.show("应少于可转让金额");
            return;
        }
        // The request body is a JSON string stored under the single form key "params", carrying
        // the trade id, the trimmed principal and the user token.
        Map<String, String> map = new HashMap<>();
        JSONObject sub = new JSONObject();
        try {
            sub.put("investTransId", investTransId);
            sub.put("capitalAmt", editText.getText().toString().trim());
            sub.put("token", UserInfoCache.getInstance().getUser().getToken());
            map.put("params", sub.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onStart shows the loading dialog and onFinish dismisses it, so the dialog brackets the
        // whole request.
        RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferAmt",
                                                 map,
                                                 new ApiErrorCallback() {
                                                     @Override
                                                     public void onFinish() {
                                                         DialogUtils.dismissLoading();
                                                     }

                                                     @Override
                                                     public void onSuccess(String response) {
                                                         JSONObject jsonObject = ApiRequest.parseData(response);
                                                         // A response that ApiRequest.parseData cannot turn
                                                         // into an object leaves the screen on step one.
                                                         if (jsonObject == null) return;
                                                         transferAmount = TransferAmount.fromJson(jsonObject.optJSONObject
                                                                 ("transferAmtVO"));
                                                         // The agreement flag is read from the whole
                                                         // response, not from transferAmtVO. bindTransferInfo
                                                         // uses it to pre-check readed_cb.
                                                         transferAmount.setAcceptTransferAgreement(jsonObject);
                                                         transferDealInfo = TransferProduct.fromJson(jsonObject.optJSONObject
                                                                                                      ("transferDealInfo"));
                                                         // The page is switched before binding, so
                                                         // bindTransferInfo fills views that are already
                                                         // visible.
                                                         switchToConfirmPage();//切换到确认页面
                                                         bindTransferInfo();//绑定数据
                                                         TextView status = ViewFinder.findViewCached(getContentView(), R.id
                                                                                             .tv_3rd);
                                                         // Picks the heading for the recent-deals list. Any
                                                         // status other than the three known ones hides the
                                                         // heading.
                                                         String investStatus = jsonObject.optString("status");
                                                         if (TextUtils.equals(investStatus, "PAYBACK")) {
                                                             status.setText("非逾期债转近期成交情况");
                                                         } else if (TextUtils.equals(investStatus, "OVERDUE")) {
                                                             status.setText("逾期债转近期成交情况");
                                                         } else if (TextUtils.equals(investStatus, "GRACEPERIOD")) {
                                                             status.setText("宽限期债转近期成交情况");
                                                         } else {
                                                             status.setVisibility(View.GONE);
                                                         }
                                                         List<TransferRecord> transferRecords = TransferRecord
                                                                 .listFromTransferJson(jsonObject.optJSONArray
                                                                                               ("transferRecordList"));
                                                         // showRecords may hide this heading again when the
                                                         // list is empty.
                                                         showRecords(transferRecords);
                                                     }

                                                     @Override
                                                     public void onStart() {
                                                         DialogUtils.showLoading(activity);
                                                     }
                                                 }), getPageName());
    }


    /**
     * 查看项目转让协议
     */
    private void showProtocol() {
        // Same login guard as the other requests.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.status_has_not_logged_in, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        // A cached URL opens the PDF viewer directly with no network call.
        if (!TextUtils.isEmpty(protocolUrl)) {
            PdfViewActivity.startWithTitle(activity, protocolUrl, "项目转让协议");
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject sub = new JSONObject();
        try {
            // This request uses a different body layout from the others: the payload goes under
            // "reqData", and "serviceName" and "merchantNo" are sent as separate fixed keys.
            sub.put("protocolName", "DKD_CREDIT_TRANSFER");
            map.put("reqData", sub.toString());
            map.put("serviceName", "PROTOCOL_TEMPLATE");
            map.put("merchantNo", "1100000000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built on Urls.OPEN_BASE rather than cacheDir, and uses the ApiRequest constructor that
        // takes an extra boolean.
        RequestManager.addRequest(new ApiRequest(Urls.OPEN_BASE + "open-api/getProtocolTemplate",
                                                 false,
                                                 map,
                                                 new ApiErrorCallback() {
                                                     @Override
                                                     public void onFinish() {
                                                         DialogUtils.dismissLoading();
                                                     }

                                                     @Override
                                                     public void onSuccess(String response) {
                                                         JSONObject jsonObject = ApiRequest.parseData(response);
                                                         if (jsonObject == null) return;
                                                         // An empty "url" opens nothing and caches nothing,
                                                         // so the next tap asks again.
                                                         if (TextUtils.isEmpty(jsonObject.optString("url"))) return;
                                                         protocolUrl = jsonObject.optString("url");
                                                         PdfViewActivity.startWithTitle(activity, protocolUrl, "项目转让协议");
                                                     }

                                                     @Override
                                                     public void onStart() {
                                                         DialogUtils.showLoading(activity);
                                                     }
                                                 }), getPageName());
    }

    /**
     * 获取转让规则数据 - 最小金额和金额递增数
     */
    private void loadTransferRule() {
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.status_has_not_logged_in, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        // Without a trade id no rule request is made, and the "100" defaults for minimum and step
        // stay in force.
        if (TextUtils.isEmpty(investTransId)) return;
        Map<String, String> map = new HashMap<>();
        JSONObject sub = new JSONObject();
        try {
            sub.put("projectNo", projectNo);
            map.put("params", sub.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferRuleDetail",
                                                 map,
                                                 new ApiErrorCallback() {
                                                     @Override
                                                     public void onFinish() {
                                                         DialogUtils.dismissLoading();
                                                     }

                                                     @Override
                                                     public void onSuccess(String response) {
                                                         JSONObject jsonObject = ApiRequest.parseData(response);
                                                         if (jsonObject == null) return;
                                                         // Stays false when investRule is absent, so only the
                                                         // max-versus-min check below can force a full
                                                         // transfer.
                                                         boolean saleOnce = false;//需一次性全部转让

                                                         if (jsonObject.optJSONObject("investRule") != null) {
                                                             minTransferAmt = jsonObject.optJSONObject("investRule")
                                                                                        .optString("minTransferAmt");
                                                             transferStep = jsonObject.optJSONObject("investRule")
                                                                                      .optString("transferAmtStep");
                                                             saleOnce = jsonObject.optJSONObject("investRule")
                                                                                  .optBoolean("saleOnce");
                                                         }
                                                         // The hint is set only when both values are present.
                                                         // For example, "100" and "100" give "100元起，100元递增"
                                                         // at text size 15.
                                                         if (!TextUtils.isEmpty(minTransferAmt) && !TextUtils
                                                                 .isEmpty(transferStep)) {
                                                             EditText amountEditText = ViewFinder.findViewCached
                                                                     (getContentView(), R.id
                                                                             .amount_et);
                                                             String spanText = minTransferAmt + "元起，" +
                                                                     transferStep + "元递增";
                                                             KeyboardUtils.setHintWithSize(amountEditText, spanText, 15);
                                                         }
                                                         // One-time transfer: the field is filled with the
                                                         // full amount and locked. setText runs the amount
                                                         // watcher, which hides input_hint_tv for a valid
                                                         // value, so the hint is made visible only after it.
                                                         if (saleOnce) {//只有都转 所以不允许修改输入 默认填写maxtransfer
                                                             EditText amountEditText = ViewFinder.findViewCached
                                                                     (getContentView(), R.id
                                                                             .amount_et);
                                                             amountEditText.setText(maxTransferAmt);
                                                             amountEditText.setEnabled(false);
                                                             TextView hintTv = ViewFinder.findViewCached
                                                                     (getContentView(), R.id.input_hint_tv);
                                                             hintTv.setVisibility(View.VISIBLE);
                                                             hintTv.setText("需一次全部转让");
                                                         } else if (!TextUtils.isEmpty(minTransferAmt) && Double
                                                                 .parseDouble(maxTransferAmt) <= Double.parseDouble
                                                                 (minTransferAmt)) {//最大金额比最小金额小也只有都转 所以不允许修改输入 默认填写maxtransfer
                                                             EditText amountEditText = ViewFinder.findViewCached
                                                                     (getContentView(), R.id
                                                                             .amount_et);
                                                             amountEditText.setText(maxTransferAmt);
                                                             amountEditText.setEnabled(false);
                                                             TextView hintTv = ViewFinder.findViewCached
                                                                     (getContentView(), R.id.input_hint_tv);
                                                             hintTv.setVisibility(View.VISIBLE);
                                                             hintTv.setText("可转让本金小于等于" + minTransferAmt + "，需一次性全部转让");
                                                         }
                                                     }

                                                     @Override
                                                     public void onStart() {
                                                         DialogUtils.showLoading(activity);
                                                     }
                                                 }), getPageName());
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Has no login guard and no loading dialog. Only success is handled, with a toast; it is
        // reached only from the breakdown dialog.
        Map<String, String> map = new HashMap<>();
        JSONObject sub = new JSONObject();
        try {
            sub.put("token", UserInfoCache.getInstance().getUser().getToken());
            sub.put("verifyType", "CREDIT_TRANSFER");
            map.put("params", sub.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferConfirmVerificationCode",
                                                 map,
                                                 new ApiErrorCallback() {
                                                     @Override
                                                     public void onSuccess(String response) {
                                                         ToastUtils.showSuccess("验证码已发送到您的手机！");
                                                     }
                                                 }), getPageName());
    }

    /**
     * 点击确认转让
     */
    private void confirmTransfer() {
        // Same login guard as the other requests.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.status_has_not_logged_in, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        if (transferAmount == null) return;
        EditText priceEditText = ViewFinder.findViewCached(getContentView(), R.id.price_et);
        // The code field is looked up in confirmDialog, not in the content view.
        EditText codeEditText = ViewFinder.findView(confirmDialog, R.id.code_et);
        // An empty code stops the request here, and the user can tap confirm again after typing
        // one.
        if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
            ToastUtils.show("验证码不能为空！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject sub = new JSONObject();
        try {
            sub.put("token", UserInfoCache.getInstance().getUser().getToken());
            sub.put("investTransId", investTransId);
            // The price is sent as typed. Fee, capital and interest are sent exactly as the server
            // returned them in transferAmount.
            sub.put("transferPrice", priceEditText.getText().toString().trim());
            sub.put("transferServiceFeeAmt", transferAmount.getTransferServiceFeeAmt());
            sub.put("transferCapitalAmt", transferAmount.getTransferCapitalAmt());
            sub.put("transferInterestAmt", transferAmount.getTransferInterestAmt());
            // A new random UUID is generated on each call, so every confirm tap sends a different
            // identifier.
            sub.put("uuid", java.util.UUID.randomUUID().toString());
            sub.put("verifyCode", codeEditText.getText().toString().trim());
            map.put("params", sub.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "confirmTransfer",
                                                 map,
                                                 new ApiErrorCallback() {
                                                     @Override
                                                     public void onFinish() {
                                                         DialogUtils.dismissLoading();
                                                     }

                                                     @Override
                                                     public void onSuccess(String response) {
                                                         JSONObject jsonObject = ApiRequest.parseData(response);
                                                         if (jsonObject == null) return;
                                                         String transferProjectNo = jsonObject.optString
                                                                 ("transferProjectNo");
                                                         // The boolean tells AttornCompleteActivity whether a
                                                         // transfer project number came back. Request code 22
                                                         // ties the result back to onActivityResult.
                                                         AttornCompleteActivity.start(activity,
                                                                                      !TextUtils.isEmpty(transferProjectNo),
                                                                                      22);
                                                     }

                                                     @Override
                                                     public void onStart() {
                                                         DialogUtils.showLoading(activity);
                                                     }
                                                 }), getPageName());
    }

    /**
     * 金额输入框
     */
    private void initAmountInput() {

        TextView maxAmountTv = ViewFinder.findViewCached(getContentView(), R.id.remainder_tv);
        // "可转让本金：" is 6 characters, so the color runs from index 6 to length - 1 and covers the
        // amount but not the trailing "元".
        SpanUtils.create("可转让本金：" + StringUtils.formatAmount(maxTransferAmt) + "元");
        SpanUtils.setForegroundColor(resources.getColor(R.color.colorText3), 6, SpanUtils.length() - 1);
        maxAmountTv.setText(SpanUtils.build());


        final EditText amountEditText = ViewFinder.findViewCached(getContentView(), R.id.amount_et);
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimals. For "12.345" the dot is at 2 and 6 - 1 - 2 = 3 > 2,
                // so the text becomes "12.34". setText re-enters this watcher with the shorter
                // text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                                     s.toString().indexOf(".") + 3);
                        amountEditText.setText(s);
                        amountEditText.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed string, so this fires only when the field is
                // exactly ".". It becomes "0." with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountEditText.setText(s);
                    amountEditText.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                Button nextButton = ViewFinder.findViewCached(getContentView(), R.id.next_btn);
                TextView errorHintTv = ViewFinder.findViewCached(getContentView(), R.id.input_hint_tv);

                // next_btn is enabled only when the first character is a digit, the value is above
                // 0 and it does not start with "0.00". For example, "-5" and "0" disable it and
                // "5." enables it. input_hint_tv is shown whenever the button is disabled.
                String str = amountEditText.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    String sss = str.substring(0, 1);
                    if (StringFormats.isDigits(sss) && Double.parseDouble(str) > 0) {
                        if (str.startsWith("0.00")) {
                            nextButton.setEnabled(false);
                            errorHintTv.setVisibility(View.VISIBLE);
                        } else {
                            nextButton.setEnabled(true);
                            errorHintTv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        nextButton.setEnabled(false);
                        errorHintTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    nextButton.setEnabled(false);
                    errorHintTv.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * 转让价格输入框
     */
    private void initPriceInput() {
        EditText priceEditText = ViewFinder.findViewCached(getContentView(), R.id.price_et);
        // Two watchers are attached. The PriceTextWatcher is registered first and gets its bounds
        // later in bindTransferInfo; the anonymous one drives the button and the previews.
        priceTextWatcher = new PriceTextWatcher(priceEditText);
        priceEditText.addTextChangedListener(priceTextWatcher);
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Button confirmButton = ViewFinder.findViewCached(getContentView(), R.id.transfer_btn);
                // Same enabling rule as the principal field, applied to transfer_btn, with no hint
                // view.
                String str = priceEditText.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    String sss = str.substring(0, 1);
                    if (StringFormats.isDigits(sss) && Double.parseDouble(str) > 0) {
                        if (str.startsWith("0.00")) {
                            confirmButton.setEnabled(false);
                        } else {
                            confirmButton.setEnabled(true);
                        }
                    } else {
                        confirmButton.setEnabled(false);
                    }
                } else {
                    confirmButton.setEnabled(false);
                }

                // Previews are updated only after getTransferAmt has filled transferAmount.
                if (transferAmount != null) {
                    double price = TextUtils.isEmpty(str) ? 0 : Double.parseDouble(str);
                    double minPrice = Double.parseDouble(transferAmount.getMinTransferPrice());
                    double maxPrice = Double.parseDouble(transferAmount.getMaxTransferPrice());
                    double transferCapitalAmt = Double.parseDouble(transferAmount.getTransferCapitalAmt());

                    TextView shouldGetTextView = ViewFinder.findViewCached(getContentView(), R.id.transferprice_tv);
                    // The net amount is shown only inside the inclusive price range. For example,
                    // with min 900, max 1100 and fee 5, a price of 1000 shows 995 formatted plus
                    // "元", while 1200 shows "0元".
                    if (Double.compare(price, minPrice) < 0) {
                        shouldGetTextView.setText("0元");
                    } else if (Double.compare(price, maxPrice) > 0) {
                        shouldGetTextView.setText("0元");
                    } else {
                        shouldGetTextView.setText(StringUtils.formatMoney(price - Double
                                .parseDouble(transferAmount.getTransferServiceFeeAmt
                                        ())) + "元");
                    }

                    TextView rateTv = ViewFinder.findViewCached(getContentView(), R.id.rate_tv);
                    // Price per 100 of capital. For example, a price of 980 on capital 1000
                    // divides 98000 by 1000 at scale 2, then appends "/100" and strikes through
                    // its last three characters.
                    if (price == 0) {
                        rateTv.setText("0");
                    } else {
                        double rate = price * 100;
                        SpanUtils.create(DecimalUtils.divideDoubleString(rate, transferCapitalAmt, 2) + "/100");
                        SpanUtils.setSpan(new StrikethroughSpan(), SpanUtils.length() - 3, SpanUtils.length());
                        rateTv.setText(SpanUtils.build());
                    }

                }
            }
        });
        // The agreement link is set up together with the price field.
        initProtocolAgreement();
    }

    /**
     * 项目转让协议
     */
    private void initProtocolAgreement() {
        TextView agreementTextView = ViewFinder.findViewCached(getContentView(), R.id.tv_5th);
        // "我已阅读并知悉" is 7 characters, so both the click span and the link color start at index 7
        // and cover "《项目转让协议》".
        String agreement = "我已阅读并知悉《项目转让协议》";
        SpanUtils.create(agreement);
        SpanUtils.setSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                showProtocol();
            }
        }, 7, SpanUtils.length());
        SpanUtils.setClickable(agreementTextView);
        SpanUtils.setForegroundColor(resources.getColor(R.color.colorLinkBlue), 7, SpanUtils.length());
        agreementTextView.setText(SpanUtils.build());
    }


    /**
     * 绑定转让金额数据
     */
    private void bindTransferInfo() {
        // Nothing is bound unless both parts of the getTransferAmt response were parsed.
        if (transferAmount == null || transferDealInfo == null) return;
        final CheckBox checkBox = ViewFinder.findViewCached(getContentView(), R.id.readed_cb);
        checkBox.setChecked(transferAmount.isAcceptTransferAgreement());
        // Gives the price watcher the same inclusive bounds that validateInput and the preview
        // use.
        priceTextWatcher.setMin(Double.parseDouble(transferAmount.getMinTransferPrice()));
        priceTextWatcher.setMax(Double.parseDouble(transferAmount.getMaxTransferPrice()));
        String spanText = "请输入价格";
        KeyboardUtils.setHintWithSize((EditText) ViewFinder.findViewCached(getContentView(),
                                                                           R.id.price_et),
                                      spanText, 15);
        TextView totalMoneyTv = ViewFinder.findViewCached(getContentView(), R.id.total_tv);
        // "转让金额：" is 5 characters, so the color from index 5 covers the summed amount and the "元".
        String totalMoney = "转让金额：" + StringUtils.formatMoney(Double.parseDouble(transferAmount.getTransferCapitalAmt()) + Double
                .parseDouble(transferAmount.getTransferInterestAmt())) + "元";
        SpanUtils.create(totalMoney);
        SpanUtils.setForegroundColor(resources.getColor(R.color.colorText3), 5, SpanUtils.length());
        totalMoneyTv.setText(SpanUtils.build());
        TextView rangeTv = ViewFinder.findViewCached(getContentView(), R.id.range_hint_tv);
        rangeTv.setText("输入金额不能少于" + StringUtils.formatPrice(transferAmount.getMinTransferPrice()) + "元，不能多于" + StringUtils.formatPrice
                (transferAmount.getMaxTransferPrice()) + "元");// 最小值，最大值
        TextView feeTv = ViewFinder.findViewCached(getContentView(), R.id.serviceprice_tv);//服务费用
        feeTv.setText(transferAmount.getTransferServiceFeeAmt() + "元");
        TextView tab5TextView = ViewFinder.findViewCached(getContentView(), R.id.tv_4th);
        // With no deal name the summary line is hidden and the rest of the binding is skipped.
        if (TextUtils.isEmpty(transferDealInfo.getName())) {
            tab5TextView.setVisibility(View.GONE);
            return;
        }
        String borrowTitle = transferDealInfo.getName();
        String percent = transferDealInfo.getPriceType();
        String transfer = transferDealInfo.getPriceRate();
        // Let L be the title length and P the length of percent. "在" sits at L and percent spans
        // [L+1, L+1+P). The first strikethrough covers the three characters right after the first
        // "/" in percent, and the second covers the last three characters of percent.
        int index = percent.indexOf("/");
        String dealSummary = borrowTitle + "在" + percent + "之间，成交量最大，有" + transfer +
                "的债权成交。查看详情";
        SpanUtils.create(dealSummary);
        SpanUtils.setSpan(new StrikethroughSpan(), borrowTitle.length() + 2 + index, borrowTitle.length() +
                5 + index);
        SpanUtils.setSpan(new StrikethroughSpan(), borrowTitle.length() + percent.length() - 2, borrowTitle.length()
                + 1 + percent.length());
        SpanUtils.setForegroundColor(resources.getColor(R.color.colorOrange5), borrowTitle.length() + 1, borrowTitle.length() + 1 +
                percent
                        .length());
        // "之间，成交量最大，有" is 10 characters, so transfer starts at L+1+P+10 = L+11+P, and the orange
        // span covers exactly its length.
        SpanUtils.setForegroundColor(resources.getColor(R.color.colorOrange5), borrowTitle.length() + 11 + percent.length(),
                    borrowTitle.length
                            () + 11 +
                            percent
                                    .length()
                            +
                            transfer
                                    .length());

        // The last four characters, "查看详情", become a link that opens AttornOtherActivity for the
        // deal's enterprise id.
        SpanUtils.setSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                AttornOtherActivity.start(activity, transferDealInfo.getEnterpriseId());
            }
        }, SpanUtils.length() - 4, SpanUtils.length());
        SpanUtils.setForegroundColor(resources.getColor(R.color.colorText3), SpanUtils.length() - 4, SpanUtils.length());
        SpanUtils.setClickable(tab5TextView);
        tab5TextView.setText(SpanUtils.build());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attorn_build);

        // Extras: "param_pn" is the project number, "param_id" is the trade id, and
        // "param_transfer" replaces the default maximum principal.
        projectNo = getIntent().getStringExtra("param_pn");
        investTransId = getIntent().getStringExtra("param_id");
        maxTransferAmt = getIntent().getStringExtra("param_transfer");
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The watchers are installed before the rules load. loadTransferRule's one-time setText
        // depends on the amount watcher, and bindTransferInfo depends on priceTextWatcher.
        initAmountInput();
        initPriceInput();
        loadTransferRule();
    }

    public void releaseAutoScroll() {
        // Removes any pending scroll step and then drops both references, so a later
        // startAutoScroll builds a new handler and task.
        if (autoScrollHandler != null && autoScrollTask != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
        autoScrollHandler = null;
        autoScrollTask = null;
    }

    /**
     * 检测金额输入的是否符合规则
     */
    public boolean checkInputAmount() {
        // Empty rule strings fail silently, with no toast.
        if (TextUtils.isEmpty(transferStep) || TextUtils.isEmpty(minTransferAmt)) {
            return false;
        }
        EditText editText = ViewFinder.findViewCached(getContentView(), R.id.amount_et);
        String input = editText.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show("请输入金额");
            return false;
        }
        double transInput = Double.parseDouble(input);//转让多少金额
        double increaseStep = Double.parseDouble(transferStep);//递增单元
        // A zero step or minimum is replaced by 100 and written back, which also changes the text
        // of later toasts.
        if (increaseStep == 0.0) {
            transferStep = "100";
            increaseStep = 100;
        }
        double transMax = Double.parseDouble(maxTransferAmt);//可转让的总金额
        double transMin = Double.parseDouble(minTransferAmt);//最小单元
        if (transMin == 0.0) {
            minTransferAmt = "100";
            transMin = 100;
        }

        // Transferring everything is always accepted, even when the amount is not on the step
        // grid.
        if (transInput == transMax) {//转让全部的剩余本金
            return true;
        }
        // When max does not exceed min, only the exact full amount passes. For example, max 80
        // accepts only 80.
        if (transMax <= transMin) {
            if (Double.compare(transInput, transMax) != 0) {
                Toast toast = Toast.makeText(this, "请全部转让", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return false;
            } else {
                return true;
            }

        }
        if (transInput < transMin) {//不能小于最小单元
            Toast toast = Toast.makeText(this,
                           "转让金额应大于最低转让金额（" + transMin + "元）",
                           Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return false;
        }
        if (transInput > transMax) {//大于最大可转让金额
            Toast toast = Toast.makeText(this,
                           "转让金额应小于可转让金额",
                           Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return false;
        }
        // The check works in cents from the minimum. With min 100 and step 100, an input of 350
        // gives 25000 % 10000 = 5000 and is rejected, while 300 gives 20000 % 10000 = 0 and
        // passes.
        if ((int) (transInput * 100 - transMin * 100) % (int) (increaseStep * 100) != 0) {//转让金额递增要满足条件
            Toast toast = Toast.makeText(this,
                           "请输入" + transferStep + "的整数倍",
                           Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return false;
        }
        // Stops a leftover smaller than the minimum. For example, with max 3050, min 100 and an
        // input of 3000, the remainder is 50, which is below 100, so the input is rejected.
        double remainder = transMax - transInput;
        if (remainder > 0 && remainder < transMin) {//转让收回本金后 剩余金额不能小于最小转让金额
            Toast toast = Toast.makeText(this,
                           "剩余可转让金额不能小于" + minTransferAmt,
                           Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return false;
        }
        return true;
    }

    /**
     * 验证转让价格是否填写完整且在允许范围内
     */
    public boolean validateInput() {
        if (transferAmount == null) return false;
        CheckBox checkBox = ViewFinder.findViewCached(getContentView(), R.id.readed_cb);
        // The agreement box must be checked before any price check.
        if (!checkBox.isChecked()) {
            ToastUtils.show("请勾选协议！");
            return false;
        }
        EditText amountEditText = ViewFinder.findViewCached(getContentView(), R.id.price_et);
        if (TextUtils.isEmpty(amountEditText.getText().toString().trim())) {
            ToastUtils.show("输入金额不能为空");
            return false;
        }
        double myTransMoney = TextUtils.isEmpty(amountEditText.getText().toString())
                              ? 0 : Double.parseDouble(amountEditText.getText()
                                                               .toString());
        double minMoney = Double.parseDouble(transferAmount.getMinTransferPrice());
        double maxMoney = Double.parseDouble(transferAmount.getMaxTransferPrice());
        // Both bounds are inclusive. With min 900 and max 1100, both 900 and 1100 pass, while
        // 899.99 fails.
        if (Double.compare(myTransMoney, minMoney) < 0) {
            ToastUtils.show("输入金额不能少于" + transferAmount.getMinTransferPrice());
            return false;
        }
        if (Double.compare(myTransMoney, maxMoney) > 0) {
            ToastUtils.show("输入金额不能多于" + transferAmount.getMaxTransferPrice());
            return false;
        }
        return true;
    }

    /**
     * 展示近期成交记录，超过3条时开启自动滑动
     */
    private void showRecords(List<TransferRecord> records) {
        TextView tabTextView = ViewFinder.findViewCached(getContentView(), R.id.tv_3rd);
        ConstraintLayout constraintLayout6th = ViewFinder.findViewCached(getContentView(), R.id.con_6th);
        // With no records, both the heading and the list block are hidden.
        if (records == null || records.size() == 0) {
            tabTextView.setVisibility(View.GONE);
            constraintLayout6th.setVisibility(View.GONE);
            return;
        }

        List itemViews = new ArrayList<>();
        // Each record gets its own PointsAdapter, which is passed to the list as an item.
        for (TransferRecord record : records) {
            PointsAdapter pointsAdapter = new PointsAdapter(record);
            itemViews.add(pointsAdapter);
        }

        SimpleRecyclerView recyclerView = ViewFinder.findViewCached(getContentView(), R.id.recyclerview);
        // Only lists with more than three records loop and auto-scroll, starting from position 0.
        // Shorter lists are shown still.
        if (records.size() > 3) {
            recyclerView.setLoopMode(1);
            recyclerView.setItems(itemViews);
            startAutoScroll(recyclerView, records.size(), 0);
        } else {
            recyclerView.setItems(itemViews);
        }
    }

    /**
     * 控制RecyclerView自动滑动 刷新机制 变换自动滑动的Handler
     */
    public void startAutoScroll(final RecyclerView recyclerView, int itemCount, int startIndex) {

        // A single item or none is not scrolled. Any earlier task is removed first, so only one
        // scroll loop runs at a time.
        if (itemCount <= 1) return;
        recyclerView.scrollToPosition(startIndex);
        if (autoScrollHandler != null && autoScrollTask != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
        autoScrollHandler = new Handler(Looper.getMainLooper());
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // Moves 2 px on each axis and re-posts itself every 16 ms, about 62 steps or 125
                // px a second, until releaseAutoScroll removes it.
                recyclerView.scrollBy(2, 2);
                autoScrollHandler.postDelayed(this, 16);
            }
        };
        autoScrollHandler.postDelayed(autoScrollTask, 16);
    }
}
