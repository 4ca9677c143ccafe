/*
 * Runs a two-step change of the account's registered mobile number. First the user proves they own
 * the current number, which arrives as the "phone" intent extra and is shown locked, by entering
 * an image captcha and an SMS code. After that the form is cleared and unlocked so a new number
 * can be entered and submitted. The isOldPhone flag decides which request the submit button sends
 * and which verifyType sendVerifyCode asks for. One shared CountDownTimer locks the send-code
 * button for 60 seconds and is cancelled when the phase changes, when the page is left and when
 * the change completes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KefuPhoneSelfActivity extends AppBaseActivity {

    private EditText phoneEdit, imageCodeEdit, smsCodeEdit;
    private Button submitButton, sendCodeButton;
    /**
     * Current number taken from the intent in setupDefaults. initAdapter puts it into the phone
     * field, so it relies on setupDefaults having run first.
     */
    private String phone;
    /**
     * Stays null until the first SMS code is sent successfully, then is reused for every later
     * send. This is why each cancel call checks it for null.
     */
    private CountDownTimer countDownTimer;
    // true while the current number is being verified, false once the new number is entered
    private boolean isOldPhone = true;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Holds null if the launching intent did not put a "phone" extra.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_kefu_phone_self);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        phoneEdit = (EditText) ViewFinder.find(getContentView(), R.id.kefu_phone_number);
        imageCodeEdit = (EditText) ViewFinder.find(getContentView(), R.id.kefu_phone_image_code);
        smsCodeEdit = (EditText) ViewFinder.find(getContentView(), R.id.kefu_phone_sms_code);
        submitButton = (Button) ViewFinder.find(getContentView(), R.id.submit);
        sendCodeButton = (Button) ViewFinder.find(getContentView(), R.id.send_sms_code);

        // The field is locked so the first phase can only verify the number passed in.
        // verifyOldPhone's success handler unlocks it for the new number.
        phoneEdit.setText(phone);
        phoneEdit.setEnabled(false);

        // A single watcher is shared by all three inputs, so an edit in any of them works out the
        // submit button state again from all three.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone field must hold exactly 11 characters, and both code fields must be
                // non-empty. For example, a 10-character number keeps submit disabled even when
                // both codes are filled in.
                if (phoneEdit.length() == 11 && imageCodeEdit.length() > 0 && smsCodeEdit.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };

        phoneEdit.addTextChangedListener(textWatcher);
        imageCodeEdit.addTextChangedListener(textWatcher);
        smsCodeEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initPreferences() {
        ActionBar bar = (ActionBar) ViewFinder.find(getContentView(), R.id.kefu_phone_number_self_action_bar);
        bar.setRightImg(getResources().getDrawable(R.drawable.packet_activity_close));
        // Fetches the first captcha image as soon as the page is set up, so the user can read a
        // code before asking for an SMS.
        loadImageCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the PermissionActivity launch in onClick. Only result code 30
        // goes on to the call dialog; any other result shows the missing-permission toast.
        if (requestCode == 1) {
            if (resultCode == 30) {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            } else {
                ToastUtils.showMessage("当前应用缺少必要权限，请去设置中打开权限！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling stops onTick from writing to the send button after the page has been left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.kefu_phone_contact:
                // Without runtime permissions the dialog opens at once. Otherwise a denied
                // CALL_PHONE permission is requested first, and the answer comes back through
                // onActivityResult.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    boolean checkCallPermission = PermissionUtils.isPermissionDenied(AppRoot.getContext(), Manifest.permission.CALL_PHONE);
                    if (checkCallPermission) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            case R.id.send_sms_code:
                sendVerifyCode();
                break;
            case R.id.kefu_phone_image_code_img:
                loadImageCode();
                break;
            // The same button verifies the old number in the first phase and submits the new one
            // in the second.
            case R.id.submit:
                if (isOldPhone) {
                    verifyOldPhone();
                } else {
                    resetPhone();
                }
                break;
            // The close button cancels the timer itself before calling finish.
            case R.id.left_btn:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
                break;
        }
    }

    /**
     * Asks for a captcha bound to this device's id, sent as "uniqueSign" inside a JSON string
     * under the "params" form key. The same wrapping is used by every request in this page.
     */
    private void loadImageCode() {
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();
        try {
            request.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest(imageDir + "kaptcha",
                params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String responseString) {
                JSONObject jsonObject = ApiRequest.parseData(responseString);
                // If the response cannot be parsed, the captcha image already on screen is left as
                // it is.
                if (jsonObject == null) return;
                // The image URL comes from the response's "imageUrl" field. image_code_default is
                // shown as the placeholder while it loads.
                ImageUtils.displayImage(jsonObject.optString("imageUrl"), (ImageView)
                        ViewFinder.findView(getContentView(), R.id.kefu_phone_image_code_img), R.drawable.image_code_default);
            }
        });

        // The request is queued under this page's name.
        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * Asks the server to text a code to the number in the phone field. The current captcha is sent
     * along with the request, and on success the resend button is locked.
     */
    private void sendVerifyCode() {

        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.show("请先登录");
            return;
        }

        String imageCode = imageCodeEdit.getText().toString().trim();
        String mobile = phoneEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();

        // The number is only checked in the second phase. In the first phase it is the locked
        // value from the intent.
        if (!isOldPhone && !DialogUtils.isPhoneNumberValid(mobile)) {
            ToastUtils.showAt(0, 0, getString(R.string.MOBILE_ERROR));
            return;
        }

        // The captcha is only checked for being non-empty; its correctness is left to the server.
        if (imageCodeEdit.getText().toString().trim().length() < 1) {
            ToastUtils.showAt(0, 0, "请输入正确的验证码");
            return;
        }

        try {
            // The verifyType tells the server which phase the code is for, so an old-number code
            // and a new-number code are asked for separately.
            request.put("verifyType", isOldPhone ? "RESET_REGISTER_OLD_MOBILE" : "RESET_REGISTER_NEW_MOBILE");
            // getUser() is known to be non-null here because of the login check at the top of the
            // method.
            request.put("token", UserInfoCache.getInstance().getUser().getToken());
            request.put("mobile", mobile);
            request.put("imageVerifyCode", imageCode);
            request.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest(imageDir + "sendVerifyCodeForImageVerifyCode",
                params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String responseString) {
                ToastUtils.showMessage("验证码已发送到您的手机！");
                sendCodeButton.setEnabled(false);
                // Creating the timer only once means a later start restarts the same 60-second
                // countdown instead of running two timers against one button.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(60000L, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The seconds are rounded down by integer division. For example, 59500
                            // ms left shows "59s".
                            sendCodeButton.setText((int) (millisUntilFinished / 1000) + "s");
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the original label comes back and the user
                            // may request another code.
                            sendCodeButton.setText("获取验证码");
                            sendCodeButton.setEnabled(true);
                        }
                    };
                }
                countDownTimer.start();
            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
            }
        });

        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * Checks the SMS code and captcha for the current number through checkImageandMessage. A
     * loading dialog is shown from onStart until onFinish or onSuccess.
     */
    private void verifyOldPhone() {

        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.show("请先登录");
            return;
        }

        String mobile = phoneEdit.getText().toString().trim();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String verifyCode = smsCodeEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();

        // Only the captcha is checked here. The SMS code can't be empty anyway, because the
        // watcher keeps submit disabled until it has text.
        if (imageCodeEdit.getText().toString().trim().length() < 1) {
            ToastUtils.showAt(0, 0, "请输入正确的验证码");
            return;
        }

        try {
            request.put("token", UserInfoCache.getInstance().getUser().getToken());
            request.put("verifyCode", verifyCode);
            request.put("verifyType", "RESET_REGISTER_OLD_MOBILE");
            request.put("imageVerifyCode", imageCode);
            request.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest(cacheDir + "checkImageandMessage",
                params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String responseString) {
                DialogUtils.dismissLoading();
                // A new captcha is loaded because the new number needs its own captcha for its SMS
                // request.
                loadImageCode();
                // From now on, submit calls resetPhone and sendVerifyCode asks for a new-number
                // code.
                isOldPhone = false;
                // The timer is cancelled so the new number can get a code at once. cancel does not
                // call onFinish, so the button is reset by hand below.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((TextView) ViewFinder.find(getContentView(), R.id.kefu_phone_number_title)).setText("新手机号码");
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
                // Clearing the fields fires the shared watcher, which finds them empty and
                // disables submit. The explicit disable below gives the same result.
                phoneEdit.setText("");
                phoneEdit.setEnabled(true);
                imageCodeEdit.setText("");
                smsCodeEdit.setText("");
                submitButton.setText("提交修改");
                submitButton.setEnabled(false);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        });

        RequestManager.addRequest(apiRequest, getPageName());
    }

    /**
     * Submits the new number together with its SMS code and captcha to resetRegisterMobile. On
     * success it opens the completion page.
     */
    private void resetPhone() {

        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.show("请先登录");
            return;
        }

        String mobile = phoneEdit.getText().toString().trim();
        String imageCode = imageCodeEdit.getText().toString().trim();
        String verifyCode = smsCodeEdit.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        JSONObject request = new JSONObject();

        // The new number must pass DialogUtils' phone check before anything is sent, on top of the
        // watcher's length rule.
        if (!DialogUtils.isPhoneNumberValid(mobile)) {
            ToastUtils.showAt(0, 0, getString(R.string.MOBILE_ERROR));
            return;
        }

        if (imageCodeEdit.getText().toString().trim().length() < 1) {
            ToastUtils.showAt(0, 0, "请输入正确的验证码");
            return;
        }

        try {
            request.put("mobile", mobile);
            request.put("token", UserInfoCache.getInstance().getUser().getToken());
            // The new-number verifyType matches the one sendVerifyCode used in this phase, so the
            // server can link the SMS code to this change.
            request.put("verifyType", "RESET_REGISTER_NEW_MOBILE");
            request.put("verifyCode", verifyCode);
            request.put("imageVerifyCode", imageCode);
            request.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest apiRequest = new ApiRequest(cacheDir + "resetRegisterMobile",
                params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String responseString) {
                DialogUtils.dismissLoading();
                // The countdown is stopped before leaving, so it does not keep updating a button
                // on a finished page.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Intent intent = new Intent(activity, KefuCompleteActivity.class);
                // The CHANGE_PHONE result type tells KefuCompleteActivity which outcome to show.
                intent.putExtra("result_type", KefuCompleteActivity.ResultType.CHANGE_PHONE);
                startActivity(intent);
                // The page finishes so that pressing back on the completion page does not return
                // to this form.
                finish();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        });

        RequestManager.addRequest(apiRequest, getPageName());
    }
}
