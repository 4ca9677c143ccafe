/*
 * Landing screen offering login, registration and guest entry. Each path ends by opening
 * TabMainActivity with the "from" extra set to "WelcomeActivity" and finishing this screen.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.umeng.analytics.MobclickAgent;

/**
 * Welcome page.
 * Jumps to the main page {@link TabMainActivity} if user info is not null.
 */
public class WelcomeActivity extends StatusBarBaseActivity {

    @Override
    protected void initContentView() {
        super.initContentView();
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so a cached user is forwarded straight to
        // the tabs whenever this screen comes back.
        if (UserInfoCache.getInstance().getUser() != null) {
            Intent intent = new Intent(WelcomeActivity.this, TabMainActivity.class);
            intent.putExtra("from", "WelcomeActivity");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login (101) and register (100) results are handled alike because requestCode is not
        // checked; any result other than RESULT_OK leaves the user here.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(WelcomeActivity.this, TabMainActivity.class);
            intent.putExtra("from", "WelcomeActivity");
            startActivity(intent);
            finish();
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.activity_welcome_tvLogin://点击登录
                MobclickAgent.onEvent(activity, TrackingKeys.WELCOME_WELCOME_LOGIN);
                startActivityForResult(new Intent(this, LoginActivity.class), 101);
                break;
            case R.id.activity_welcome_tvRegister://点击注册
                startActivityForResult(new Intent(this, RegisterActivity.class), 100);
                break;
            case R.id.activity_welcome_tvVisitor://点击游客进入
                // Guest entry opens the tabs without a login. TabMainActivity then sends an empty
                // token in its token requests and skips the enterprise count request.
                Intent intent = new Intent(WelcomeActivity.this, TabMainActivity.class);
                intent.putExtra("from", "WelcomeActivity");
                startActivity(intent);
                finish();
                break;
        }
    }
}
