/*
 * Shows whether a transfer application succeeded and hands that outcome back to the caller as a
 * result code. start passes the flag in the "lm_result" extra and launches the screen for a
 * result. Back and the complete button both finish with -11 on success and -12 on failure, while
 * retry always returns -12.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;

public class AttornCompleteActivity extends AppBaseActivity {

	private boolean success;

	public static void start(Activity activity, boolean success, int requestCode) {
		Intent intent = new Intent(activity, AttornCompleteActivity.class);
		intent.putExtra("lm_result", success);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_attorn_complete);
		// A missing extra counts as failure.
		success = getIntent().getBooleanExtra("lm_result", false);
	}

	@Override protected void initAdapter() {
		super.initAdapter();
		ImageView tipImageView = (ImageView) ViewFinder.findView(getContentView(), R.id.aacc_iv_status);
		TextView titalTextView = (TextView) ViewFinder.findView(getContentView(), R.id.aacc_tv_status);
		TextView subTitle = (TextView) ViewFinder.findView(getContentView(), R.id.aacc_tv_sub_title);
		Button computeBtn = (Button) ViewFinder.findView(getContentView(), R.id.aac_btn_comput);
		Button retryBtn = (Button) ViewFinder.findView(getContentView(), R.id.aac_btn_retry);
		// On failure the subtitle and retry button are hidden, so retry can only be pressed after
		// a successful application.
		if(!success) {
			titalTextView.setText("转让申请失败！");
			subTitle.setVisibility(View.GONE);
			retryBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Overridden so that the system back key reports the same result code as the complete button.
	 */
	@Override public void onBackPressed() {
		if(!success) {
			setResult(-12);
		} else {
			setResult(-11);
		}
		finish();
	}

	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch(v.getId()) {
			case R.id.aac_ib_back:
				onBackPressed();
				break;

			case R.id.aac_btn_comput:
				if(!success) {
					setResult(-12);
				} else {
					setResult(-11);
				}
				finish();
				break;
			case R.id.aac_btn_retry:
				setResult(-12);
				finish();
				break;
		}
	}
}
