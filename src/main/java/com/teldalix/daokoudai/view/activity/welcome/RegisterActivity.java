/*
 * Runs phone registration in two steps on one layout. In step one (first_layout) the user enters a
 * phone number, an image code fetched from the kaptcha endpoint and an optional invite code. The
 * verify button asks the server whether the number may register; if it may, an SMS code is
 * requested, the screen switches to second_layout and a 60 second resend countdown starts. Step
 * two submits the SMS code with an MD5 hash of the password. Once a session is saved, a licence
 * report is sent and RegisterSuccessActivity opens. Back presses and the left action button both
 * go through confirmExit, which warns before leaving step two.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.account.UserSession;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWebNoTitleForLogoutActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends StatusBarBaseActivity {

    private AutoCompleteTextView phoneInput;
    private EditText passwordInput, imageCodeInput, smsCodeInput;
    private TextView getCodeButton;
    /**
     * Drawable shown in the phone field's right slot while the field holds text. It is taken from
     * the layout, or from icon_delete, and given its intrinsic bounds in setupViews.
     */
    private Drawable clearIcon;
    private ActionBar actionBar;
    /**
     * Holds only the latest timer. It is cancelled in onDestroy and when the user backs out of
     * step two.
     */
    private CountDownTimer countDownTimer;

    /**
     * 判断是否能发送验证码
     */
    private void checkRegisterInfo() {
        // The values are read once and captured as final, so the login dialog passes on the phone
        // number as it was when the check was sent.
        final String imageCode = imageCodeInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        String inviteCode = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.et_inviteCode)).getText().toString().trim();
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // The phone is checked with DialogUtils.isPhoneNumberValid, and the image code only for
        // being non-empty after trimming. Either failure shows a toast and sends nothing.
        if (!DialogUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.phone_input_empty));
        } else if (imageCodeInput.getText().toString().trim().length() < 1) {
            ToastUtils.showPositionedToast(0, 0, "请输入正确的验证码");
        } else {
            // If a put throws, the stack trace is printed and param.put is skipped, so the request
            // goes out without a params entry.
            try {
                jsonObject.put("mobile", phone);
                jsonObject.put("imageVerifyCode", imageCode);
                jsonObject.put("uniqueSign", PackageUtils.getDeviceId(activity));
                jsonObject.put("inviteCode", inviteCode);
                param.put("params", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiRequest request = new ApiRequest(cacheDir + "checkInfoForRegister",
                    param, new ApiErrorCallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject object = ApiRequest.parseJsonObject(response);
                    // If the response does not parse, the callback ends without any feedback to
                    // the user.
                    if (object == null) return;
                    String resCode = object.optString("resCode");
                    String errMsg = object.optString("resMsg");
                    // Only the end of resCode is compared. A code ending in 0000 counts as success
                    // and goes straight into sendSmsVerifyCode, which reads and checks the fields
                    // again.
                    if (resCode.endsWith("0000")) {
                        sendSmsVerifyCode();
                    } else if (resCode.endsWith("E1010005")) {
                        // This dialog cannot be cancelled and offers two ways out. One puts focus
                        // back on the phone field; the other opens LoginActivity with the phone
                        // number in the num extra, also sets that intent as the result, and closes
                        // this screen.
                        AlertDialog warningDialog = DialogFactory
                                .createBuilder(activity, R.style.DialogStyle)
                                .setMessage("该手机号已注册，不能重复注册")
                                .setNegativeButton("重新输入",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                                phoneInput.requestFocus();
                                            }
                                        })
                                .setPositiveButton("立刻登录",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                                intent.putExtra("num", "" + phone);
                                                setResult(1, intent);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }).setCancelable(false).create();
                        if (!(warningDialog instanceof AlertDialog)) {
                            warningDialog.show();
                        } else {
                            VdsAgent.showDialog(warningDialog);
                        }
                    } else if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtils.showLongToast(errMsg);
                    }
                }
            });
            // 手机号已注册的错误码由上面的回调处理
            request.setIgnoreCode("E1010005");
            RequestManager.addRequest(request, getDestroyKey());
        }
    }

    /**
     * 开启验证码发送倒计时
     */
    private void startCountDown() {
        // Runs for 60 seconds with a tick each second. The label shows whole seconds by integer
        // division, for example 59400 ms left gives 59秒后重新获取.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                // The resend button, disabled when the code was sent, is enabled again only here,
                // when the countdown ends.
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }
        };
        countDownTimer.start();
    }

    /**
     * Requests a new image code tied to the device id and shows the returned imageUrl in
     * image_code, passing img_error as the drawable argument. Tapping the image calls this method
     * again.
     */
    private void loadImageCode() {
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uniqueSign", PackageUtils.getDeviceId(activity));
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(
                new ApiRequest(imageDir + "kaptcha", param, new ApiErrorCallback() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject object = ApiRequest.parseJsonObject(s);
                        if (object == null) return;
                        ImageUtils.displayImage(object.optString("imageUrl"), (ImageView) ViewFinder.findViewCached(getContentView(),
                                R.id.image_code), R.drawable.img_error);
                    }
                }), getDestroyKey());
    }

    /**
     * 发送手机验证码
     */
    private void sendSmsVerifyCode() {//发送手机验证码的接口
        // Called from the resend link and after a successful checkInfoForRegister, so it repeats
        // the same phone and image-code checks itself.
        String imageCode = imageCodeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        Map<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        if (!DialogUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.phone_input_empty));
        } else if (imageCodeInput.getText().toString().trim().length() < 1) {
            ToastUtils.showPositionedToast(0, 0, "请输入正确的验证码");
        } else {
            try {
                jsonObject.put("verifyType", "register");
                jsonObject.put("mobile", phone);
                jsonObject.put("imageVerifyCode", imageCode);
                jsonObject.put("uniqueSign", PackageUtils.getDeviceId(activity));
                param.put("params", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.addRequest(
                    new ApiRequest(imageDir + "sendVerifyCodeForImageVerifyCode", param, new ApiErrorCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // Success moves the screen to step two: it hides first_layout, shows
                            // second_layout, swaps the close icon for a back arrow, and locks the
                            // resend button until the countdown finishes.
                            ToastUtils.updateEmptyToastText("验证码已发送到您的手机！");
                            ViewFinder.findView(getContentView(), R.id.first_layout).setVisibility(View.GONE);
                            ViewFinder.findView(getContentView(), R.id.second_layout).setVisibility(View.VISIBLE);
                            actionBar.setLeftImg(getResources().getDrawable(R.drawable.icon_arrow_left));
                            getCodeButton.setEnabled(false);
                            startCountDown();
                        }

                        @Override
                        public void onError(RequestError error) {
                            super.onError(error);
                        }
                    })
                    , getDestroyKey());
        }
    }

    private void submitRegister() {
        // Every field is read and the password hashed before validation. The checks run in order:
        // a non-empty SMS code, DialogUtils.isVerifyCodeValid, then DialogUtils.isPasswordValid on
        // the raw password. The first failure is shown as a toast.
        String inviteCode = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.et_inviteCode)).getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Only this Md5Util hash is put in the request; the plain password is used just for the
        // validity check.
        final String loginPwd = Md5Util.encode(password);
        if (smsCodeInput.getText().toString().trim().length() < 1) {
            ToastUtils.updateEmptyToastText("请输入正确的短信验证码");
        } else if (!DialogUtils.isVerifyCodeValid(smsCode)) {
            ToastUtils.updateEmptyToastText("短信验证码不正确");
        } else if (!DialogUtils.isPasswordValid(password)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.password_input_empty));
        } else {
            final Button submit = (Button) ViewFinder.findView(getContentView(), R.id.bt_submit);
            // Submit stays disabled until onFinish, so a second tap cannot send another
            // registration while one is in flight.
            submit.setEnabled(false);
            Map<String, String> param = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", phone);
                jsonObject.put("password", loginPwd);
                jsonObject.put("verifyCode", smsCode);
                jsonObject.put("inviteCode", inviteCode);
                jsonObject.put("ip", "");
                jsonObject.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
                param.put("params", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.addRequest(
                    new ApiRequest(cacheDir + "register", param, new ApiErrorCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // The parsed response is treated as a JSONObject that holds the
                            // session fields and an optional commonBanner.
                            Object object = ApiRequest.parseJsonOrString(s);
                            // The session must be saved before reportLicenseAgreement runs,
                            // because that method sends nothing without one.
                            UserInfoCache.getInstance().saveUser(UserSession.parse((JSONObject) object));
                            // Adding the phone to the stored account list puts it among the
                            // comma-separated suggestions that setupViews loads into the phone
                            // field.
                            AppSettings.addAccountNum(phone);
                            setResult(Activity.RESULT_OK);
                            reportLicenseAgreement();
                            JSONObject obj = ((JSONObject) object).optJSONObject("commonBanner");
                            Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                            // The banner image URL is passed on only when commonBanner is present.
                            if (obj != null)
                                intent.putExtra("imageUrl", obj.optString("imageUrl"));
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                            submit.setEnabled(true);
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showDefaultLoadingDialog(activity);
                        }
                    })
                    , getDestroyKey());
        }
    }

    /***
     * 通知后台用户的注册状态
     */
    private void reportLicenseAgreement() {
        // Reads the phone from the field again. It still holds the submitted number, since this
        // runs before the success callback calls finish.
        String phone = phoneInput.getText().toString().trim();
        // Sends only when a session exists, which is after submitRegister has saved one.
        if (UserInfoCache.getInstance().getUserSession() != null) {
            Map<String, String> param = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", phone);
                param.put("params", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Queued under the fixed key registLicense rather than getDestroyKey(), which every
            // other request here uses. The caller finishes this activity right after queueing it.
            RequestManager.addRequest(
                    new ApiRequest(imageDir + "registerLicenseAgreement", param, new ApiErrorCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // The parsed result is not used.
                            ApiRequest.parseJsonOrString(s);
                        }

                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showDefaultLoadingDialog(activity);
                        }
                    }), "registLicense");
        }
    }

    private void setupAgreementText() {
        TextView mPrivacyText = (TextView) findViewById(R.id.first_readagreement);
        // The sentence is 27 characters long. Indices 11 to 17 cover 用户注册协议 and 18 to 27 cover
        // 示例通平台隐私政策, leaving 和 at index 17 plain. The click spans and colour spans share these
        // fixed offsets, so editing the text means updating all four ranges.
        SpanUtils.beginSpannable("注册即表示您阅读并同意用户注册协议和示例通平台隐私政策");
        SpanUtils.setClickSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(RegisterActivity.this,
                        WebBrowserWebNoTitleForLogoutActivity.class);
                intent.putExtra("url", Urls.REGISTER_AGREEMENT_URL);
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 11, 17);
        SpanUtils.setClickSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent(RegisterActivity.this,
                        WebBrowserWebNoTitleForLogoutActivity.class);
                intent.putExtra("url", Urls.PRIVACY_URL);
                intent.putExtra("title", "示例通平台隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 18, 27);
        SpanUtils.setForegroundColor(
                getResources().getColor(R.color.theme_bright_blue), 11, 17);
        SpanUtils.setForegroundColor(
                getResources().getColor(R.color.theme_bright_blue), 18,
                27);
        SpanUtils.setupLinkText(mPrivacyText);
        mPrivacyText.setText(SpanUtils.finishSpannable());
    }

    private void setupViews() {
        // Runs after setContentView in initViews, since every lookup here goes through
        // getContentView().
        actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.first_logo_group);
        actionBar.setRightImg(getResources().getDrawable(R.drawable.icon_service_phone));
        actionBar.setLeftImg(getResources().getDrawable(R.drawable.icon_register_close));
        // The image code is requested at once so it is ready before the first verify.
        loadImageCode();
        setupAgreementText();

        phoneInput = (AutoCompleteTextView) ViewFinder.findView(getContentView(), R.id.et_phone);
        imageCodeInput = (EditText) ViewFinder.findView(getContentView(), R.id.mEtImageCode);
        smsCodeInput = (EditText) ViewFinder.findView(getContentView(), R.id.et_SMSCode);
        getCodeButton = (TextView) ViewFinder.findView(getContentView(), R.id.tv_sendVerifyCode);
        passwordInput = (EditText) ViewFinder.findView(getContentView(), R.id.mEtPassword);
        phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Saved numbers are kept as one comma-separated string, and each piece becomes an
        // autocomplete suggestion. For example, a,b gives two entries.
        String num = AppSettings.getAccountNum();
        String[] number = num.split(",");
        List<String> numbers = new ArrayList<>(Arrays.asList(number));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, numbers);
        phoneInput.setAdapter(adapter);
        // Index 2 is the right-hand compound drawable. A clear icon declared in the layout is
        // reused; otherwise icon_delete is loaded.
        clearIcon = phoneInput.getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_delete);
        }
        // setCompoundDrawables draws each drawable with its own bounds, so the icon's bounds must
        // be set to its intrinsic size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // The icon starts hidden. The focus listener and text watcher below show it whenever the
        // field is non-empty.
        updateClearIcon(false);

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon(phoneInput.getText().length() > 0);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon(phoneInput.getText().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Leaving from step one finishes at once. From step two a dialog asks first, because an SMS
     * code may already be on its way.
     */
    private void confirmExit() {
        actionBar.setLeftImg(getResources().getDrawable(R.drawable.icon_arrow_left));
        if (ViewFinder.findView(getContentView(), R.id.first_layout).getVisibility() == View.VISIBLE) {
            finish();
        } else {
            AlertDialog warningDialog = DialogFactory
                    .createBuilder(activity, R.style.DialogStyle)
                    .setMessage("短信验证码正在来的路上，再等等！")
                    .setNegativeButton("坚决返回",
                            new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // 坚决返回 goes back to step one, restores the close icon and
                                    // stops the countdown, so its callbacks stop changing the
                                    // resend button.
                                    ViewFinder.findView(getContentView(), R.id.first_layout).setVisibility(View.VISIBLE);
                                    ViewFinder.findView(getContentView(), R.id.second_layout).setVisibility(View.GONE);
                                    actionBar.setLeftImg(getResources().getDrawable(R.drawable.icon_register_close));
                                    if (countDownTimer != null)
                                        countDownTimer.cancel();
                                }
                            })
                    .setPositiveButton("再等等",
                            new DialogInterface.OnClickListener() {
                                // 再等等 only dismisses the dialog, leaving step two shown and the
                                // timer running.
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                }
                            }).create();
            if (!(warningDialog instanceof AlertDialog)) {
                warningDialog.show();
            } else {
                VdsAgent.showDialog(warningDialog);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed to PermissionActivity.launch for CALL_PHONE. Result
        // code 30 opens the customer service call dialog; any other result shows the
        // missing-permission toast.
        if (requestCode == 1) {
            if (resultCode == 30) {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            } else {
                ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // One handler serves all the clickable views; any view id not listed here finishes the
        // activity.
        switch (v.getId()) {
            case R.id.tv_sendVerifyCode://发送手机验证码
                sendSmsVerifyCode();
                break;
            case R.id.bt_verify://判断是否能发送验证码
                checkRegisterInfo();
                break;
            case R.id.image_code:
                loadImageCode();
                break;
            case R.id.already_have://已经有账号
                startActivity(new Intent(activity, LoginActivity.class));
                finish();
                break;
            case R.id.bt_submit://提交注册
                submitRegister();
                break;
            case R.id.action_right:
                // The call dialog opens directly when runtime permissions are not supported or
                // CALL_PHONE is already granted. Otherwise PermissionActivity is launched and its
                // answer arrives in onActivityResult.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            case R.id.action_left:
                confirmExit();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the resend timer so it cannot keep updating the button after the activity is
        // gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before setupViews, which finds every view through it.
        setContentView(R.layout.activity_register);
        setupViews();
    }

    /**
     * Replaces only the right-hand slot and keeps the left, top and bottom drawables. Passing
     * false puts null there, which removes the clear icon.
     */
    private void updateClearIcon(boolean visible) {
        Drawable clearIcon = visible ? this.clearIcon : null;
        phoneInput.setCompoundDrawables(phoneInput.getCompoundDrawables()[0],
                phoneInput.getCompoundDrawables()[1], clearIcon,
                phoneInput.getCompoundDrawables()[3]);
    }

}
