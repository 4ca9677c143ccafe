/*
 * Fetches the coin exchange rules for the cached user and shows them as HTML in a scrollable
 * TextView. The request starts right after the layout is set. Without a cached user nothing is
 * requested, and the content view keeps its layout text.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换规则
 */
public class ChangeRulesActivity extends AppBaseActivity{
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_change_rules);
        // The request starts after setContentView, because showRules looks up the content view
        // when the response arrives.
        loadRules();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            default:break;
        }
    }

    private void loadRules() {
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

        RequestManager.addRequest(
                new ApiRequest(
                        cacheDir + "getPackageConvertRule",
                        paramList,
                        new ApiErrorCallback() {

                            @Override
                            public void onSuccess(String json) {
                                JSONObject jo = ApiRequest.parseJsonObject(json);
                                // An unparsable response leaves the content untouched.
                                if (jo == null) {
                                    return;
                                }
                                // A missing transferRule becomes an empty string, which renders as
                                // empty text.
                                String rules = jo.optString("transferRule");
                                showRules(rules);
                            }
                        }
                ), getDestroyKey()
        );
    }

    private void showRules(String rules) {

        TextView tvContent = ViewFinder.findView(getContentView(), R.id.content);
        // Html.fromHtml turns the server markup into styled text, so tags appear as formatting
        // rather than literally.
        tvContent.setText(Html.fromHtml(rules));
        // ScrollingMovementMethod lets long rules scroll inside the TextView itself.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
    }
}
