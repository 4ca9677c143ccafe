/*
 * Shows the outcome of a transfer. The "reason" extra becomes the message, and the done button is
 * visible only when the "result" extra equals "0000". The buttons finish with different result
 * codes: RESULT_OK for btn_result, -13 for btn_done, and back sets none. The action bar's right
 * button opens AttornRulesActivity.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.invest.AttornRulesActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

public class AttornTransResultActivity extends AppBaseActivity implements View.OnClickListener {

	private void initRightButton() {
		ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
		TextView btnRight = actionBar.getBtnRight();
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		btnRight.setTextColor(getResources().getColor(R.color.attorn_rule_text));
		// The rules button is restyled to 12sp with its own color, and then wired to open the
		// rules screen.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// 转让规则页面
				AttornTransResultActivity.this.startActivity(new Intent(activity, AttornRulesActivity.class));
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.act_attorn_trans_result);
		// This runs after setContentView because showResult looks up its views inside the content
		// view.
		showResult(getIntent().getStringExtra("result"),getIntent().getStringExtra("reason"));
		initRightButton();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_result:
				// RESULT_OK is returned to the caller before finishing.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btn_done:
				// -13 is returned so the caller can tell the done button apart from btn_result.
				setResult(-13);
				finish();
				break;
		}
	}

	/**
	 * 判断按钮
	 * @param result
	 * @param reason
	 */
	private void showResult(String result, String reason) {
		TextView resultView = (TextView) ViewFinder.findView(getContentView(),R.id.tv_result);
		Button btnrezBt = (Button) ViewFinder.findView(getContentView(),R.id.btn_done);
		// TextUtils.equals handles null, so a missing "result" extra simply hides the done button.
		if(TextUtils.equals("0000", result)){
			btnrezBt.setVisibility(View.VISIBLE);
		}else {
			btnrezBt.setVisibility(View.GONE);
		}
		// A missing "reason" extra leaves the TextView with null text.
		resultView.setText(reason);
	}
}
