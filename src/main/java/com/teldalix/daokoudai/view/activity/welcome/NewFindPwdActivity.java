/*
 * Resets a forgotten login password in three network steps. A captcha image is requested as soon
 * as the form is built, and again whenever the image is tapped. sendVerifyCode sends the phone
 * number with the typed captcha; on success it swaps the visible form section and locks the send
 * button behind a 60-second countdown. resetPassword then checks the SMS code and both password
 * fields and posts the phone, the SMS code and an MD5 of the new password, closing the screen on
 * success. Each request carries its fields as one JSON string under the key "params", and a
 * running timer is cancelled in onDestroy.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 找回密码页面，发送验证码
 */
public class NewFindPwdActivity extends StatusBarBaseActivity {

    /****
     * 手机输入框
     */
    private AutoCompleteTextView phoneInput;

    /****
     * 请输入验证码
     */
    private EditText verifyCodeInput;

    /*****
     * 短信验证码
     */
    private EditText smsCodeInput;
    /****
     * 请输入新密码
     */
    private EditText newPasswordInput;
    /*****
     * 请再次输入新密码
     */
    private EditText confirmPasswordInput;
    /*****
     * 发送验证码按钮
     */
    private TextView sendCodeButton;
    /****
     * 清楚登录账号的图标
     */
    private Drawable clearIcon;

    /***
     * 短信定时器
     */
    private CountDownTimer countDownTimer;

