/*
 * Runs a withdrawal screen: on each resume it fetches withdrawal info for the logged-in user,
 * stores it in withdrawInfo and fills the bank card, balance and hint views from it. Tapping
 * confirm checks the typed amount against that info. When the amount passes, it posts a confirm
 * request whose reply leads to the web page at once, to a fee confirmation dialog, or to a
 * reminder dialog with its own OK button. The confirm button is disabled at the start of a submit
 * and re-enabled on each path that stops on this screen. Both requests send the user token inside
 * a JSON string under the single form key params.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.account.WithdrawInfo;
import com.teldalix.daokoudai.view.activity.common.ProfessionActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.CommonDialogFragment;
import com.teldalix.daokoudai.view.widget.edittext.DecimalInputWatcher;
import com.teldalix.daokoudai.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanmaoWithdrawFastActivity extends AppBaseActivity {
    /**
     * Time in milliseconds of the last accepted confirm tap; starting at 0 lets the first tap
     * through.
     */
    private long lastClickTime;
    /**
     * Null until the first lmWithdraw reply arrives; submitWithdraw checks it, and each successful
     * reply after a resume replaces it.
     */
    private WithdrawInfo withdrawInfo;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_lanmao_withdraw_fast);
        // Records an analytics event each time the screen's views are set up.
        MobclickAgent.onEvent(this.activity, TrackingKeys.ACCOUNT_WITHDRAW_FAST);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        final EditText amount = (EditText) ViewFinder.findViewCached(getContentView(), R.id.et_amount_2);
        // The watcher is attached once here; submitWithdraw later reads the same field and parses
        // it as a double.
        amount.addTextChangedListener(new DecimalInputWatcher(amount));
        Button submitBtn = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // ignore repeated taps within three seconds
                if (System.currentTimeMillis() - LanmaoWithdrawFastActivity.this.lastClickTime >= 3000) {

                    // The time is stored before submitting, so the three-second window counts from
                    // the tap even when the amount is then rejected.
                    LanmaoWithdrawFastActivity.this.lastClickTime = System.currentTimeMillis();

                    // Type 0 is passed through unchanged into the confirm request's type field.
                    LanmaoWithdrawFastActivity.this.submitWithdraw(0);
                }
            }
        });
        ((ActionBar) ViewFinder.findViewCached(getContentView(), R.id.action_bar_new)).getBtnRight().setTextColor(getResources().getColor(R.color.action_text_highlight));
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the balance when the user comes back from the
        // occupation screen or the withdrawal web page.
        requestWithdrawInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the occupation screen started from requestWithdrawInfo; cancelling it
        // closes this screen too. Request 22 closes this screen only on RESULT_OK, and other codes
        // are ignored.
        switch (requestCode) {
            case 22:
                if (resultCode == RESULT_OK) {
                    finish();
                    return;
                }
                return;
            case 100:
                if (resultCode == RESULT_CANCELED) {
                    finish();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Dispatches taps by view id: the finish view closes the screen, the view_item view opens the
     * withdrawal rules page in WebBrowserActivity with url and title extras, and other ids do
     * nothing.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.finish:
                finish();
                return;
            case R.id.view_item:
                Intent intent = new Intent(this.activity, WebBrowserActivity.class);
                intent.putExtra("url", Urls.WITHDRAW_RULES_URL);
                intent.putExtra("title", "提现帮助");
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    private void requestWithdrawInfo() {
        // Without a logged-in user there is no token, so it only shows the login toast and sends
        // nothing.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.toast_please_login);
            return;
        }
        // The token goes into a JSON object, and that object's string form is sent as the params
        // value.
        Map<String, String> params = new HashMap();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the inherited cacheDir prefix plus lmWithdraw, and getPageName() is
        // handed to RequestManager with the request.
        RequestManager.addRequest(new ApiRequest(cacheDir + "lmWithdraw", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog opened in onStart is closed on both success and error.
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                // A reply that does not parse leaves withdrawInfo and the views as they were.
                if (jsonObject == null) {
                    return;
                }

                // ask for the occupation first when the user has not set one
                JSONObject userBaseInfoJsonObject = jsonObject.optJSONObject("userBaseInfo");
                if (userBaseInfoJsonObject != null) {
                    if (userBaseInfoJsonObject.optJSONObject("userOccupationType") == null) {
                        Intent intent = new Intent(LanmaoWithdrawFastActivity.this.activity, ProfessionActivity.class);
                        LanmaoWithdrawFastActivity.this.startActivityForResult(intent, 100);
                    }
                }

                // The info is stored and shown even when the occupation screen was just launched,
                // so the form is already filled when that screen returns.
                LanmaoWithdrawFastActivity.this.withdrawInfo = WithdrawInfo.fromJson(jsonObject);
                LanmaoWithdrawFastActivity.this.refreshWithdrawView();
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(LanmaoWithdrawFastActivity.this.activity, LanmaoWithdrawFastActivity.this.getString(R.string.loading_default), true);
            }
        }), getPageName());
    }

    private void refreshWithdrawView() {
        String bankCardStr;
        // Loads the bank icon, using the same placeholder for both fallback drawables.
        NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.network_image_view), this.withdrawInfo.getBankIcon(), "", R.drawable.bank_icon_placeholder, R.drawable.bank_icon_placeholder);
        TextView withdrawBankTV = (TextView) ViewFinder.findViewCached(getContentView(), R.id.withdraw_bank_tv);
        TextView withdrawBankCardTV = (TextView) ViewFinder.findViewCached(getContentView(), R.id.withdraw_bank_card_tv);
        // Checks null info, null card and empty account number, in that order, before taking the
        // number's tail.
        if (this.withdrawInfo != null && this.withdrawInfo.getBankCard() != null && !TextUtils.isEmpty(this.withdrawInfo.getBankCard().getAccountNo())) {
            // last four digits of the bank card number
            bankCardStr = this.withdrawInfo.getBankCard().getAccountNo().substring(this.withdrawInfo.getBankCard().getAccountNo().length() - 4, this.withdrawInfo.getBankCard().getAccountNo().length());
            withdrawBankTV.setText(this.withdrawInfo.getBankName());
            // For account number 6222021234 the label reads 尾号1234.
            withdrawBankCardTV.setText("尾号" + bankCardStr);
        } else {
            withdrawBankTV.setText("");
            // Without a card number the bank name is cleared and the prefix is shown alone.
            withdrawBankCardTV.setText("尾号");
        }
        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.text_view_3)).setText("可提现金额  " + this.withdrawInfo.getAvailableWithdrawAmtText() + " 元");
        final EditText amount = (EditText) ViewFinder.findViewCached(getContentView(), R.id.et_amount_2);
        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.text_view_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping text_view_2 copies the withdrawable amount into the field, capped at
                // 1000000: an available 2500000.0 fills 1000000, while 1234.5 fills 1234.5 through
                // plain double-to-string concatenation.
                if (LanmaoWithdrawFastActivity.this.withdrawInfo.getAvailableWithdrawAmt() > 1000000.0d) {
                    amount.setText("1000000");
                } else {
                    amount.setText("" + LanmaoWithdrawFastActivity.this.withdrawInfo.getAvailableWithdrawAmt());
                }
            }
        });
        // The hint text comes from withdrawInfo and is set through KeyboardUtils with size 20.
        KeyboardUtils.setHintWithSize(amount, this.withdrawInfo.getSuperOnlineInputReminder(), 20);
        TextView remindView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.remind_view);
        // An empty reminder keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(this.withdrawInfo.getLmWithdrawReminder())) {
            remindView.setText(this.withdrawInfo.getLmWithdrawReminder());
        }
    }

    private void submitWithdraw(int type) {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.toast_please_login);
            return;
        }
        Button submitBtn = (Button) ViewFinder.findView(this.activity, R.id.btn_confirm_2);
        // The button is disabled on entry. Each branch below that stops here re-enables it, and
        // only the confirmWithdraw path leaves that to the request callbacks.
        submitBtn.setEnabled(false);
        String amountStr = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.et_amount_2)).getText().toString().trim();
        if (TextUtils.isEmpty(amountStr)) {
            ToastUtils.updateEmptyToastText("提现金额不能为空！");
            submitBtn.setEnabled(true);
            return;
        }
        // Text that fails to parse keeps amount at 0, so it falls into the greater-than-zero toast
        // below.
        double amount = 0.0d;
        try {
            amount = Double.parseDouble(amountStr);
        } catch (NumberFormatException e) {
        }
        // Null means the lmWithdraw reply has not arrived yet.
        if (this.withdrawInfo == null) {
            ToastUtils.showToastRes(R.string.withdraw_info_loading);
            submitBtn.setEnabled(true);
        } else if (amount <= 0.0d) {
            ToastUtils.showToast("提现金额应大于0元");
            submitBtn.setEnabled(true);
        } else if (amount > this.withdrawInfo.getSuperOnlineMaxWithdrawAmt()) {
            ToastUtils.showToast("提现金额不能超过" + this.withdrawInfo.getSuperOnlineMaxWithdrawAmt() + "元");
            submitBtn.setEnabled(true);
        } else if (this.withdrawInfo.getAvailableAmt() <= this.withdrawInfo.getAvailableWithdrawAmt() || amount <= this.withdrawInfo.getAvailableWithdrawAmt() || amount > this.withdrawInfo.getAvailableAmt()) {
            if (amount > this.withdrawInfo.getAvailableAmt()) {
                ToastUtils.showToast("可提现金额不足");
                submitBtn.setEnabled(true);
                return;
            }
            confirmWithdraw(type, submitBtn, amount);
        } else {
            AccountDialogs.showImageAndButtonDialog(this.activity);
            // No request is sent on this path, so the button is re-enabled right after the dialog
            // is shown.
            submitBtn.setEnabled(true);
        }
    }

    /**
     * Sends the confirm request. The amount is formatted with at most two decimals, so 12.126 is
     * sent as "12.13" and 100.0 as "100". The button is re-enabled wherever the flow stops on this
     * screen (the fee toast, or a dialog shown, as in submitWithdraw), on a request error or a failed
     * page open. It stays disabled when the page opens at once.
     */
    private void confirmWithdraw(final int type, final Button submitBtn, final double amount) {
        Map<String, String> params = new HashMap();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            json.put("amount", new DecimalFormat("#.##").format(amount));
            json.put("type", type);
            // versionId is the installed app's version code, read through PackageUtils from the
            // application context.
            json.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            submitBtn.setEnabled(true);
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "lmWithdrawConfirm", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                // A reply that parses to a plain string is shown as a toast. Any reply that is not
                // a JSON object re-enables the button and stops there.
                Object responseJson = ApiRequest.parseJsonOrString(response);
                if (!(responseJson instanceof JSONObject)) {
                    if (responseJson instanceof String) {
                        ToastUtils.showToast((String) responseJson);
                    }
                    submitBtn.setEnabled(true);
                    return;
                }
                JSONObject responseObject = (JSONObject) responseJson;
                // optString yields an empty string when reminderTitle is absent, and that empty
                // title selects the fee path below rather than the reminder dialog.
                final String reminderTitle = responseObject.optString("reminderTitle");
                final String reminderContent = responseObject.optString("reminderContent");
                int totalWithdrawNum = responseObject.optInt("totalWithdrawNum");
                double managementAmt = responseObject.optDouble("managementAmt");
                if (TextUtils.isEmpty(reminderTitle)) {
                    // a fee applies once the free withdrawal count is used up
                    if (totalWithdrawNum < LanmaoWithdrawFastActivity.this.withdrawInfo.getLimitWithdrawNum()) {
                        LanmaoWithdrawFastActivity.this.openWithdrawPage((JSONObject) responseJson);
                    } else if (amount - managementAmt <= 0.0d) {
                        ToastUtils.updateEmptyToastText("提现金额应该大于手续费");
                        submitBtn.setEnabled(true);
                    } else {
                        LanmaoWithdrawFastActivity.this.showConfirmDialog(amount, managementAmt, (JSONObject) responseJson);
                        submitBtn.setEnabled(true);
                    }
                } else {
                    // A non-empty reminder title shows a confirm/cancel dialog: OK dismisses it
                    // and opens the withdrawal page with this reply, and cancel only dismisses it.
                    final Dialog dialog = AccountDialogs.createConfirmCancelDialog(LanmaoWithdrawFastActivity.this.activity, reminderTitle, reminderContent);
                    submitBtn.setEnabled(true);
                    ViewFinder.findView(dialog, R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();
                        }
                    });
                    final JSONObject jSONObject = (JSONObject) responseJson;
                    ViewFinder.findView(dialog, R.id.ok_dialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();

                            LanmaoWithdrawFastActivity.this.openWithdrawPage(jSONObject);
                        }
                    });
                }
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
                ((Button) ViewFinder.findView(LanmaoWithdrawFastActivity.this.activity, R.id.btn_confirm_2)).setEnabled(true);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(LanmaoWithdrawFastActivity.this.activity, LanmaoWithdrawFastActivity.this.getString(R.string.loading_default), true);
            }
        }), getPageName());
    }

    /**
     * Package-private so DismissClickListener can call it; it is also reached directly from
     * confirmWithdraw and from the reminder dialog's OK. shUrl and returnUrl must be present or
     * getString throws, which only re-enables the button, while a missing params becomes an empty
     * string.
     */
    void openWithdrawPage(JSONObject jsonObject) {
        try {
            Intent intent = new Intent(this.activity, WebBrowserLmActivity.class);
            intent.putExtra("url", jsonObject.getString("shUrl"));
            intent.putExtra("returnUrl", jsonObject.getString("returnUrl"));
            intent.putExtra("params", jsonObject.optString("params"));
            intent.putExtra("lm_type", AccountOperation.WITHDRAW);
            intent.putExtra("title", "提现");
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            ((Button) ViewFinder.findView(this.activity, R.id.btn_confirm_2)).setEnabled(true);
        }
    }

    /**
     * Wraps the amount, fee and reply in a WithdrawDialogContent, whose createDialog builds the
     * fee dialog, and shows the fragment through VdsAgent with an empty tag.
     */
    public void showConfirmDialog(double amount, double fee, JSONObject responseJson) {
        DialogFragment fragment = CommonDialogFragment.newInstance(new WithdrawDialogContent(this, fee, amount, responseJson), true);
        FragmentManager fragmentManager = this.activity.getFragmentManager();
        if (fragment instanceof DialogFragment) {
            VdsAgent.showDialogFragment(fragment, fragmentManager, "");
        } else {
            fragment.show(fragmentManager, "");
        }
    }
}
