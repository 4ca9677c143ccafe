/*
 * Shows the result of opening an account: setupDefaults reads "success" and "phone" from the
 * launching intent, and initEvents then sets the title and icon and, on success only, a
 * description containing the phone number.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

/**
 * Classname: AuthAccountCompleteActivity
 * Description: 开户完成
 */
public class AuthAccountCompleteActivity extends AppBaseActivity {

	private boolean succeeded;
	private String phone;

	@Override
	protected void setupDefaults() {
		super.setupDefaults();

		// Defaults to false, so a launch without the extra shows the failure page.
		succeeded = getIntent().getBooleanExtra("success", false);
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void initViews() {
		super.initViews();

		setContentView(R.layout.layout_temp_account_complete);
	}

	@Override
	protected void initEvents() {
		super.initEvents();

		TextView titleTextView = (TextView) findViewById(R.id.title);
		if (succeeded) { /* Succeeded */
			titleTextView.setText(R.string.account_open_success);
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_account_open_result_success), null, null);

			TextView descTextView = (TextView) findViewById(R.id.desc);
			// The string resource is a format filled with the phone number and rendered as HTML;
			// on failure the description view is left as the layout defines it.
			descTextView.setText(Html.fromHtml(getString(R.string.account_open_success_desc, phone)));
		} else { /* Failed */
			titleTextView.setText(R.string.account_open_failed);
			titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_account_open_result_failed), null, null);
		}
	}

	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);

		/* any click closes the page */
		view.getId();
		// The view id is read but not checked, so the page closes whichever view was clicked.
		finish();
	}
}
