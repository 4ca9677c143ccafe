/*
 * Shows the screen that follows a successful registration, and every exit except the
 * customer-service call leads to the gesture lock screen. onCreate sets the action bar's right
 * image. When the launching intent carries a non-empty imageUrl, onCreate also opens a success
 * dialog whose confirm acts like the register button. The contact button checks the CALL_PHONE
 * runtime permission. If it is denied, the button launches PermissionActivity with request code 1,
 * and onActivityResult later opens the call dialog or shows a toast.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

public class RegisterSuccessActivity extends StatusBarBaseActivity {

    /**
     * Callback handed to AccountDialogs.showRegisterSuccessDialog; the implementation in onCreate
     * sets the auth flag, opens the lock screen and finishes.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the PermissionActivity launch in onClick. Result code 30 takes
        // the branch that opens the call dialog, and any other result shows the missing-permission
        // toast.
        if (requestCode == 1) {
            if (resultCode == 30) {
                //允许
                AccountDialogs.showCustomerServiceCallDialog(activity);

            } else {
                //禁止
                ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back still opens the gesture lock screen and finishes, so leaving by back ends where
        // cancel does.
        super.onBackPressed();
        GestureLockScreenActivity.startDefault(this);
        finish();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnCancel:
                GestureLockScreenActivity.startDefault(this);
                finish();
                break;
            case R.id.tv_register:
                // Only this button and the dialog's confirm set the auth temp flag before moving
                // on; cancel and other ids skip it.
                AppSettings.setAuthTemp(true);
                GestureLockScreenActivity.startDefault(this);
                finish();
                break;
            case R.id.contact:
                // 判断当前系统是否支持运行时权限
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    boolean permissionDenied = PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE);
                    if (permissionDenied) {
                        PermissionActivity.launch(activity, 1,
                                Manifest.permission.CALL_PHONE);
                    } else {
                        //进入拨打电话弹框
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }

                break;
            // Any other view id routed to this handler is treated like cancel.
            default:
                GestureLockScreenActivity.startDefault(this);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);

        ActionBar actionBar = ViewFinder.findView(getContentView(), R.id.action_bar);
        actionBar.setRightImg(getResources().getDrawable(R.drawable.customer_service_my_more));

        String imageUrl = getIntent().getStringExtra("imageUrl");
        // With no imageUrl extra, no dialog opens and the user leaves through the buttons or back.
        if (!TextUtils.isEmpty(imageUrl)) {
            AccountDialogs.showRegisterSuccessDialog(this, imageUrl, false, new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    AppSettings.setAuthTemp(true);
                    GestureLockScreenActivity.startDefault(activity);
                    finish();
                }
            });
        }
    }
}
