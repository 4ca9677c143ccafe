/*
 * Shows a static about-us screen from the setting_about_us layout, with an action bar whose left
 * button is made clickable. A click on the about_us_set view opens MessageSecondLayerActivity, and
 * any other click closes the screen.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.activity.account.MessageSecondLayerActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

@SuppressLint("NewApi")
public class AboutOurActivity extends AppBaseActivity {
	
	private ActionBar actionBar;
	/**
	 * Reused for each about_us_set click, with a new Intent stored here every time.
	 */
	private Intent intent;
	
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.getBtnLeft().setClickable(true);
	}
	
	@Instrumented
	public void onClick(View v) {
		// Passes the click to the analytics agent before the screen acts on it.
		VdsAgent.onClick(this, v);
		if (v.getId() == R.id.about_us_set) {
			intent = new Intent();
			intent.setClass(AboutOurActivity.this, MessageSecondLayerActivity.class);
			startActivity(intent);
		} else {
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_about_us);
		initActionBar();
	}
	
}
