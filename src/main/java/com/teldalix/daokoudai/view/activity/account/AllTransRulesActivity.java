/*
 * Shows the transfer rules. Once the views are set up it posts the user's token to
 * getPackageTransferRule and renders the returned transferRule HTML in a scrollable text view.
 * Nothing is requested when no user is cached, and the request is registered under the activity's
 * destroy key. The back button closes the screen.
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
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllTransRulesActivity extends AppBaseActivity {

  @Override protected void initViews() {
    super.initViews();
    setContentView(R.layout.activity_attorn_attention_project);
    loadTransferRule();
  }

  /**
   * 点击事件
   *
   * @param v
   */
  @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    if (v.getId() == R.id.back_btn) {
      finish();
    }
  }

  // 规则
  private void loadTransferRule() {
    // Without a cached user no request is sent and the rule text stays as the layout defines it.
    if (UserInfoCache.getInstance().getUser() == null) {
      return;
    }
    Map<String, String> params = new HashMap<>();
    JSONObject reqData = new JSONObject();
    try {
      reqData.put("token", UserInfoCache.getInstance().getUser().getToken());
      params.put("params", reqData.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiRequest request = new ApiRequest(cacheDir + "getPackageTransferRule", params, new ApiErrorCallback() {

      @Override public void onSuccess(String response) {
        JSONObject obj = ApiRequest.parseJsonObject(response);
        if (obj == null) {
          return;
        }

        // optString yields an empty string when transferRule is missing, so the text view is then
        // cleared.
        String code = obj.optString("transferRule");
        showRuleText(code);
      }
    });
    RequestManager.addRequest(request, getDestroyKey());
  }

  private void showRuleText(String code) {
    TextView ruleText = (TextView) ViewFinder.findView(getContentView(), R.id.ruleText);
    // The rule arrives as HTML markup and is rendered as styled text rather than shown raw.
    ruleText.setText(Html.fromHtml(code));
    // ScrollingMovementMethod lets long rules scroll inside the TextView itself.
    ruleText.setMovementMethod(new ScrollingMovementMethod());
  }
}
