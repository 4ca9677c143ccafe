/*
 * Shows the user's gold coin mall account. Right after the layout is set, it requests the account
 * for the cached user. The response fills in the initial account id, password and gold amount,
 * loads a QR code image through Glide, and shows linkUrl inside a sentence. Tapping that part of
 * the sentence copies linkUrl to the clipboard. The linkUrl field is shared between the response
 * handler, which writes it, and CopyLinkSpan, which reads it when tapped.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换金币-账籍
 */
public class ChangeCoinActivity extends AppBaseActivity {

    /**
     * Written in onSuccess before the span is created, and read by CopyLinkSpan at tap time.
     */
    private String linkUrl;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_change_coin);
        // The request starts after setContentView, because onSuccess looks up the views it fills.
        loadCoinAccount();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void loadCoinAccount() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }

        Map<String, String> paramList = new HashMap<>();
        JSONObject jo = new JSONObject();
        try {
            jo.put("token", UserInfoCache.getInstance().getUser().getToken());
            paramList.put("params", jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is registered under getDestroyKey(), unlike the loading-dialog screens in
        // this package that use getPageName().
        RequestManager.addRequest(
                new ApiRequest(
                        cacheDir + "getUserGoldAccount",
                        paramList,
                        new ApiErrorCallback() {
                            // onFinish and onStart only defer to the base callback, so this screen
                            // shows no loading dialog.
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(String json) {
                                JSONObject jo = ApiRequest.parseJsonObject(json);
                                if (jo == null) {
                                    return;
                                }
                                // optString gives an empty string for a missing key, so the labels
                                // then read just their prefix. optLong gives 0, so a missing
                                // goldAmount shows "0".
                                String mallUserId = jo.optString("mallUserId");
                                String mallPassword = jo.optString("mallPassword");
                                String codeUrl = jo.optString("codeUrl");
                                linkUrl = jo.optString("linkUrl");
                                long goldAmount = jo.optLong("goldAmount");
                                TextView userId = (TextView) findViewById(R.id.mall_user_id);
                                TextView password = (TextView) findViewById(R.id.mall_user_password);
                                TextView gold = (TextView) findViewById(R.id.gold_amount);
                                TextView link = (TextView) findViewById(R.id.link_prompt);
                                ImageView headIcon = (ImageView) findViewById(R.id.code);

                                gold.setText(goldAmount + "");

                                userId.setText("初始账号：" + mallUserId);
                                password.setText("初始密码：" + mallPassword);

                                // The same drawable serves as placeholder and error image, so a
                                // failed QR code load looks like one still in progress.
                                RequestBuilder<Drawable> builder = Glide.with(activity).load(codeUrl);
                                builder.apply(new RequestOptions()
                                        .placeholder(R.drawable.erwm_load)
                                        .error(R.drawable.erwm_load));

                                builder.into(headIcon);

                                // "复制链接" is 4 characters long, so the span runs from index 4 to 4
                                // + linkUrl.length(); for a 20-character link it covers indices 4
                                // to 24 and leaves the trailing prompt unlinked.
                                SpannableString ss = new SpannableString("复制链接"+linkUrl+"去浏览器中打开");
                                ss.setSpan(new CopyLinkSpan(activity),4,4+linkUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                link.setMovementMethod(LinkMovementMethod.getInstance());
                                link.setText(ss);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        }
                ), getDestroyKey()
        );
    }

    /**
     * Clickable span that copies the outer linkUrl and shows a toast; the Context argument is not
     * stored, and the outer activity is used instead.
     */
    private class CopyLinkSpan extends ClickableSpan {

        public CopyLinkSpan(Context context) {
        }

        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The field is read at tap time, so the copy is whatever the last response stored.
            cmb.setText(linkUrl);
            ToastUtils.updateEmptyToastText("复制成功");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and draws the link in a fixed purple.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#924ea9"));
        }
    }
}
