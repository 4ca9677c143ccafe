/*
 * Confirms a cart checkout where part of the price can be covered by the user's debts and the rest
 * is paid in cash. initPreferences reads the cart id, then initEvents binds views, builds the debt
 * list and requests the settlement, whose response fills settlement, debtItems and debtTotal.
 * Ticking debts moves amounts between each debt's remainingAmt and usedDebtAmount, capped at
 * settlement.remainAmt, and refreshes the shown debt and pay amounts. Submit checks the agreement,
 * coverage and address, then shows a timed notice dialog and then the payment dialog, whose
 * listeners call back sendVerificationCode and submitOrder; submitOrder either starts WeChat pay
 * or, when no cash is due, opens CaseResultActivity.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.InvestListAdapter;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.account.SettlementInfo;
import com.teldalix.daokoudai.view.activity.common.AddressActivity;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.widget.dialog.CommonDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换购确认
 */
public class CaseConfirmActivity extends AppBaseActivity implements View.OnClickListener {
    private BaseRecyclerView recyclerView;
    private TextView addressView;
    /**
     * Null until the settlement response arrives, so every click path that needs it returns early
     * while it is null; package-visible because PaymentConfirmDialogFactory reads it.
     */
    SettlementInfo settlement;
    private TextView receiverNameView;
    private TextView receiverMobileView;
    /**
     * The same list object is handed to debtAdapter in initDebtList and is only mutated in place
     * followed by notifyDataSetChanged, so replacing it would detach it from the adapter.
     */
    private ArrayList<SettlementInfo.Debt> debtItems;
    private InvestListAdapter debtAdapter;
    /**
     * Sum of the debt amounts applied to this order; the toggle handlers keep it between 0 and
     * settlement.remainAmt, and the payment dialog and submitOrder read it.
     */
    double usedDebtAmount;
    /**
     * Sum of every debt's remainingAmt as loaded, before any debt is ticked; the submit checks
     * compare against it.
     */
    private double debtTotal;
    private TextView debtAmountView;
    private TextView payAmountView;
    private String cartId;
    /**
     * Set by PaymentConfirmDialogFactory.createDialog and null until the payment dialog is built;
     * submitOrder reads the code from it.
     */
    EditText verificationCodeEdit;
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_case_confirm);
    }

    @Override
    protected void initEvents() {
        addressView = ViewFinder.find(getContentView(), R.id.address);
        receiverNameView = ViewFinder.find(getContentView(), R.id.receiver_name);
        receiverMobileView = ViewFinder.find(getContentView(), R.id.receiver_mobile);
        debtAmountView = ViewFinder.find(getContentView(), R.id.debt_amount);
        payAmountView = ViewFinder.find(getContentView(), R.id.pay_amount);
        initDebtList();
        loadSettlement();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        Intent intent = getIntent();
        // The cart id is sent in both the settlement and the order request.
        cartId = intent.getStringExtra("cartId");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.title_bar_back:
                // The title-bar back reports RESULT_OK, the same as onBackPressed.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.address_container:
                if (settlement == null) {
                    return;
                }
                intent = new Intent(activity, AddressActivity.class);
                intent.putExtra("name", settlement.addressName);
                intent.putExtra("mobile", settlement.mobile);
                intent.putExtra("addressdetail", settlement.address);
                // Request code 100 is the one onActivityResult accepts for the picked address.
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_submit:
                if (settlement == null) {
                    return;
                }
                CheckBox checkBox = ViewFinder.find(getContentView(), R.id.agreement_check_box);
                if (!checkBox.isChecked()) {
                    ToastUtils.show("请先勾选协议");
                    return;
                }
                // Two coverage rules: if the debts cannot cover remainAmt, all of them must be
                // fully used; otherwise the used amount must reach remainAmt. With remainAmt 500
                // and debtTotal 300, usedDebtAmount must reach 300; with remainAmt 200 and
                // debtTotal 300, it must reach 200. The 0.001 margin absorbs double rounding.
                if (settlement.remainAmt > debtTotal && debtTotal - usedDebtAmount >= 0.001) {
                    ToastUtils.show("换购本金还不够，请勾选债权");
                    return;
                }
                if (settlement.remainAmt <= debtTotal && settlement.remainAmt - usedDebtAmount >= 0.001) {
                    ToastUtils.show("换购本金还不够，请勾选债权");
                    return;
                }
                // Online courses need no delivery address, so only other orders require all three
                // receiver fields.
                if (!settlement.onlineCourseFlag && (TextUtils.isEmpty(addressView.getText())
                        || TextUtils.isEmpty(receiverNameView.getText())
                        || TextUtils.isEmpty(receiverMobileView.getText()))) {
                    ToastUtils.show("请输入收货地址");
                } else {
                    // Passing every check leads to the timed notice dialog and, from there, the
                    // payment dialog.
                    showAgreementDialog();
                }
                break;
            case R.id.agreement_title_edit:
                // Opens the agreement PDF only once the settlement has supplied a URL.
                if (settlement != null && !TextUtils.isEmpty(settlement.agreementUrl)) {
                    PdfViewActivity.startWithTitle(activity, settlement.agreementUrl, "以物偿债协议");
                }
                break;
        }
    }

    /**
     * Uses request code 20; the caller receives RESULT_OK when the user leaves by the back paths.
     */
    public static void start(Activity context, String cartId) {
        Intent intent = new Intent(context, CaseConfirmActivity.class);
        intent.putExtra("cartId", cartId);
        context.startActivityForResult(intent, 20);
    }

    /**
     * Expects settlement to be the same object as data, which loadSettlement ensures by assigning
     * it before this call; the onlineCourseFlag test reads the field, the rest reads data.
     */
    private void bindSettlement(SettlementInfo data) {
        final TextView itemSumPrice = ViewFinder.find(getContentView(), R.id.item_sum_price);
        final TextView cashTipView = ViewFinder.find(getContentView(), R.id.cash_tip);
        final Group addressGroup = ViewFinder.find(getContentView(),R.id.address_group);
        TextView agreementTitle = ViewFinder.find(getContentView(), R.id.agreement_title_edit);
        agreementTitle.setText("《" + data.agreementName + "》");
        if (data.cashAmt > 0) {
            cashTipView.setVisibility(View.VISIBLE);
            cashTipView.setText("此笔订单，需至少支付现金￥" + StringUtils.formatMoney(data.cashAmt));
        } else {
            cashTipView.setVisibility(View.GONE);
        }
        if(settlement.onlineCourseFlag){
            addressGroup.setVisibility(View.GONE);
        }else{
            addressGroup.setVisibility(View.VISIBLE);
        }
        // The item total is remainAmt plus cashAmt, so 500 and 50 show as ￥550.
        itemSumPrice.setText("￥" + StringUtils.formatMoney(data.remainAmt + data.cashAmt));
        // The stored address is shown only when address, name and mobile are all present;
        // otherwise a hint in the hint colour replaces it and name and mobile are hidden, which
        // onActivityResult reverses.
        if (!TextUtils.isEmpty(data.address) && !TextUtils.isEmpty(data.mobile) && !TextUtils.isEmpty(data.addressName)) {
            addressView.setText(data.address);
            receiverNameView.setText(data.addressName);
            receiverMobileView.setText(data.mobile);

        } else {
            addressView.setText("请填写收货地址");
            addressView.setTextColor(getResources().getColor(R.color.color_hint));
            receiverNameView.setVisibility(View.GONE);
            receiverMobileView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows settlement.tipText in a scrollable dialog whose button stays disabled for 5 seconds
     * and then leads to the payment dialog.
     */
    private void showAgreementDialog() {
        DialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog_Transparent);
                dialog.setContentView(R.layout.common_text_dialog_layout);
                final TextView maxHeightView = dialog.findViewById(R.id.common_dialog_content_text_layout_text);
                maxHeightView.setText(settlement.tipText);
                maxHeightView.setMovementMethod(ScrollingMovementMethod.getInstance());
                final Button button = dialog.findViewById(R.id.common_dialog_btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.dismiss();
                        // The notice is dismissed first so that only the payment dialog remains on
                        // screen.
                        showPaymentConfirmDialog();
                    }
                });
                // The confirm button is only enabled after a 5 second countdown
                button.setEnabled(false);
                new CountDownTimer(5*1000,500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks come every 500 ms and the label rounds up by integer division, so
                        // 4,600 ms left shows "5s" and 500 ms shows "1s".
                        button.setText((millisUntilFinished+1000) / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        button.setText("确定");
                        button.setEnabled(true);
                    }
                }.start();
                return dialog;
            }
        }, false);
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (!(dialogFragment instanceof DialogFragment)) {
            dialogFragment.show(fragmentManager, "");
        } else {
            VdsAgent.showDialogFragment(dialogFragment, fragmentManager, "");
        }
    }

    private void showPaymentConfirmDialog() {
        // The factory gets this activity so that its dialog and listeners can read settlement and
        // usedDebtAmount and call submitOrder and sendVerificationCode.
        DialogFragment dialogFragment = CommonDialogFragment.newInstance(new PaymentConfirmDialogFactory(this), false);
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (!(dialogFragment instanceof DialogFragment)) {
            dialogFragment.show(fragmentManager, "");
        } else {
            VdsAgent.showDialogFragment(dialogFragment, fragmentManager, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the address picker is used; it fills the views and restores the
        // colour and visibility that bindSettlement changed. settlement is not updated, but
        // submitOrder reads the receiver from these views, so the picked address is the one sent.
        if (resultCode == RESULT_OK && requestCode == 100) {

            String address = data.getStringExtra("address");
            String name = data.getStringExtra("name");
            String mobile = data.getStringExtra("mobile");
            addressView.setText(address);
            receiverNameView.setText(name);
            receiverMobileView.setText(mobile);
            addressView.setTextColor(getResources().getColor(R.color.text_black));
            receiverNameView.setVisibility(View.VISIBLE);
            receiverMobileView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Request parameters are a JSON string under the single form key "params"; this shape is
     * shared by all three requests here. A response that parses to null is dropped without
     * feedback.
     */
    private void loadSettlement() {
        Map<String, String> params = new HashMap<>();
        JSONObject tempParams = new JSONObject();
        try {
            tempParams.put("token", UserInfoCache.getInstance().getUser().getToken());
            tempParams.put("cartId", cartId);
            params.put("params", tempParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "goodsShoppingCartSettlement", params, new ApiErrorCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject pObject = ApiRequest.parseJsonObject(response);
                if (pObject == null) {
                    return;
                }
                SettlementInfo data = SettlementInfo.fromJson(pObject.optJSONObject("data"));
                settlement = data;
                // The pay amount first assumes the debts cover remainAmt, leaving only cashAmt to
                // pay.
                payAmountView.setText("￥" + StringUtils.formatMoney(settlement.cashAmt));
                // The settlement is requested only from initEvents, so the list is filled once.
                debtItems.addAll(data.debts);
                debtTotal = 0;
                for (SettlementInfo.Debt item : debtItems) {
                    debtTotal += item.remainingAmt;
                }
                // When the debts fall short, the gap is added to the cash: remainAmt 500, cashAmt
                // 50 and debts totalling 300 show ￥250.
                if(debtTotal <data.remainAmt){
                    payAmountView.setText("￥"+ StringUtils.formatMoney(data.remainAmt+data.cashAmt-debtTotal));
                }
                bindSettlement(data);
                debtAdapter.notifyDataSetChanged();
            }
        }), getDestroyKey());
    }

    /**
     * Only reached from ConfirmPaymentClickListener, so settlement and verificationCodeEdit are
     * already set.
     */
    final void submitOrder() {
        Map<String, String> params = new HashMap<>();
        try {
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < debtItems.size(); i++) {
                // Only debts with some amount used (totalDebtAmt above remainingAmt) go into
                // useDebts.
                if (debtItems.get(i).totalDebtAmt - debtItems.get(i).remainingAmt > 0) {
                    JSONObject temp = new JSONObject();
                    temp.put("enterpriseName", debtItems.get(i).enterpriseName);
                    temp.put("projectNo", debtItems.get(i).projectNo);
                    temp.put("investTransId", debtItems.get(i).investTransId);
                    temp.put("totalDebtAmt", debtItems.get(i).totalDebtAmt);
                    // remainingAmt is sent with two decimals: 150 becomes "150.00", and a fully
                    // used debt with 0 left becomes ".00".
                    temp.put("availableDebtAmt", new DecimalFormat("#.00").format(debtItems.get(i).remainingAmt));
                    jArray.put(temp);
                }
            }
            JSONObject tempParams = new JSONObject();
            tempParams.put("token", UserInfoCache.getInstance().getUser().getToken());
            tempParams.put("useDebts", jArray);
            tempParams.put("totalAmt",settlement.remainAmt+settlement.cashAmt);
            // The cash due is the total minus the debt amount used, for example 500 + 50 - 300 =
            // 250.
            tempParams.put("cashAmt", settlement.remainAmt+settlement.cashAmt-usedDebtAmount);
            tempParams.put("cartIds", cartId);
            tempParams.put("verifyCode", verificationCodeEdit.getText().toString().trim());
            // Receiver details come from the views, not from settlement, so a changed address is
            // sent.
            tempParams.put("receiveAddress", addressView.getText().toString().trim());
            tempParams.put("receiveUserName", receiverNameView.getText().toString().trim());
            tempParams.put("receiveUserMobile", receiverMobileView.getText().toString().trim());
            params.put("params", tempParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "orderConfirm", params, new ApiErrorCallback() {
            @Override
            public void onResponse(String response) {
                // Whether cash is still due is recomputed from the current amounts rather than
                // read from the response; if it is due, the WeChat pay request is built from
                // wechatParams.params, otherwise the result screen opens and this activity closes.
                if(settlement.remainAmt+settlement.cashAmt-usedDebtAmount >0){
                    JSONObject obj = ApiRequest.parseJsonObject(response);
                    if (obj == null) {
                        return;
                    }

                    JSONObject wechatObj = obj.optJSONObject("wechatParams").optJSONObject("params");


                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);

                    PayReq req = new PayReq();
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.partnerId = wechatObj.optString("partnerid");
                    req.prepayId = wechatObj.optString("prepayid");
                    // The prepay id is saved through AppSettings before the request is sent.
                    AppSettings.setWxPrepayId(req.prepayId);
                    // Fixed package value that the WeChat app-pay request uses.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = wechatObj.optString("noncestr");
                    req.timeStamp = wechatObj.optString("timestamp");
                    req.sign = wechatObj.optString("sign");
                    api.sendReq(req);
                }else{
                    Intent intent = new Intent(activity,CaseResultActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        }), getDestroyKey());
    }

    /**
     * Requests an order verification code using only the token; the response is only parsed, and
     * SendCodeClickListener starts its countdown without waiting for it.
     */
    final void sendVerificationCode() {
        Map<String, String> params = new HashMap<>();
        JSONObject tempParams = new JSONObject();
        try {
            tempParams.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", tempParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getOrderConfirmVerificationCode", params, new ApiErrorCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject pObject = ApiRequest.parseJsonObject(response);
                if (pObject == null) {
                    return;
                }
            }
        }), getDestroyKey());
    }

    /**
     * Creates the debt list and its adapter; the button callback and the checkbox callback both
     * turn a debt on or off. Each view's tag is its Debt, and choiceIndex is that debt's position
     * in debtItems.
     */
    private void initDebtList() {
        debtItems = new ArrayList<>();
        usedDebtAmount = 0;
        recyclerView = ViewFinder.find(getContentView(), R.id.debt_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        debtAdapter = new InvestListAdapter(debtItems);
        debtAdapter.setClickCallback(new InvestListAdapter.ClickCallback() {
            @Override
            public void onItemClick(View view) {

                if (view.getId() == R.id.text_name) {

                    // Tapping the name opens the investment detail for that debt's investTransId.
                    SettlementInfo.Debt item = (SettlementInfo.Debt) view.getTag();
                    Intent intent = new Intent(activity, InvestDetailActivity.class);
                    intent.putExtra("transId", item.investTransId);
                    startActivity(intent);
                } else if (view.getId() == R.id.button_add_remove_item) {
                    SettlementInfo.Debt item = (SettlementInfo.Debt) view.getTag();

                    int index = item.choiceIndex;
                    if (!debtItems.get(index).checked) {
                        debtItems.get(index).checked = true;
                        // A debt that fits into the uncovered amount (remainAmt minus
                        // usedDebtAmount) is consumed whole; otherwise only the gap is taken. With
                        // remainAmt 500, 300 used and a 400 debt, the gap is 200, so 200 stays in
                        // remainingAmt and usedDebtAmount becomes 500.
                        if (item.totalDebtAmt <= settlement.remainAmt - usedDebtAmount) {
                            debtItems.get(index).remainingAmt = 0;
                            usedDebtAmount += item.totalDebtAmt;
                        } else {
                            debtItems.get(index).remainingAmt = item.totalDebtAmt - (settlement.remainAmt - usedDebtAmount);
                            usedDebtAmount = settlement.remainAmt ;
                        }
                        // Once remainAmt is covered, every fully consumed debt is marked with
                        // selectType 1.
                        if (settlement.remainAmt - usedDebtAmount < 0.001) {
                            for (int i = 0; i < debtItems.size(); i++) {
                                if (debtItems.get(i).totalDebtAmt - debtItems.get(i).remainingAmt < 0.001) {
                                    debtItems.get(i).selectType = 1;
                                }
                            }
                        }
                    } else {
                        debtItems.get(index).checked = false;

                        // Unticking returns the part this debt had used (total minus remaining) to
                        // the pool, restores its full remainingAmt and clears every mark.
                        usedDebtAmount -= debtItems.get(index).totalDebtAmt - debtItems.get(index).remainingAmt;
                        debtItems.get(index).remainingAmt = debtItems.get(index).totalDebtAmt;
                        for (int i = 0; i < debtItems.size(); i++) {
                            debtItems.get(i).selectType = -1;
                        }

                        // Let partly used debts take over the freed amount
                        for (int i = 0; i < debtItems.size(); i++) {
                            if (debtItems.get(i).remainingAmt > 0 && debtItems.get(i).totalDebtAmt > debtItems.get(i).remainingAmt) {
                                if (settlement.remainAmt - usedDebtAmount > debtItems.get(i).remainingAmt) {
                                    usedDebtAmount += debtItems.get(i).remainingAmt;
                                    debtItems.get(i).remainingAmt = 0;
                                    for (int j = 0; j < debtItems.size(); j++) {
                                        debtItems.get(j).selectType = -1;
                                    }
                                } else {
                                    debtItems.get(i).remainingAmt = debtItems.get(i).remainingAmt - (settlement.remainAmt - usedDebtAmount);
                                    usedDebtAmount = settlement.remainAmt ;
                                    for (int j = 0; j < debtItems.size(); j++) {
                                        if (debtItems.get(j).totalDebtAmt - debtItems.get(j).remainingAmt < 0.001) {
                                            debtItems.get(j).selectType = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // List, debt amount and pay amount are refreshed after every toggle; the pay
                    // amount is remainAmt plus cashAmt minus usedDebtAmount.
                    debtAdapter.notifyDataSetChanged();
                    debtAmountView.setText("￥" + StringUtils.formatMoney(usedDebtAmount));
                    payAmountView.setText("￥"+ StringUtils.formatMoney(settlement.remainAmt+settlement.cashAmt-usedDebtAmount));
                }

            }
        });
        // Checking applies the same allocation as the button path; unchecking returns the used
        // part, restores the debt and clears every mark.
        debtAdapter.setCheckedChangeCallback(new InvestListAdapter.CheckedChangeCallback() {
            @Override
            public void onItemCheckedChange(CompoundButton b, boolean isChecked) {
                SettlementInfo.Debt item = (SettlementInfo.Debt) b.getTag();
                int index = item.choiceIndex;
                if (isChecked) {
                    if (item.totalDebtAmt <= settlement.remainAmt - usedDebtAmount) {
                        debtItems.get(index).remainingAmt = 0;
                        usedDebtAmount += item.totalDebtAmt;
                    } else {
                        debtItems.get(index).remainingAmt = item.totalDebtAmt - (settlement.remainAmt - usedDebtAmount);
                        usedDebtAmount = settlement.remainAmt;
                    }
                    if (settlement.remainAmt - usedDebtAmount < 0.001) {
                        for (int i = 0; i < debtItems.size(); i++) {
                            if (debtItems.get(i).totalDebtAmt - debtItems.get(i).remainingAmt < 0.001) {
                                debtItems.get(i).selectType = 1;
                            }
                        }
                    }
                } else {
                    usedDebtAmount -= debtItems.get(index).totalDebtAmt - debtItems.get(index).remainingAmt;
                    debtItems.get(index).remainingAmt = debtItems.get(index).totalDebtAmt;
                    for (int i = 0; i < debtItems.size(); i++) {
                        debtItems.get(i).selectType = -1;
                    }
                }
                debtAdapter.notifyDataSetChanged();
                debtAmountView.setText("￥" + StringUtils.formatMoney(usedDebtAmount));
                payAmountView.setText("￥"+ StringUtils.formatMoney(settlement.remainAmt+settlement.cashAmt-usedDebtAmount));
            }
        });

        recyclerView.setAdapter(debtAdapter);
    }
}
