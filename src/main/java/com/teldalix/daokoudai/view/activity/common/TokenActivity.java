/*
 * Shows a fixed "login has expired" screen with two buttons: each one first calls
 * UserInfoCache.scheduleExpiry(), then one opens LogoutActivity and the other opens LoginActivity.
 * The back key is ignored, so the user leaves only through one of the buttons.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;

public class TokenActivity extends AppBaseActivity {


    @Override
    protected void initViews() {
        super.initViews();
        this.setContentView(R.layout.activity_token);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Both lookups, and the text view below, search getContentView(), so they rely on the
        // layout set in initViews.
        Button btnLogout = ViewFinder.findViewCached(getContentView(), R.id.btnLogout);
        Button btnRelogin = ViewFinder.findViewCached(getContentView(), R.id.btnRelogin);

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The cache call comes before navigation in both handlers, so it has run before
                // the next screen starts.
                UserInfoCache.getInstance().scheduleExpiry();
                ActivityNavigator.startActivity(activity, LogoutActivity.class);
            }
        });
        btnRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UserInfoCache.getInstance().scheduleExpiry();
                Intent intent = new Intent(activity, LoginActivity.class);
                ActivityNavigator.startActivity(activity, intent);
            }
        });
        TextView tverror = ViewFinder.findViewCached(getContentView(), R.id.tv_error);
        // The message is fixed text; nothing from the intent changes it.
        tverror.setText("登录已失效，请重新登录");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Left empty so the system back key does nothing, keeping this screen until a button moves the
     * user on.
     */
    @Override
    public void onBackPressed() {

    }
}
