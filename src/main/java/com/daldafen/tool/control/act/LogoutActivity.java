/*
 * Closes itself as soon as it is created, and ignores the back button while it is still showing.
 */
package com.daldafen.tool.control.act;

import android.app.Activity;
import android.os.Bundle;

public class LogoutActivity extends Activity {

	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finish();
	}

}
