/*
 * Shows one of two texts from the account status reply: the rejection reason when isReason is
 * true, otherwise identity-card tips. setupDefaults reads the mode from the launch intent, and
 * saveState and restoreState carry it across recreation. initAdapter starts the request, and its
 * callback fills the action bar title and the content text view. Nothing is requested when no user
 * is cached, and the layout keeps its initial content.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyAboutActivity extends AppBaseActivity {
    /**
     * Picks the mode: true for the reason text and title, false for the identity tips.
     */
    private boolean isReason;

    @Override
    protected void saveState(Bundle bundle) {
        super.saveState(bundle);
        bundle.putBoolean("isReason", isReason);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Defaults to the tips mode when the launch intent has no "isReason" extra.
        isReason = getIntent().getBooleanExtra("isReason", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.identify_tips_toturial);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        loadStatus();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_backup)
            finish();
    }

    private void loadStatus() {
        // Without a cached user there is no token, so the request is skipped entirely.
        if (!(UserInfoCache.getInstance().getUser() == null)) {
            Map<String, String> params = new HashMap<>();
            JSONObject object = new JSONObject();
            try {
                object.put("token", UserInfoCache.getInstance().getUser().getToken());
                params.put("params", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The endpoint is cacheDir followed by "appAccountStatus"; there are no start or error
            // hooks, so no loading dialog is shown.
            RequestManager.addRequest(new ApiRequest(cacheDir + "appAccountStatus", params,
                    new ApiErrorCallback() {
                        @Override
                        public void onSuccess(String content) {
                            // The parsed reply is cast to JSONObject, so this path expects the
                            // body to be a JSON object.
                            OpenAccountInfo accountInfo = OpenAccountInfo.fromJson((JSONObject) ApiRequest.parseJsonOrString(content));
                            TextView textView = (TextView) ViewFinder.findView(getContentView(), R.id.tv_content);
                            ActionBar actionBar = (ActionBar) findViewById(R.id.base_actionbar);
                            if (isReason) {
                                actionBar.setTitle(getString(R.string.reason));
                                String s = accountInfo.getNotice();
                                // A missing notice becomes "", which split turns into [""]; the
                                // substring start is then min(2, 0) = 0, and the view is cleared.
                                if (s == null)
                                    s = "";
                                // The text is a heading, a backslash escape, then a body using
                                // literal "\n" pairs. For "Title\nA\nB", the heading "Title" has
                                // length 5, so substring(5 + 2) gives "A\nB", shown as two lines.
                                // A text with no backslash after the heading leaves the body
                                // empty.
                                String[] split = s.split("\\\\", -1);
                                s = s.substring(Math.min(split[0].length() + 2, s.length())).replaceAll("\\\\n", "\n");
                                textView.setText(s);
                            } else {
                                actionBar.setTitle(getString(R.string.identify_tips));
                                String s = accountInfo.getIdcardTips();
                                if (s == null)
                                    s = "";
                                // Same heading and body split as the reason branch, but the body
                                // goes through HTML. For "Tips\nStep1\nStep2", split[0] is "Tips"
                                // (length 4) and substring(6) gives "Step1\nStep2", which becomes
                                // "Step1<br/>Step2".
                                String[] split = s.split("\\\\", -1);
                                s = s.substring(Math.min(split[0].length() + 2, s.length())).replaceAll("\\\\n", "<br/>");
                                // The heading is inserted as-is, bold in black, followed by a
                                // blank line and then the body in dark grey.
                                Spanned spanned = Html.fromHtml("<font color='#000'> <b> " + split[0] + "</b></font>" +
                                        "<br/><br/><font color='#333'>" + s + "</font>");
                                textView.setText(spanned);
                            }
                        }
                    }), getPageName());
        }

    }

    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // Restores the mode saved by saveState, so the same text shows after recreation.
        isReason = bundle.getBoolean("isReason");
    }
}