    /***
     * 开始短信获取时间进度条
     */
    private void startCountDown() {
        // Counts 60,000 ms down in 1,000 ms steps; each call makes a new timer and keeps it in
        // countDownTimer so that onDestroy can cancel it.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            //剩余时间的回调
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,998 ms left shows 59.
                sendCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            //计时结束的回调
            @Override
            public void onFinish() {
                sendCodeButton.setText("重新获取");
                // Re-enabling here undoes the setEnabled(false) made in sendVerifyCode's success
                // handler, allowing a new code to be requested.
                sendCodeButton.setEnabled(true);
            }
        };

        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initFormViews must follow setContentView, because every view lookup in it goes through
        // getContentView.
        setContentView(R.layout.activity_find_pwd_new);
        initFormViews();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a code was sent; cancelling it stops onTick from writing to
        // the button after the screen is gone.
        if (null != countDownTimer)
            countDownTimer.cancel();
        super.onDestroy();
    }

    private void initFormViews() {
        ((ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar)).setRightImg(getResources().getDrawable(R.drawable.phone_phone));
        // The captcha request is sent before the fields are bound, but its success handler looks
        // up the image view itself, so it does not depend on the fields below.
        requestCaptcha();
        phoneInput = (AutoCompleteTextView) ViewFinder.findView(getContentView(), R.id.phone_edt);
        verifyCodeInput = (EditText) ViewFinder.findView(getContentView(), R.id.verify_code_et);
        smsCodeInput = (EditText) ViewFinder.findView(getContentView(), R.id.msg_code_et);
        sendCodeButton = (TextView) ViewFinder.findView(getContentView(), R.id.send_msg_code_btn);
        newPasswordInput = (EditText) ViewFinder.findView(getContentView(), R.id.password_et);
        confirmPasswordInput = (EditText) ViewFinder.findView(getContentView(), R.id.confirm_new_password_et);
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        String accountNumbers = AppSettings.getAccountNum();
        // Saved accounts are one comma-separated string, so "a,b" gives the two suggestions a and
        // b.
        String[] accounts = accountNumbers.split(",");
        List<String> accountList = new ArrayList<String>(Arrays.asList(accounts));
        ArrayAdapter<String> temp = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, accountList);

        phoneInput.setAdapter(temp);

        // Index 2 is the right-hand drawable; the default icon is used only when the layout sets
        // none.
        clearIcon = phoneInput.getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.delete_button_bg);
        }

        // Bounds must be set before setCompoundDrawables, which draws with the bounds the drawable
        // already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);

        //设置焦点改变的监听
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setClearIconVisible(phoneInput.getText().length() > 0);//有文字显示按钮
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(phoneInput.getText().length() > 0);//有文字显示按钮
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The SMS code is checked only when focus leaves the field, so the hint appears as
                // the user moves on.
                if (!hasFocus) {
                    String code = smsCodeInput.getText().toString().trim();
                    if (!DialogUtils.isVerifyCodeValid(code)) {
                        ToastUtils.updateEmptyToastText("请输入正确的短信验证码");
                    }
                }
            }
        });

        // Only the new password field is checked on blur; the confirm field is compared only at
        // submit time, in resetPassword.
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = newPasswordInput.getText().toString();
                    if (!DialogUtils.isPasswordValid(password)) {
                        // An empty field and a present but invalid password get different toasts;
                        // the emptiness test uses the untrimmed length.
                        if (newPasswordInput.getText().toString().length() < 1) {
                            ToastUtils.updateEmptyToastText("请输入新密码");
                        } else {
                            ToastUtils.updateEmptyToastText(getString(R.string.password_error));
                        }

                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//打电话的回调
            // Request code 1 comes from the call button's permission launch; a result of 30 opens
            // the call dialog, and anything else shows the missing-permission toast.
            if (resultCode == 30) {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            } else {
                ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
            }
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_btn:
                if (PermissionUtils.isRuntimePermissionSupported()) {//运行时权限
                    if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            // Either id starts the same send.
            case R.id.get_verify_code_btn:
            case R.id.send_msg_code_btn:
                //发送验证码
                sendVerifyCode();
                break;
            case R.id.verify_code_image://看不清点击刷新验证码
                requestCaptcha();
                break;

            case R.id.submit_btn://提交
                //提交按钮，重置按钮
                resetPassword();
                break;
            default:
                finish();
                break;
        }
    }

    //设置请求的验证码
    private void requestCaptcha() {
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // The device id is sent as uniqueSign here and again in sendVerifyCode, so both
            // requests carry the same value.
            jsonObject.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "kaptcha", params,
                new ApiErrorCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject result = (JSONObject) ApiRequest.parseJsonOrString(response);
                        // The reply must be a JSON object; its imageUrl is loaded into the captcha
                        // view, with verify_code_bitmap passed as the default drawable.
                        ImageUtils.displayImage(result.optString("imageUrl"), (ImageView) ViewFinder.findViewCached(getContentView(), R.id.verify_code_image), R.drawable.verify_code_bitmap);
                    }
                }), getPageName());
    }

    /***
     * 发送验证码
     */
    private void sendVerifyCode() {
        final String imageCode = verifyCodeInput.getText().toString().trim();
        String mobile = phoneInput.getText().toString().trim();    //请输入正确的收信手机号
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // The phone is validated before the captcha field, and the captcha only has to be
        // non-empty after trimming; if either check fails, no request is sent.
        if (!DialogUtils.isPhoneNumberValid(mobile)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.account_error));
            return;
        }
        if (verifyCodeInput.getText().toString().trim().length() < 1) {
            ToastUtils.showPositionedToast(0, 0, "请输入正确的验证码");
            return;
        }

        try {
            jsonObject.put("verifyType", "findLoginPwd");
            jsonObject.put("mobile", mobile);
            jsonObject.put("imageVerifyCode", imageCode);
            jsonObject.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "sendVerifyCodeForImageVerifyCode", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.updateEmptyToastText("验证码已发送到您的手机！");
                // On success, phone_verify_ll is hidden and phone_not_verify_ll is shown, then the
                // send button is disabled until the countdown's onFinish.
                ViewFinder.findView(getContentView(), R.id.phone_verify_ll).setVisibility(View.GONE);
                ViewFinder.findView(getContentView(), R.id.phone_not_verify_ll).setVisibility(View.VISIBLE);
                sendCodeButton.setEnabled(false);
                startCountDown();
            }

            @Override
            public void onError(RequestError error) {
                // Errors are passed straight to the base callback's handling, so the button stays
                // enabled and no countdown starts.
                super.onError(error);
            }
        }), getPageName());
    }

    /****
     * 重置密码
     */
    private void resetPassword() {
        final String phone = phoneInput.getText().toString().trim();
        final String msgCode = smsCodeInput.getText().toString().trim();
        // pwd comes from the confirm field and pwd2 from the new password field; checks run in the
        // order SMS code, empty, validity, match, and the first failure returns without sending.
        final String pwd = confirmPasswordInput.getText().toString().trim();

        final String pwd2 = newPasswordInput.getText().toString().trim();
        if (!DialogUtils.isVerifyCodeValid(msgCode)) {
            ToastUtils.updateEmptyToastText("短信验证码不正确");
            return;
        }
        // Emptiness uses the untrimmed text, so a value of three spaces passes this test and is
        // then judged by isPasswordValid as the trimmed empty string.
        if (newPasswordInput.getText().toString().length() < 1) {
            ToastUtils.showPositionedToast(0, 0, "密码不能为空");
            return;
        }
        if (!DialogUtils.isPasswordValid(pwd2)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.password_error));
            return;
        }
        if (!pwd2.equals(pwd)) {
            ToastUtils.showPositionedToast(0, 0, "2次密码输入不一致");
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile", phone);
            // pwd and pwd2 are equal at this point, so hashing the confirm field sends the same
            // digest as the new password would.
            jsonObject.put("password", Md5Util.encrypt(pwd));
            jsonObject.put("verify", msgCode);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the two earlier requests, this one shows a loading dialog from onStart and
        // dismisses it in onFinish.
        RequestManager.addRequest(new ApiRequest(imageDir + "findLoginPwd", params,
                new ApiErrorCallback() {
                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.showPositionedToast(0, 0, "新密码设置成功");
                        // The screen closes only on success, after the toast is queued.
                        finish();
                    }
                }), getPageName());
    }

    /**
     * 设置输入框右边图标可见性，当有文字输入时显示图标，否则不显示
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot is
        // replaced.
        phoneInput.setCompoundDrawables(phoneInput.getCompoundDrawables()[0],
                phoneInput.getCompoundDrawables()[1], right, phoneInput.getCompoundDrawables()[3]);
    }
}
