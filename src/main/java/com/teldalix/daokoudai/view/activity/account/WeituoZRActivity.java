/*
 * Runs the confirmation flow for a withdraw transfer, mirroring SpecialActivity with different
 * endpoints. initViews requests the transfer info through WithdrawInfoCallback, which fills the
 * phone remark, stores remark and connects the send-code button back to requestVerificationCode.
 * The confirm button validates the code, requires the agreement box and shows a confirm dialog
 * with remark. On confirm it sends confirmTransfer, whose finish handler closes the screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;
import com.teldalix.daokoudai.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeituoZRActivity extends AppBaseActivity {


    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_weituo_zr);

        // Because the info is requested during view setup, the send-code button becomes active
        // only after the info reply parses.
        loadTransferInfo();

    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Unlisted ids fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.finish:
                onBackPressed();
                break;

            case R.id.btn_confirm_2:
                CheckBox agreeCheck = (CheckBox) activity.findViewById(R.id.agree_check);
                final EditText codeEdit = (EditText) findViewById(R.id.code_edit);
                // The length is checked after trimming, so spaces do not count toward the
                // four-character minimum, and the trimmed code is sent.
                if (codeEdit.getText().toString().trim().isEmpty() || codeEdit.getText().toString().trim().length() < 4) {
                    ToastUtils.updateEmptyToastText("请输入短信验证码");
                    return;
                }
                // Reached only with a code of at least four trimmed characters, so a missing code
                // is reported before an unticked box.
                if (agreeCheck.isChecked()) {
                    // If the info reply never parsed, remark is still null when it is passed to
                    // the dialog.
                    AccountDialogs.showCallbackConfirmDialog(activity, remark, new ConfirmCallback(){

                        @Override
                        public void onConfirm() {
                            // Confirming reads the field again instead of reusing the validated
                            // value, then trims it.
                            confirmTransfer(codeEdit.getText().toString().trim());
                        }
                    });
                } else {
                    ToastUtils.updateEmptyToastText("请先勾选同意协议按钮");
                }
                break;

            case R.id.view_item_3:
                // Shows the withdraw transfer template in the in-app browser under a fixed title.
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", "https://www.lending-platform.example/api/3.0/withdrawTransferTemplate");
                intent.putExtra("title", "委托协议补充协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * Set by WithdrawInfoCallback and read by the confirm dialog.
     */
    String remark;

    private void loadTransferInfo() {
        // Without a login no request is sent, so neither remark nor the send-code listener gets
        // set.
        if (UserInfoCache.getInstance().getLoginInfo() == null) {
            return;
        }


        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback keeps this activity so that it can reach the views and the remark field.
        ApiRequest request = new ApiRequest(cacheDir + "getWithdrawTransferInfo", params, new WithdrawInfoCallback(this));
        RequestManager.addRequest(request, getPageName());
    }


    /**
     * Called by WithdrawSendCodeClickListener. WITHDRAW_TRANSFER selects this flow's code on the
     * verification endpoint shared with SpecialActivity.
     */
    final void requestVerificationCode() {
        Map<String, String> params = new HashMap<>();
        JSONObject reqJsonObj = new JSONObject();
        try {
            reqJsonObj.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            reqJsonObj.put("verifyType", "WITHDRAW_TRANSFER");
            params.put("params", reqJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Network request
        ApiRequest request = new ApiRequest(cacheDir + "getTransferConfirmVerificationCode", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String response) {
                ToastUtils.updateEmptyToastText("验证码已发送到您的手机！");
            }
        });
        RequestManager.addRequest(request, getPageName());
    }


    /**
     * Sends the trimmed code with the token, and returns silently when no one is logged in.
     */
    private void confirmTransfer(String verifyCode) {
        if (UserInfoCache.getInstance().getLoginInfo() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            jsonObject.put("verifyCode", verifyCode);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The screen closes from onFinish; onSuccess does no more than parse the reply.
        ApiRequest request = new ApiRequest(cacheDir+"confirmWithdrawTransfer", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                finish();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject result = ApiRequest.parseJsonObject(response);

                if (result == null) {
                    return;
                }
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

}
