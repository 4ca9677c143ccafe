/*
 * Shows the progress of an account-opening or card-binding application and lets the user retry
 * after a failure or reach customer service. The status arrives either as an OpenAccountInfo in
 * the "params" extra or, when that is absent, from the appAccountStatus request. Both routes end
 * in showAccountStatus, which picks the texts, icon and colors and sets retryType. The retry
 * button reads retryType to open AccountOpenActivity in opening or binding mode, and a RESULT_OK
 * from that screen is passed back to this screen's caller. accountInfo survives recreation through
 * saveState/restoreState, and requests tagged with the page name are cancelled in onDestroy.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.UdeskLauncher;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AccountProgressActivity extends AppBaseActivity {

    /**
     * Latest status snapshot. It is null until it arrives from the intent, the request or restored
     * state, and showAccountStatus does nothing while it is null.
     */
    private OpenAccountInfo accountInfo;
    /**
     * Selects the retry action: 1 reopens account opening and 2 reopens card binding. It stays 0
     * unless a failure status was shown, and with 0 a retry click opens nothing.
     */
    private int retryType;
    /**
     * Fetches the status for the cached user's token. Without a logged-in user it returns before
     * any loading dialog appears. On success the response replaces accountInfo and the screen is
     * redrawn.
     */
    private void loadAccountStatus() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", jParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "appAccountStatus", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String data) {
                JSONObject jResult = (JSONObject) ApiRequest.parseJsonOrString(data);
                accountInfo = OpenAccountInfo.fromJson(jResult);
                showAccountStatus();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Fills the progress screen from accountInfo. An empty hasTradePassword value selects the
     * account-opening wording and openAccountStatus; any other value selects the card-binding
     * wording and bankCardStatus. A status not matched below leaves the status views as the layout
     * defines them.
     */
    private void showAccountStatus() {
        if (accountInfo == null) {
            return;
        }
        String openAccountStatus = accountInfo.getOpenAccountStatus();
        String bankStatus = accountInfo.getBankCardStatus();
        String hasTrade = accountInfo.getHasTradePassword();
        accountInfo.isRegistered();
        accountInfo.getFaceApproveStatus();
        accountInfo.getBackApproveStatus();
        String tips = accountInfo.getTips();

        TextView tvTitle = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_title);
        TextView tvStatus = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_status);
        TextView tvStatusDecs = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_status_desc);
        TextView tvProgress = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_progress);
        ImageView ivStatus = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.image_status);
        View statusLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_status);
        TextView tvPostInfo = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_post_info);
        TextView tvVerify = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_verify);
        TextView tvTradeSuccess = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_trade_success);
        TextView tvTips = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_tips);
        Button btnRetry = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_retry);
        TextView tvUnderline = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_underline);
        TextView tvServiceLinks = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_service_links);

        // Non-empty tips go through showTextWithLink so that a '#' marker can become a link; empty
        // tips clear the view.
        if (!TextUtils.isEmpty(tips)) {
            showTextWithLink(tips);
        } else {
            tvTips.setText("");
        }

        if (TextUtils.isEmpty(hasTrade)) {
            tvTitle.setText(activity.getText(R.string.account_open));
            tvProgress.setText("开户进度");
            tvPostInfo.setText("提交开户信息");
            tvVerify.setText("身份及银行卡校验");
            tvTradeSuccess.setText("开户成功");
            if (!TextUtils.isEmpty(openAccountStatus)) {
                // HANDLING and SUCCESS both render as still in progress. Only FAILURE turns the
                // verify step red and shows the retry button and the service links.
                if (openAccountStatus.equals("HANDLING")) {
                    tvStatus.setText("开户中");
                    tvStatusDecs.setText("银行正在进行身份及银行卡信息校验");
                    ivStatus.setImageResource(R.drawable.verify_loading);
                    statusLayout.setBackgroundResource(R.color.color_purple);
                    tvVerify.setTextColor(activity.getResources().getColor(R.color.color_purple));
                } else if (openAccountStatus.equals("SUCCESS")) {
                    tvStatus.setText("开户中");
                    tvStatusDecs.setText("银行正在进行身份及银行卡信息校验");
                    ivStatus.setImageResource(R.drawable.verify_loading);
                    statusLayout.setBackgroundResource(R.color.color_purple);
                    tvVerify.setTextColor(activity.getResources().getColor(R.color.color_purple));
                } else if (openAccountStatus.equals("FAILURE")) {
                    tvStatus.setText("开户失败");
                    tvStatusDecs.setText("很遗憾，身份或银行卡校验未通过！");
                    ivStatus.setImageResource(R.drawable.verify_failed);
                    statusLayout.setBackgroundResource(R.color.color_purple);
                    tvVerify.setTextColor(activity.getResources().getColor(R.color.color_red));
                    retryType = 1;
                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText("重新提交身份及银行卡信息");
                    tvUnderline.setVisibility(View.VISIBLE);
                    tvServiceLinks.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // parseBoolean is true only for "true" in any letter case, so any other value, such as
            // "false", skips the bank status entirely.
            boolean hasTradePassword = Boolean.parseBoolean(hasTrade);
            tvTitle.setText("绑卡");
            tvProgress.setText("绑卡进度");
            tvPostInfo.setText("提交绑卡信息");
            tvVerify.setText("银行卡信息校验");
            tvTradeSuccess.setText("绑卡成功");
            // The literal text "null" is treated like an empty status. WAIT_VALIDATE and VALID
            // show binding as in progress, while UNVALID shows failure with retry type 2.
            if (hasTradePassword && !TextUtils.isEmpty(bankStatus) && !bankStatus.equals("null")) {
                if (bankStatus.equals("WAIT_VALIDATE")) {
                    tvStatus.setText("绑卡中");
                    tvStatusDecs.setText("银行正在进行银行卡信息校验");
                    ivStatus.setImageResource(R.drawable.verify_loading);
                    statusLayout.setBackgroundResource(R.color.color_purple);
                    tvVerify.setTextColor(activity.getResources().getColor(R.color.color_purple));
                } else if (bankStatus.equals("UNVALID")) {
                    tvStatus.setText("绑卡失败");
                    tvStatusDecs.setText("很遗憾，身份或银行卡校验未通过！");
                    ivStatus.setImageResource(R.drawable.verify_failed);
                    statusLayout.setBackgroundResource(R.color.color_purple);
                    tvVerify.setTextColor(activity.getResources().getColor(R.color.color_red));
                    retryType = 2;
                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText("重新提交银行卡信息");
                    tvUnderline.setVisibility(View.VISIBLE);
                    tvServiceLinks.setVisibility(View.VISIBLE);
                } else if (bankStatus.equals("VALID")) {
                    tvStatus.setText("绑卡中");
                    tvStatusDecs.setText("银行正在进行银行卡信息校验");
                    ivStatus.setImageResource(R.drawable.verify_loading);
                    statusLayout.setBackgroundResource(R.color.color_purple);
                    tvVerify.setTextColor(activity.getResources().getColor(R.color.color_purple));
                }
            }
        }
    }

    /**
     * Confirmation dialog for the phone link. The left button only dismisses it; the right button
     * dismisses it and then dials through ActivityNavigator.
     */
    private void showCallDialog() {
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.DefaultDialog, R.layout.dialog_confirm);
        TextView tvMessage = (TextView) ViewFinder.findView(dialog, com.teldalix.daokoudai.R.id.text);
        Button btnLeft = (Button) ViewFinder.findView(dialog, R.id.btn_left);
        Button btnRight = (Button) ViewFinder.findView(dialog, R.id.btn_right);
        tvMessage.setText(getString(R.string.common_call_content));
        btnLeft.setText("取消");
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnLeft.setTextColor(Color.parseColor("#714091"));
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRight.setText("呼叫");
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btnRight.setTextColor(Color.parseColor("#714091"));
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityNavigator.callPhone(activity, "4000000000");
            }
        });
        dialog.show();
    }

    /**
     * Clickable span on the phone number in the service-links text; a tap asks for confirmation
     * before calling.
     */
    public class PhoneLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View v) {
            showCallDialog();
        }
    }

    /**
     * Clickable span on the online-service words; a tap opens a Udesk chat and records a
     * more_question analytics event.
     */
    public class ServiceLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            String domain = PackageUtils.getUdeskDomain(appContext);
            String secretKey = PackageUtils.getUdeskSecretKey(appContext);
            String appId = PackageUtils.getUdeskAppId(appContext);
            // A logged-in user is identified to the chat by login name and anyone else by the
            // device client id; the same value serves as both the id and the display name.
            String udeskUserId = UserInfoCache.getInstance().getUserInfo() != null ? AppSettings.getLoginName() : ClientIdProvider.getClientId(appContext);
            String udeskUserName = UserInfoCache.getInstance().getUserInfo() != null ? AppSettings.getLoginName() : ClientIdProvider.getClientId(appContext);
            UdeskLauncher.startChat(activity, udeskUserId, udeskUserName, domain, secretKey, appId);
            MobclickAgent.onEvent(appContext, "more_question");
        }
    }

    /**
     * Turns the fixed help sentence into two links. LinkMovementMethod must be set on the
     * TextView, otherwise taps on a ClickableSpan are not delivered.
     */
    public void setupServiceLinks() {
        TextView tvServiceLinks = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_service_links);
        tvServiceLinks.setMovementMethod(LinkMovementMethod.getInstance());
        String description = "请拨打400-000-0000 或 联系在线客服";
        SpannableString chatSpan = new SpannableString(description);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Offsets follow the string: after three leading characters, the 12-character phone number
        // spans 3 to 15, and the last six characters, 18 to 24, are the online-service words.
        chatSpan.setSpan(underlineSpan, 3, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        chatSpan.setSpan(underlineSpan, 18, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_blue_1));
        chatSpan.setSpan(new PhoneLinkSpan(), 3, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatSpan.setSpan(new ServiceLinkSpan(), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_1)), 3, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        chatSpan.setSpan(colorSpan, 18, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvServiceLinks.setText(chatSpan);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // A caller may pass the status directly; it is fetched from the server only when it is
        // missing.
        accountInfo = (OpenAccountInfo) getIntent().getSerializableExtra("params");
        if (accountInfo == null) {
            loadAccountStatus();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_account_handling);
    }

    @Override
    protected void initAdapter() {
        // When accountInfo is still null this returns at once, and the request callback draws the
        // screen once the status arrives.
        showAccountStatus();
    }

    @Override
    protected void initPreferences() {
        setupServiceLinks();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 22 is the retry flow's AccountOpenActivity. A successful result is passed on to
        // this screen's caller, and this screen then closes.
        if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_retry:
                Intent intent = null;
                // With retryType 1 the form opens in account-opening mode, with 2 in card-binding
                // mode, and with any other value intent stays null and nothing starts.
                if (retryType == 1) {
                    intent = new Intent(activity, AccountOpenActivity.class);
                    intent.putExtra("isBindCard", false);
                } else if (retryType == 2) {
                    intent = new Intent(activity, AccountOpenActivity.class);
                    intent.putExtra("isBindCard", true);
                }
                if (intent != null) {
                    startActivityForResult(intent, 22);
                }
                break;
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        // Restores the snapshot saved under "params", the same key the launching intent uses.
        accountInfo = (OpenAccountInfo) state.getSerializable("params");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putSerializable("params", accountInfo);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this page's name so that a pending status callback does not
        // run for a destroyed screen.
        RequestManager.cancelRequests(getPageName());
        super.onDestroy();
    }

    /**
     * Shows the tips text and makes everything after a '#' a red link to the solution page. For
     * example, "Failed#Fix" has '#' at 6, so the text becomes "FailedFix" and the span runs from 6
     * to the end, covering "Fix". With no '#' (index -1), or with '#' as the first character
     * (index 0), the text is shown as is, marker included.
     */
    public void showTextWithLink(String htmlText) {

        TextView tvTips = (TextView) ViewFinder.findViewCached(getContentView(), R.id.text_tips);
        // The regex matches a literal backslash followed by n and replaces each such pair with a
        // real line break.
        String des = htmlText.replaceAll("\\\\n", "\n");
        int startPosition = des.indexOf("#");
        if (startPosition <= 0) {
            tvTips.setText(des);
        } else {
            // the "#" marks where the clickable link text begins
            SpanUtils.beginSpannable(des.substring(0, startPosition) + des.substring(startPosition + 1, des.length()));
            SpanUtils.setClickSpan(new ClickableSpan() {

                @Override
                public void onClick(View v) {
                    // Go to link
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", Urls.SOLUTION_URL);
                    intent.putExtra("title", "解决方法");
                    intent.putExtra("is_back_to_finish", true);
                    startActivity(intent);
                }

            }, startPosition, SpanUtils.getTextLength());
            SpanUtils.setupLinkText(tvTips);
            SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.red), startPosition, SpanUtils.getTextLength());
            tvTips.setText(SpanUtils.finishSpannable());
        }
    }

}
