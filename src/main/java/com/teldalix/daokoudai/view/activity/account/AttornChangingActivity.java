/*
 * Shows the details of a pending transfer package and lets the user cancel it. initViews sets the
 * layout and then calls loadTransferPackageInfo. Its response fills the amount, price and time
 * views and stores packageNo. cancelTransferPackage sends that stored packageNo, so a cancel click
 * does nothing until a load has succeeded. Both requests need a logged-in user from UserInfoCache
 * and are registered with getDestroyKey().
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornChangingActivity extends AppBaseActivity {

	/**
	 * Set only from the getTransferPackageInfo response; cancelTransferPackage returns early while
	 * it is null or empty.
	 */
	String packageNo;

	/**
	 * Plain launch with no extras, because the screen fetches everything it shows itself.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AttornChangingActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The layout must be set before the load, because the success callback looks up its views
		// in getContentView().
		setContentView(R.layout.activity_attorn_changing);
		loadTransferPackageInfo();
	}

	private void loadTransferPackageInfo() {
		// Without a cached user there is no token, so nothing is requested and the views keep
		// their layout defaults.
		if(UserInfoCache.getInstance().getUserInfo() == null) return;
		Map<String, String> parames = new HashMap<>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
			parames.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint URL is cacheDir followed by the method name, and the only parameter is
		// "params", which holds the JSON text with the token.
		RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferPackageInfo", parames, new ApiErrorCallback() {
			@Override public void onStart() {
				super.onStart();
			}

			@Override public void onSuccess(String result) {
				JSONObject jsonObject = ApiRequest.parseJsonObject(result);
				if(jsonObject == null) return;
				String capitalAmt = jsonObject.optString("capitalAmt");
				String realPrice = jsonObject.optString("realPrice");
				String goldAmt = jsonObject.optString("goldAmt");
				JSONObject timeObject = jsonObject.optJSONObject("transferTime");
				// optString gives an empty string for a missing key, and a missing transferTime
				// object leaves time at 0, so absent fields do not throw here.
				long time = timeObject == null ? 0 : timeObject.optLong("time");
				packageNo = jsonObject.optString("packageNo");

				TextView cashTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aac_tv_withdraws);
				TextView priceTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aac_tv_cost);
				TextView timeTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aac_tv_apply_time);

				// Worked example: if formatMoneyText gives "12.00" and goldAmt is "5", the text is
				// "￥12.00+5" (length 8). The first span covers 0 to 7 ("￥12.00+") and the second
				// starts at 8 - 1 - 1 = 6 ("+5"), so the "+" lies under both colours. With an
				// empty goldAmt the first span covers the whole text and the second covers only
				// the trailing "+".
				SpannableString spannableString = new SpannableString("￥" + StringUtils.formatMoneyText(realPrice) + "+" + goldAmt);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9151A7")), 0, spannableString.length() - goldAmt.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f86965")), spannableString.length() - goldAmt.length() - 1,
						spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceTextView.setText(spannableString);
				cashTextView.setText("￥" + capitalAmt);
				timeTextView.setText(DateStrings.formatDateTime(time));
			}

			@Override public void onFinish() {
				super.onFinish();
			}
		}), getDestroyKey());
	}

	private void cancelTransferPackage() {
		if(UserInfoCache.getInstance().getUserInfo() == null) return;
		if(TextUtils.isEmpty(packageNo)) return;
		Map<String, String> parames = new HashMap<>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
			jsonObject.put("packageNo", packageNo);
			parames.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(cacheDir + "confirmCancelTransferPackage", parames, new ApiErrorCallback() {
			@Override public void onStart() {
				super.onStart();
			}

			@Override public void onSuccess(String result) {
				JSONObject jsonObject = ApiRequest.parseJsonObject(result);
				if(jsonObject == null) return;
				String cacelStatus = jsonObject.optString("cacelStatus");
				String cacelReminder = jsonObject.optString("cacelReminder");

				// "0000" closes this screen. Any other status, including a missing one read as "",
				// shows the server's reminder text as a toast and keeps the screen open.
				if(TextUtils.equals("0000", cacelStatus)) {
					AttornChangingActivity.this.finish();
				} else {
					ToastUtils.showToast(cacelReminder);
				}

			}

			@Override public void onFinish() {
				super.onFinish();
			}
		}), getDestroyKey());
	}

	@Instrumented
	public void onClick(View v) {
		// Passes the click to the GrowingIO agent before handling it.
		VdsAgent.onClick(this, v);
		if(v.getId() == R.id.aac_ib_back) {
			onBackPressed();
		} else if(v.getId() == R.id.aac_btn_cancel) { //转让取消
			cancelTransferPackage();
		}
	}

}
