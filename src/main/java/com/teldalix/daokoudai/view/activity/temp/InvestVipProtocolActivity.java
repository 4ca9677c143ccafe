/*
 * Shows the investment VIP protocol text with a tappable link, enables the next button only while
 * the agreement box is checked, and signs the agreement with a network request. initPreferences
 * builds the protocol text through SpanUtils in a fixed order: begin the spannable, add the click
 * span, set link handling on the view, add the colour, then finish to get the text. On a
 * successful sign request the page opens InvestListActivity with type 2 and finishes with
 * RESULT_OK, and InvestVipIntroduceActivity passes that result back to its own caller. The next
 * button is disabled while a request is pending and is enabled again when the request ends or
 * cannot start.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资Vip协议
 */
public class InvestVipProtocolActivity extends AppBaseActivity {

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_vip_protocol);

    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        TextView tvProtocol = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_protocol_content);

        // SpanUtils keeps the spannable being built between calls, so every span setter must run
        // after this call and before finishSpannable.
        SpanUtils.beginSpannable(activity.getResources().getString(R.string.invest_vip_vip_protocol_content));
        // Characters 9 to 19 of the protocol string open the agreement in WebBrowserActivity with
        // a fixed title. The same range is coloured below, so both ranges must change together if
        // the string changes.
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", Urls.INVEST_AGREEMENT_URL);
                intent.putExtra("title", "应收账款融资协议");
                startActivity(intent);
            }
        }, 9, 19);
        // 设置样式
        SpanUtils.setupLinkText(tvProtocol);
        // Uses the same character range as the click span so the link stands out from the rest of
        // the text.
        SpanUtils.setForegroundColor(resources.getColor(R.color.red900), 9, 19);
        tvProtocol.setText(SpanUtils.finishSpannable());
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Looked up on each click because more than one branch changes its enabled state.
        final Button buttonNext = (Button) ViewFinder.findView(activity, R.id.next);
        switch (v.getId()) {
            case R.id.check_next:
                // 勾选下一步，改变button状态
                CheckBox checkBox = (CheckBox) ViewFinder.findViewCached(getContentView(), R.id.check_next);
                // Unchecking the box disables the button again, so signing needs the box to be
                // checked at the moment of the tap.
                if (checkBox.isChecked()) {
                    buttonNext.setEnabled(true);
                } else {
                    buttonNext.setEnabled(false);
                }
                break;
            case R.id.action_back:
                finish();
                break;
            case R.id.next:
                // Disabled before the request so a second tap cannot send a duplicate; the
                // not-logged-in path or onFinish turns it back on.
                buttonNext.setEnabled(false);
                // 发送请求，签署协议
                signAgreement();
                break;
        }
    }

    private void signAgreement() {
        // With no cached user there is no token to send, so no request is made and the button is
        // made usable again.
        if (UserInfoCache.getInstance().getUser() == null) {
            // 未登录
            ToastUtils.showToastRes(R.string.toast_not_login);
            ((Button) ViewFinder.findView(activity, R.id.next)).setEnabled(true);
            return;
        }

        // The server reads one "params" field that holds a JSON string with the token and the
        // agreement flag set to true.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("agreedHighNetWorthInvestAgreement", true);
            params.put("params", jsonObject.toString());
        } catch (JSONException exception) {
            exception.printStackTrace();
            ((Button) ViewFinder.findView(activity, R.id.next)).setEnabled(true);
        }
        ApiRequest request = new ApiRequest(cacheDir + "signUserRelatedAgreement", params,
                new ApiErrorCallback() {
                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onFinish() {
                        // Hides the dialog shown in onStart and re-enables the next button so that
                        // another attempt is possible.
                        DialogUtils.dismissLoadingDialog();
                        ((Button) ViewFinder.findView(activity, R.id.next)).setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String resultData) {
                        ApiRequest.parseJsonObject(resultData);

                        // 进入投资项目列表页
                        Intent intent = new Intent(activity, InvestListActivity.class);
                        // Type 2 is the value InvestListActivity receives under "type" for this
                        // flow.
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        // RESULT_OK lets InvestVipIntroduceActivity close too, because it waits
                        // for this result with code 22.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        RequestManager.addRequest(request, getPageName());
    }
}
