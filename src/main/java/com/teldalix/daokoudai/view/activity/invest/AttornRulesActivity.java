/*
 * Shows a rules text fetched from the server. initViews sets the layout and makes the text view
 * scroll. initEvents then calls loadRules. If a cached user exists, loadRules sends that user's
 * token to getTransferRule and renders the returned transferRule field as HTML. The close view
 * finishes the activity.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornRulesActivity extends StatusBarBaseActivity{
	private TextView rulesView;
	
	private void loadRules() {
		// With no cached user, no request is sent and the rules view stays empty.
		if (UserInfoCache.getInstance().getValue() == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("token", UserInfoCache.getInstance().getValue().getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.put("params", jsObj.toString());
		RequestManager.addRequest(new ApiRequest(
				cacheDir + "getTransferRule", params, new ApiErrorCallback() {

					@Override
					public void onStart() {
						DialogUtils.showCancelableLoadingDialog(activity);
					}

					@Override
					public void onSuccess(String response) {
						DialogUtils.dismissLoadingDialog();
						JSONObject data = ApiRequest.parseJsonObject(response);
						if (data == null) {
							return;
						}
						// optString returns an empty string when the key is missing, so the view
						// is cleared rather than failing.
						String transferRule = data.optString("transferRule");
						rulesView.setText(Html.fromHtml(transferRule));
					}

					@Override
					public void onFinish() {
						// The dialog is dismissed here as well as in onSuccess, so it also closes
						// when success returns early or is never reached.
						DialogUtils.dismissLoadingDialog();
					};
				}), getDestroyKey());
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_attorn_rules);
		rulesView = ViewFinder.findView(getContentView(), R.id.tv_rules);
		// Lets rules longer than the view scroll inside the TextView.
		rulesView.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		loadRules();
	}

	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		// Only the close view is handled.
		case R.id.tv_close:
			finish();
			break;
		default:
			break;
		}
	}
}
