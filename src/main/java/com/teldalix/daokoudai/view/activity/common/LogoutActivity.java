/*
 * Closes itself as soon as it is created and ignores the back key while it is open.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.os.Bundle;

public class LogoutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
