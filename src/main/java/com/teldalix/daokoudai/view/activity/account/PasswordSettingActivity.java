/*
 * Security settings page for the signed-in account: rows open the login-password change screen, a
 * server-driven trade-password reset and the gesture-lock screen, while a switch turns fingerprint
 * unlock on or off. initViews builds the page, reads the account status extra and creates the
 * Handler that FingerprintHelper.authenticate reports to. Turning the switch on opens a dialog and
 * starts authentication, and the Handler's success message saves the setting through AppSettings.
 * Trade-password reset and account activation post token-bearing JSON to the server and open
 * WebBrowserLmAuthActivity with the URL and params it returns, and the header's right button
 * offers a platform call, asking for CALL_PHONE first where runtime permissions apply.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.fingerprint.FingerprintHelper;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.CommonDialogFragment;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSettingActivity extends AppBaseActivity {

    /**
     * Kept so the Handler can dismiss the fingerprint dialog once the success message arrives.
     */
    private CommonDialogFragment dialogFragment;
    private Switch fingerprintSwitch;
    /**
     * Status line inside the fingerprint dialog; it is assigned only when the dialog is created,
     * then rewritten by the Handler for each authentication outcome.
     */
    private TextView statusText;
    private View fingerprintContainer;
    /**
     * Passed to FingerprintHelper.authenticate; it is built in initViews, so it must exist before
     * showFingerprintDialog runs.
     */
    private Handler handler;
    /**
     * Account status from the "status" intent extra; startPasswordReset compares it with
     * "un_open", "opening", "un_activite" and "activating", and any other value, null included,
     * lets the reset request go ahead.
     */
    private String status;

    private void setupFingerprintSwitch() {
        // Devices with no enrolled fingerprint lose the whole row instead of getting a listener.
        if (FingerprintHelper.hasEnrolledFingerprints(activity)) {
            fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    VdsAgent.onCheckedChanged(this, compoundButton, b);
                    // Enrollment and screen lock are checked again on every toggle because the
                    // user may have changed them in system settings after the page opened.
                    if (!FingerprintHelper.hasEnrolledFingerprints(activity)) {
                        if (b) {
                            ToastUtils.updateEmptyToastText("您需要在手机设置内添加指纹并且需要屏幕锁开启");
                        }
                        // Calling setChecked(false) here re-enters this listener with b false,
                        // which lands in this same branch and changes nothing further, so the loop
                        // stops after one pass.
                        fingerprintSwitch.setChecked(false);
                    } else if (FingerprintHelper.isKeyguardSecure(activity)) {
                        if (b) {
                            // Checking the switch only starts authentication; the setting is saved
                            // as on only when the Handler gets the success message.
                            showFingerprintDialog();
                        } else {
                            // Unchecking, whether by the user or by the dialog's quit button,
                            // clears the stored setting at once.
                            AppSettings.setFingerStatus(false);
                        }
                    } else {
                        if (b) {
                            ToastUtils.updateEmptyToastText("您需要在手机设置内添加指纹并且需要屏幕锁开启");
                        }
                        fingerprintSwitch.setChecked(false);
                    }
                }
            });
        } else {
            fingerprintSwitch.setVisibility(View.GONE);
            fingerprintContainer.setVisibility(View.GONE);
        }

    }

    private void activateAccount() {
        // Without a logged-in user no token can be sent, so nothing is requested and nothing is
        // shown.
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the reset request, this one shows no loading dialog, and a response whose data
        // parses to null is dropped without a message.
        RequestManager.enqueue(new ApiRequest(cacheDir + "lmService/activateStockedUser", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = ApiRequest.parseData(result);
                if (null == json) {
                    return;
                }

                Intent i = new Intent(activity, WebBrowserLmAuthActivity.class);
                i.putExtra("url", json.optString("shUrl"));
                i.putExtra("returnUrl", json.optString("returnUrl"));
                i.putExtra("params", json.optString("params"));
                i.putExtra("title", "激活账户");
                // is_back_to_finish is set only for activation; the reset flow opens the same
                // browser page without it.
                i.putExtra("is_back_to_finish", true);
                startActivity(i);
            }
        }), getDestroyKey());
    }

    private void setActionBarIcon() {
        ActionBar bar = (ActionBar) ViewFinder.findViewCached(getContentView(), R.id.header);
        bar.setRightImg(getResources().getDrawable(R.drawable.kefu));
    }

    private void setTitles() {
        // The three rows share one item layout, so each title view is looked up inside its own row
        // rather than from the activity.
        View t1 = ViewFinder.findView(activity, R.id.login_password_item);
        View t2 = ViewFinder.findView(activity, R.id.trade_password_item);
        View t3 = ViewFinder.findView(activity, R.id.gesture_password_item);

        TextView t1Text = (TextView) ViewFinder.findView(t1, R.id.item_txt_title);
        TextView t2Text = (TextView) ViewFinder.findView(t2, R.id.item_txt_title);
        TextView t3Text = (TextView) ViewFinder.findView(t3, R.id.item_txt_title);

        t1Text.setText("修改登录密码");
        t2Text.setText("修改交易密码");
        t3Text.setText("修改手势密码");
    }

    private void showFingerprintDialog() {
        // Authentication starts before the dialog is built, so results go to the Handler, which
        // writes into statusText once createDialog has assigned it.
        FingerprintHelper.authenticate(activity, this.handler);
        dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.base_dialog);
                dialog.setContentView(R.layout.dialog_fingerprint);
                Button quitBtn = (Button) dialog.findViewById(R.id.btn_quit);
                statusText = (TextView) dialog.findViewById(R.id.text_status);
                quitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Quitting cancels the scan, and unchecking the switch sends the listener
                        // down its off path, which stores the setting as off.
                        FingerprintHelper.cancelAuthentication();
                        fingerprintSwitch.setChecked(false);
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        }, false);
        DialogFragment fragment = dialogFragment;
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (!(fragment instanceof DialogFragment)) {
            fragment.show(fragmentManager, "");
        } else {
            VdsAgent.showDialogFragment(fragment, fragmentManager, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 104 is the gesture-lock screen started from onClick; a RESULT_OK from it
            // also closes this page.
            case 104:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            // Request 1 comes from the PermissionActivity launched for CALL_PHONE; result code 30
            // opens the call dialog and any other code shows a toast asking the user to grant the
            // permission in settings.
            case 1:
                if (resultCode == 30) {
                    AccountDialogs.showPlatformCallDialog(activity);
                } else {
                    ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_password_item:// 登录密码
                intent.setClass(activity, AlterLoginPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.trade_password_item:// 交易密码
                // The trade-password row passes "1" as setPwdFlag.
                startPasswordReset("1");
                break;
            case R.id.gesture_password_item:// 手势密码

                // Opens GestureLockScreenActivity with option 3 when no gesture password is stored
                // and option 2 otherwise, both under request 104 so onActivityResult can react.
                if (AppSettings.getGesturePass() == null) {
                    intent.setClass(activity, GestureLockScreenActivity.class);
                    intent.putExtra("option", 3);
                    startActivityForResult(intent, 104);
                } else {
                    intent.setClass(activity, GestureLockScreenActivity.class);
                    intent.putExtra("option", 2);
                    startActivityForResult(intent, 104);
                }
                break;
            case R.id.header_left:// 返回
                finish();
                break;
            case R.id.tv_right:// 拨打电话
                // Platforms without runtime permissions go straight to the call dialog; otherwise
                // a denied CALL_PHONE launches PermissionActivity and the dialog waits for
                // onActivityResult, while a granted one falls through to the dialog below.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                        break;
                    }
                } else {
                    AccountDialogs.showPlatformCallDialog(activity);
                    break;
                }
                AccountDialogs.showPlatformCallDialog(activity);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan still running when the page goes away, for example when the dialog was
        // left open.
        FingerprintHelper.cancelAuthentication();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_password_settings);
        setActionBarIcon();
        setTitles();
        status = getIntent().getStringExtra("status");
        // Handles the outcomes of the authentication started in showFingerprintDialog: 100 closes
        // the dialog and saves the setting as on, while 101 and 102 only change the status text
        // and colour and leave the dialog open.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        statusText.setText("成功");
                        ToastUtils.updateEmptyToastText("指纹开启成功");
                        statusText.setTextColor(getResources().getColor(R.color.color_secondary_text));
                        dialogFragment.dismiss();
                        AppSettings.setFingerStatus(true);
                        // The user already checked the switch, so this call normally changes
                        // nothing and fires no listener; it keeps the switch in step with the
                        // saved setting.
                        fingerprintSwitch.setChecked(true);
                        break;
                    case 101:
                        statusText.setText("指纹验证失败，请重试");
                        statusText.setTextColor(getResources().getColor(R.color.color_orange));
                        break;
                    case 102:
                        statusText.setText("失败次数太多，稍后再试");
                        statusText.setTextColor(getResources().getColor(R.color.color_orange));
                        break;
                    default:
                        break;
                }
            }
        };

        // 2. 设置指纹switch
        fingerprintSwitch = (Switch) ViewFinder.findView(getContentView(), R.id.fingerprint_switch);
        fingerprintContainer = ViewFinder.findView(getContentView(), R.id.fingerprint_container);

        // The saved state is applied before setupFingerprintSwitch attaches its listener, so
        // restoring it never triggers authentication or a write.
        fingerprintSwitch.setChecked(AppSettings.isFingerStatus());

        // 2.1 判断是否显示指纹switch
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The platform fingerprint API needs Android 6.0 (M) or later, so older devices hide
            // the switch and its row.
            fingerprintSwitch.setVisibility(View.GONE);
            fingerprintContainer.setVisibility(View.GONE);
        } else {
            // 2.2 设置指纹开关
            setupFingerprintSwitch();
        }
    }

    /**
     * 重置密码
     *
     * @param pwdFlag 请求参数 setPwdFlag
     */
    private void startPasswordReset(String pwdFlag) {
        // The reset requires a logged-in user; otherwise a toast asks the user to sign in first.
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        // Each non-ready account status ends the flow here: not opened jumps to account opening,
        // opening or activating shows an informational dialog, and not activated shows a dialog
        // whose button calls activateAccount.
        if (TextUtils.equals("un_open", status)) {// 未开户，跳转开户
            startActivity(new Intent(activity, LanmaoAccountOpenActivity.class));
            return;
        } else if (TextUtils.equals("opening", status)) {
            DialogFactory.show(AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了"));
            return;
        } else if (TextUtils.equals("un_activite", status)) {
            DialogFactory.show(AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    activateAccount();
                }
            }));
            return;
        } else if (TextUtils.equals("activating", status)) {
            DialogFactory.show(AccountDialogs.createMessageDialog(activity, "资金存管账户激活中，请稍后再试。", "我知道了"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("setPwdFlag", pwdFlag);
            json.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog is shown in onStart and dismissed in onFinish; a response whose data
        // parses to null opens nothing.
        RequestManager.enqueue(new ApiRequest(cacheDir + "lmService/resetPassword", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject json = ApiRequest.parseData(result);
                if (null == json) {
                    return;
                }
                Intent i = new Intent(activity, WebBrowserLmAuthActivity.class);
                i.putExtra("url", json.optString("shUrl"));
                i.putExtra("returnUrl", json.optString("returnUrl"));
                i.putExtra("params", json.optString("params"));
                i.putExtra("title", "重置密码");
                startActivity(i);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getPageName());
    }
}
