/*
 * Shows a logged-in user an invitation message from the server and, when the next button is
 * tapped, uses the returned account state to decide what happens next. The choices are sharing an
 * invite link, asking the user to bind a card, open an account or activate it, or starting account
 * opening. initViews sets the layout and then calls loadInviteInfo. That method sends the token,
 * parses the "inviteData" object into a StockAccountInfo, renders its template and attaches the
 * button listener that passes the same info to handleInviteResult. The button gets no listener
 * until a response parses.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.model.bean.account.StockAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivity;
import com.daldafen.gain.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请企业入口
 */
public class InviteCompanyActivity extends AppBaseActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // The layout has to be in place before loadInviteInfo, because onSuccess looks up the
        // message and button views in the content view.
        setContentView(R.layout.activity_invite_company);
        loadInviteInfo();
    }

    private void loadInviteInfo() {
        // Without a cached user no request is sent, so the message stays empty and the next button
        // does nothing.
        if (UserInfoCache.getInstance().getValue() == null) {
            ToastUtils.showToastRes(R.string.failed_need_login);
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // If building the JSON throws, the stack trace is printed and the request still goes out
        // without the "params" entry.
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint name is appended to the inherited cacheDir prefix to form the request
        // address.
        ApiRequest apiRequest = new ApiRequest(cacheDir + "inviteEnterpriseEntrance", params, new ApiErrorCallback() {

            @Override
            public void onFailure() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jo = ApiRequest.parseJsonObject(result);
                // An unparsable response returns after the dialog is already dismissed, leaving
                // the button without a listener.
                if (jo == null) {
                    return;
                }

                final StockAccountInfo info = StockAccountInfo.parse(jo.optJSONObject("inviteData"));
                TextView msgView = ViewFinder.findView(getContentView(), R.id.text_msg);
                // Html.fromHtml treats raw newlines as whitespace, so each one becomes a <br/> to
                // keep the template's line breaks.
                msgView.setText(Html.fromHtml(info.inviteTemplate.replaceAll("\n", "<br/>")));
                Button nextButton = ViewFinder.findView(getContentView(), R.id.btn_next);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleInviteResult(info);
                    }
                });
            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * Two branches depend on stockUser. When it is false, openAccountStatus "SUCCESS" leads to the
     * card check, "HANDLING" shows a toast, and any other value, including null, starts account
     * opening. When it is true, only activateStatus "SUCCESS" reaches the card check. For example,
     * stockUser false, openAccountStatus "SUCCESS" and unbindStatus "BIND" opens the share dialog.
     */
    private void handleInviteResult(StockAccountInfo info) {
        if (!info.stockUser) {
            if (TextUtils.equals(info.openAccountStatus, "SUCCESS")) {
                // unbindStatus "UNBIND" blocks sharing until a card is bound, and any other value
                // allows it.
                if (TextUtils.equals(info.unbindStatus, "UNBIND")) {
                    ToastUtils.updateEmptyToastText("请先绑定银行卡");
                } else {
                    showShareDialog(info.inviteUrl);
                }
            } else if (TextUtils.equals(info.openAccountStatus, "HANDLING")) {
                ToastUtils.updateEmptyToastText("请先开户");
            } else {
                openBankAccount();
            }
        } else {
            if (TextUtils.equals(info.activateStatus, "SUCCESS")) {
                if (TextUtils.equals(info.unbindStatus, "UNBIND")) {
                    ToastUtils.updateEmptyToastText("请先绑定银行卡");
                } else {
                    showShareDialog(info.inviteUrl);
                }
            } else {
                ToastUtils.updateEmptyToastText("请先激活账户");
            }
        }
    }

    private void showShareDialog(String url) {
        // The share always uses this fixed title and description, and only the link varies.
        ShareHelper.shareWebLink(activity, "1分钟测算我的企业能借多少钱", "汇融通--一家专注于供应链领域的互联网金融科技公司，为广大供应链领域中小微企业提供便利的融资服务。", url);
    }

    private void openBankAccount() {
        startActivity(new Intent(activity, LanmaoAccountOpenActivity.class));
        // Finishing here means returning from account opening does not land back on this screen.
        finish();
    }

}
