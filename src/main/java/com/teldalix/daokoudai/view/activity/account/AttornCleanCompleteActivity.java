/*
 * Shows the result of a transfer package: either success, or still in progress with its apply time
 * and a cancel button. initViews sets the layout and then loads the package through
 * getTransferPackageInfo. The response chooses between the two states and stores packageNo, which
 * the confirmCancelTransferPackage request then sends. A "0000" cancel status closes the screen,
 * and any other status is shown as a toast.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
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

public class AttornCleanCompleteActivity extends AppBaseActivity {

	/**
	 * Filled only by a successful load; while it is empty, cancelTransferPackage sends nothing.
	 */
	String packageNo;

	@Override protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_attorn_clear_complete);
		loadTransferPackageInfo();
	}

	private void loadTransferPackageInfo() {
		// With no cached user there is no token, so the screen stays at its layout defaults.
		if(UserInfoCache.getInstance().getUserInfo() == null) return;
		Map<String, String> parames = new HashMap<>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
			parames.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same request shape as the cancel call: cacheDir plus the endpoint name, with a single
		// "params" entry that carries the JSON text.
		RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferPackageInfo", parames, new ApiErrorCallback() {
			@Override public void onStart() {
				super.onStart();
			}

			@Override public void onSuccess(String result) {
				JSONObject jsonObject = ApiRequest.parseJsonObject(result);
				if(jsonObject == null) return;
				String status = jsonObject.optString("status");
				String capitalAmt = jsonObject.optString("capitalAmt");
				String realPrice = jsonObject.optString("realPrice");
				JSONObject timeObject = jsonObject.optJSONObject("transferTime");
				// A missing transferTime object gives time 0, and the time is displayed only in
				// the in-progress branch.
				long time = timeObject == null ? 0 : timeObject.optLong("time");
				packageNo = jsonObject.optString("packageNo");

				ImageView tipImageView = (ImageView) ViewFinder.findView(getContentView(), R.id.aacc_iv_status);
				TextView titleTextView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.aacc_tv_status);
				TextView cashTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aac_tv_withdraws);
				TextView priceTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aac_tv_cost);
				TextView timeTipTextView = (TextView) ViewFinder.findView(getContentView(), R.id.accc_tv_apply_time_tip);
				TextView timeTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aac_tv_apply_time);
				TextView completeTipTextView = (TextView) ViewFinder.findView(getContentView(), R.id.accc_tv_complete_tip);
				Button cancelBtn = (Button) ViewFinder.findView(getContentView(), R.id.aac_btn_cancel);

				cashTextView.setText("￥" + capitalAmt);
				priceTextView.setText("￥" + realPrice);
				// Only the exact status "TRANSFER_SUCCESS" counts as done. It hides the time label
				// and value, the completion tip and the cancel button, so cancelling is possible
				// only while the transfer is still running. Any other value, including a missing
				// status read as "", takes the in-progress branch.
				if(TextUtils.equals(status, "TRANSFER_SUCCESS")) {
					titleTextView.setText("债权转让成功！");
					tipImageView.setImageResource(R.drawable.bg_success);
					timeTipTextView.setVisibility(View.GONE);
					timeTextView.setVisibility(View.GONE);
					completeTipTextView.setVisibility(View.GONE);
					cancelBtn.setVisibility(View.GONE);
				} else {
					titleTextView.setText("债权转让中！");
					timeTextView.setText(DateStrings.formatDateTime(time));
				}
			}

			@Override public void onFinish() {
				super.onFinish();
			}
		}), getDestroyKey());
	}


	private void cancelTransferPackage() {
		if(UserInfoCache.getInstance().getUserInfo() == null) return;
		// Guards against a click before the load has returned a packageNo.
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

				// A missing cacelStatus reads as "" and so falls to the toast branch, which shows
				// whatever cacelReminder holds.
				if(TextUtils.equals("0000", cacelStatus)) {
					AttornCleanCompleteActivity.this.finish();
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
		VdsAgent.onClick(this, v);
		// The complete button behaves the same as back and simply closes the screen.
		if(v.getId() == R.id.aac_ib_back || v.getId() == R.id.aac_btn_comput) {
			onBackPressed();
		} else if(v.getId() == R.id.aac_btn_cancel) { //转让取消
			cancelTransferPackage();
		}
	}
}
