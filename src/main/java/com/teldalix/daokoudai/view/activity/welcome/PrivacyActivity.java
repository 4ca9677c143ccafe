/*
 * Shows the privacy consent screen. The text view gets two clickable blue links with no underline:
 * one opens the privacy policy and one opens the registration agreement, both in
 * WebBrowserWebNoTitleForLogoutActivity. The agree button saves consent and then moves on. Where
 * it goes next depends on whether UserInfoCache already holds a user session.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWebNoTitleForLogoutActivity;

public class PrivacyActivity extends StatusBarBaseActivity {

    /**
     * Builds the link text with SpanUtils in a fixed order: begin with the text, add the click and
     * colour spans, call setupLinkText on the view, then set the result of finishSpannable as the
     * view's text.
     */
    private void setupPrivacyText() {
        TextView mPrivacyText = (TextView) findViewById(R.id.tv_comment_privacy);
        SpanUtils.beginSpannable("《平台隐私政策》和《用户注册政策》");
        // Span 0 to 8 covers 《平台隐私政策》, which is eight characters counting both brackets. Index 8
        // is 和 and stays plain, so the second link starts at 9 and its end comes from
        // SpanUtils.getTextLength().
        SpanUtils.setClickSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(activity,
                        WebBrowserWebNoTitleForLogoutActivity.class);
                intent.putExtra("url", Urls.PRIVACY_URL);
                intent.putExtra("title", "示例通平台隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // With the underline off, the link is marked only by the blue colour set below.
                ds.setUnderlineText(false);
            }
        }, 0, 8);
        SpanUtils.setClickSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(activity,
                        WebBrowserWebNoTitleForLogoutActivity.class);
                intent.putExtra("url", Urls.REGISTER_AGREEMENT_URL);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 9, SpanUtils.getTextLength());
        // The colour ranges repeat the click ranges, so changing the text means updating both
        // pairs of offsets.
        SpanUtils.setForegroundColor(
                getResources().getColor(R.color.theme_bright_blue), 0, 8);
        SpanUtils.setForegroundColor(
                getResources().getColor(R.color.theme_bright_blue), 9,
                SpanUtils.getTextLength());
        SpanUtils.setupLinkText(mPrivacyText);
        mPrivacyText.setText(SpanUtils.finishSpannable());
    }

    /**
     * The layout must be set before setupPrivacyText looks up tv_comment_privacy by id.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_privacy);
        setupPrivacyText();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bt_same:
                // Consent is saved before either branch runs. With a saved session the user goes
                // straight to TabMainActivity, tagged as coming from StartActivity; otherwise to
                // WelcomeActivity. This screen finishes in both cases.
                AppSettings.setPrivacyStatus(true);
                if (UserInfoCache.getInstance().getUserSession() != null) {
                    Intent intent = new Intent(this, TabMainActivity.class);
                    intent.putExtra("from", "StartActivity");
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
                    finish();
                }
                break;
        }
    }
}
