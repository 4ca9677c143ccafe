/*
 * Resets the login password with an SMS verification code, then hands off to the success screen.
 * Leaving the phone field asks the server whether the number is registered. Sending a code stores
 * the send time in AppSettings and starts a background countdown that posts to countdownHandler,
 * which relabels the button each second and re-enables it when time runs out. Submitting validates
 * each field, sends the code and the hashed password to findLoginPwd, and opens
 * FindPasswordStep2Activity; when that screen returns RESULT_OK, this one finishes too.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordStep1Activity extends StatusBarBaseActivity {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView sendCodeButton;
    /**
     * Loop guard for the countdown thread. onPause clears it so the thread stops, and onResume
     * sets it again before starting a new countdown.
     */
    private boolean running = true;
    private TextView passwordMismatchView;

    /**
     * Computes the milliseconds left of a 60-second wait since the stored send time, or 0 when no
     * code was ever sent. Example: a code sent 15 s ago gives 45000, so the button is disabled and
     * the thread posts 45000, 44000 and so on down to 0, shown as 45 down to 0 seconds. Then time
     * becomes -1000 and message 2 re-enables the button. When the wait has already passed, nothing
     * happens.
     */
    private void startCountdown() {
        final long lastTime = AppSettings.getLastFVerifyCodeTime() == 0 ? 0 : 60000 - (System.currentTimeMillis() - AppSettings.getLastFVerifyCodeTime());
        if (lastTime > 0) {
            sendCodeButton.setEnabled(false);
            new Thread() {
                @Override
                public void run() {
                    long time = lastTime;
                    while (time >= 0 && running) {
                        Message.obtain(countdownHandler, 1, Long.valueOf(time)).sendToTarget();
                        time -= 1000;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    }
                    // If running was cleared mid-count, time is still positive and the reset
                    // message is skipped; onResume then resets the button instead.
                    if (time <= 0) {
                        Message.obtain(countdownHandler, 2, Long.valueOf(time)).sendToTarget();
                    }
                }
            }.start();
        }
    }

    /**
     * Created on the main thread, so the worker posts here and never touches views itself. Message
     * 1 shows the remaining whole seconds (msg.obj divided by 1000, truncated). Message 2 restores
     * the send label and enables the button.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sendCodeButton.setText(getString(R.string.second, (Long) msg.obj / 1000));
                    break;
                case 2:
                    sendCodeButton.setText(getString(R.string.send_captcha));
                    sendCodeButton.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Runs when the phone field loses focus. An invalid number gets the invalid-phone toast at
     * once; a valid one is sent to isUserExist behind a loading dialog.
     */
    private void checkPhoneRegistered() {
        String phoneNum = phoneEdit.getText().toString();
        if (DialogUtils.isPhoneNumberValid(phoneNum)) {
            Map<String, String> params = new HashMap<>();
            JSONObject object = new JSONObject();
            try {
                object.put("userName", phoneNum);
                params.put("params", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ApiRequest request = new ApiRequest(imageDir + "isUserExist", params,
                    new ApiErrorCallback() {

                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String r) {
                            JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(r);
                            try {
                                // A warning appears only when the response has success true and
                                // isExist false. A registered number or a failed check shows
                                // nothing, and a missing key only prints the JSONException.
                                if (json.getBoolean("success")) {
                                    if (!json.getBoolean("isExist")) {
                                        ToastUtils.showToastAt(Gravity.NO_GRAVITY, 0, "该手机号尚未注册,无法执行此操作！", FindPasswordStep1Activity.this);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showDefaultLoadingDialog(activity);
                        }
                    });
            RequestManager.addRequest(request, this.getPageName());
        } else {
            ToastUtils.showToastAt(Gravity.NO_GRAVITY, 0, getString(R.string.invalid_phone), FindPasswordStep1Activity.this);
        }
    }

    /**
     * Checks run in the order phone, code, password, confirmation. The first failure shows its
     * message and returns before any request is built.
     */
    private void submitPasswordReset() {
        String phoneNum = phoneEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();

        if (!DialogUtils.isPhoneNumberValid(phoneNum)) {
            Toast toast = Toast.makeText(this, getString(R.string.invalid_phone), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        if (!DialogUtils.isVerifyCodeValid(verifyCode)) {
            Toast toast = Toast.makeText(this, getString(R.string.invalid_verifycode), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
        String password2 = ((EditText) findViewById(R.id.et_password_confirm)).getText()
                .toString();
        if (!DialogUtils.isPasswordValid(password)) {
            Toast toast = Toast.makeText(this, R.string.invalid_password, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        // The mismatch note is toggled with INVISIBLE rather than GONE, so hiding it keeps its
        // space in the layout.
        if (!password2.equals(password)) {
            passwordMismatchView.setVisibility(View.VISIBLE);
            return;
        } else {
            passwordMismatchView.setVisibility(View.INVISIBLE);
        }

        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", phoneNum);
            // The password is sent as the output of Md5Util.encrypt, not as typed, while the code
            // is sent as entered.
            object.put("password", Md5Util.encrypt(password));
            object.put("verify", verifyCode);
            params.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ApiRequest request = new ApiRequest(imageDir + "findLoginPwd", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String r) {
                // Any call to onSuccess opens step 2 with request code 100; the response body is
                // not read.
                startActivityForResult(new Intent(FindPasswordStep1Activity.this, FindPasswordStep2Activity.class), 100);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });

        RequestManager.addRequest(request, this.getPageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any RESULT_OK return, whatever the request code. Step 2 sets RESULT_OK from
        // its login button and from the back key.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_send_captcha:
                sendVerifyCode(v);
                break;
            case R.id.tv_reset_confirm:
                submitPasswordReset();
                break;
            // Every other clicked view closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fp_step_1);
        setupViews();
    }

    private void setupViews() {
        sendCodeButton = (TextView) findViewById(R.id.btn_send_captcha);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);
        passwordMismatchView = (TextView) findViewById(R.id.tv_password_mismatch);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads phoneEdit's own focus state and runs the check each time the field loses
                // focus.
                if (!phoneEdit.hasFocus()) {
                    checkPhoneRegistered();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        running = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        // The button is reset before startCountdown, so it stays enabled when no wait remains.
        // When time does remain, startCountdown disables the button again and the countdown takes
        // over the label.
        sendCodeButton.setText(getString(R.string.send_captcha));
        sendCodeButton.setEnabled(true);
        startCountdown();
    }

    private void sendVerifyCode(View v) {
        String phoneNum = phoneEdit.getText().toString();
        if (DialogUtils.isPhoneNumberValid(phoneNum)) {
            // The send time is stored before startCountdown, so the countdown starts from about
            // 60000 ms, and onResume can pick up the remaining wait later. It is stored before the
            // server answers, so a send that fails still starts the wait.
            AppSettings.setLastFVerifyCodeTime(System.currentTimeMillis());
            startCountdown();
            Map<String, String> params = new HashMap<>();
            JSONObject object = new JSONObject();
            try {
                object.put("verifyType", "findLoginPwd");
                object.put("mobile", phoneNum);
                params.put("params", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final ApiRequest request = new ApiRequest(imageDir + "sendVerifyCode", params, new ApiErrorCallback() {
                @Override
                public void onSuccess(String r) {
                    ToastUtils.showToast("验证码已发送到您的手机！");
                }
            });
            RequestManager.addRequest(request, this.getPageName());
        } else {
            Toast toast = Toast.makeText(this, getString(R.string.invalid_phone), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }
}
