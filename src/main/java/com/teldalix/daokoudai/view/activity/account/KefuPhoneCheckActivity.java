/*
 * Runs the manual-review flow for changing the registered phone number by collecting the new
 * number, an image captcha, an SMS code and two ID-card photos, then uploading them as one change
 * request. The request number, audit opinion and status come in as intent extras and are read in
 * setupDefaults. initAdapter uses that status to decide whether the form or a result panel is
 * shown first. Form input moves from onClick through sendVerifyCode or commitRegisterMobile, while
 * picked photos return through onActivityResult into the two path fields. A shared countdown timer
 * limits how often an SMS code can be requested and is cancelled whenever the page is left or the
 * request is submitted.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.capture.ImageCaptureHelper;
import com.daldafen.image.select.ImageSourceDialog;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.FileUploadRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：换绑手机号-人工审核
 */
public class KefuPhoneCheckActivity extends AppBaseActivity {

    //手机号输入框
    private EditText phoneInput;
    //图片验证码输入框
    private EditText captchaInput;
    //短信验证码输入框
    private EditText verifyCodeInput;
    //提交按钮
    private Button submitButton;
    //发送验证码按钮
    private Button sendCodeButton;
    //计时器
    private CountDownTimer countDownTimer;
    //申请编号、审核意见、审核状态
    private String requestNo, opinion, status;
    /**
     * Local file paths of the hand-held ID-card photos, front and back; onActivityResult sets them
     * and commitRegisterMobile refuses to submit unless both are non-empty.
     */
    private String frontImagePath, backImagePath;
    //当前是否在选择正面照片
    private boolean isFrontSelected = true;

    /**
     * 获取图片验证码接口
     */
    private void loadCaptcha() {
        // Only the device id is sent, so a fresh captcha image replaces the old one each time this
        // runs, at startup from initPreferences and whenever modify_code is tapped.
        Map<String, String> params = new HashMap<>(1);
        JSONObject json = new JSONObject();
        try {
            json.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "kaptcha", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                // If the response cannot be parsed, the current captcha image stays as it is.
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) {
                    return;
                }
                ImageUtils.displayImage(jsonObject.optString("imageUrl"), (ImageView) ViewFinder.findViewCached(getContentView(), R.id.modify_code), R.drawable.default_img_small_holder);
            }
        }), getPageName());
    }

    /**
     * 发送短信验证码接口
     */
    private void sendVerifyCode() {
        // The login check comes first because the token is read from the cached user further down.
        if (UserInfoCache.getInstance().getValue() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        final String captcha = captchaInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        Map<String, String> params = new HashMap<>(2);
        JSONObject json = new JSONObject();

        // The phone number is checked before the captcha, and each failed check returns before any
        // request is built, so at most one hint toast appears per tap.
        if (!DialogUtils.isPhoneNumberValid(phone)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.tips_phone_invalid));
            return;
        }


        if (captchaInput.getText().toString().trim().length() < 1) {
            ToastUtils.showPositionedToast(0, 0, "请输入正确的验证码");
            return;
        }

        try {
            json.put("verifyType", "RESET_REGISTER_NEW_MOBILE");
            json.put("token", UserInfoCache.getInstance().getValue().getToken());
            json.put("mobile", phone);
            // The typed image code and the same device id used by loadCaptcha travel with the SMS
            // request.
            json.put("imageVerifyCode", captcha);
            json.put("uniqueSign", PackageUtils.getDeviceId(activity));
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "sendVerifyCodeForImageVerifyCode", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                ToastUtils.updateEmptyToastText("验证码已发送到您的手机！");
                // The button stays disabled until the countdown's onFinish restores its label and
                // enables it again.
                sendCodeButton.setEnabled(false);
                // The timer is built once on first success and reused; calling start() on a later
                // success restarts the full 60-second count of 1-second ticks.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining milliseconds are shown as whole seconds; for example,
                            // 45300 ms becomes 45300 / 1000 = 45, shown as "45s".
                            sendCodeButton.setText((int) (millisUntilFinished / 1000) + "s");
                        }

                        @Override
                        public void onFinish() {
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
        }), getPageName());
    }

    /**
     * 提交审核请求
     */
    private void commitRegisterMobile() {
        if (UserInfoCache.getInstance().getValue() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        final String phone = phoneInput.getText().toString().trim();
        String captcha = captchaInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        Map<String, String> params = new HashMap<>(1);
        Map<String, File> files = new HashMap<>(3);

        // Both photos must be chosen before any JSON is built; if either path is missing, nothing
        // is uploaded.
        if (TextUtils.isEmpty(frontImagePath) || TextUtils.isEmpty(backImagePath)) {
            ToastUtils.updateEmptyToastText("请选择照片");
            return;
        }

        // Each photo is sent as a file part under its own key, front under the face key and back
        // under the back key.
        files.put("ID_CARD_FACE_IN_HAND", new File(frontImagePath));
        files.put("ID_CARD_BACK_IN_HAND", new File(backImagePath));

        JSONObject json = new JSONObject();
        try {
            // The change details sit in a nested changeRequest object, and only the token sits at
            // the top level next to it.
            JSONObject changeRequestJson = new JSONObject();
            changeRequestJson.put("requestNo", requestNo);
            changeRequestJson.put("changeType","REGISTER_MOBILE");
            changeRequestJson.put("mobile", phone);
            changeRequestJson.put("imageVerifyCode", captcha);
            changeRequestJson.put("verifyCode", verifyCode);
            changeRequestJson.put("uniqueSign", PackageUtils.getDeviceId(activity));
            json.put("token", UserInfoCache.getInstance().getValue().getToken());
            json.put("changeRequest", changeRequestJson);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A multipart upload sends the params and both files together, and the loading dialog
        // stays up from onStart until onFinish.
        RequestManager.addRequest(new FileUploadRequest(cacheDir + "changeUserInfo/commitRegisterMobileRequest", params, files, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, "图片上传中…");
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // On success the page switches to the under-review panel, and the SMS countdown is
                // stopped because the form is no longer shown.
                showAuditState(true);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }), getPageName());
    }

    /**
     * 返回至初始状态接口，重新发起换绑申请
     */
    private void backModifyStatus() {
        if (UserInfoCache.getInstance().getValue() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        // Sends the intent's requestNo with the token. The UI was already switched back to the
        // form in onClick before this runs, and the success callback leaves the UI unchanged.
        Map<String, String> params = new HashMap<>(2);
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getValue().getToken());
            json.put("requestNo", requestNo);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "changeUserInfo/backModifyRegisterMobileStatus", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(RequestError error) {
                super.onError(error);
            }
        }), getPageName());
    }

    /**
     * 打开图片选择界面
     */
    private void openImagePicker() {
        // Which photo slot receives the result depends on isFrontSelected, which onClick sets
        // before this is reached.
        ImageSourceDialog.showSelectDialog(activity, 1, 2, true, false);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Resolves the three inputs and both buttons once, so the watcher and the request methods
        // can use the fields directly.
        phoneInput = (EditText) ViewFinder.findView(getContentView(), R.id.phone_input);
        captchaInput = (EditText) ViewFinder.findView(getContentView(), R.id.captcha_input);
        verifyCodeInput = (EditText) ViewFinder.findView(getContentView(), R.id.verify_input);
        submitButton = (Button) ViewFinder.findView(getContentView(), R.id.submit);
        sendCodeButton = (Button) ViewFinder.findView(getContentView(), R.id.send_verify_btn);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only when the phone text is exactly 11 characters
                // and both codes are non-empty; for example, a 10-digit number keeps it disabled
                // whatever the codes hold.
                if (phoneInput.length() == 11 && captchaInput.length() > 0 && verifyCodeInput.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };

        // One watcher is shared by all three inputs, so editing any of them re-evaluates the whole
        // condition.
        phoneInput.addTextChangedListener(watcher);
        captchaInput.addTextChangedListener(watcher);
        verifyCodeInput.addTextChangedListener(watcher);

        // The status set in setupDefaults picks the opening view: AUDIT shows the under-review
        // panel, BACK shows the failure panel, and any other value, null included, leaves the form
        // visible.
        if (TextUtils.equals(status, "AUDIT")) {
            showAuditState(true);
        } else if (TextUtils.equals(status, "BACK")) {
            showAuditState(false);
        }
    }

    @Override
    protected void initPreferences() {
        final ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.actionbar);
        Drawable drawable = getResources().getDrawable(R.drawable.white_phone_icon);
        actionBar.setRightImg(drawable);
        // The first captcha is fetched as soon as the page sets up, so the image field is filled
        // before the user can type.
        loadCaptcha();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NetworkImageView frontImage = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.front_image);
        NetworkImageView backImage = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.back_image);
        switch (requestCode) {
            //拍照返回
            case 67:
                if (resultCode == RESULT_OK) {
                    ImageCaptureHelper.scanFile(activity, ImageCaptureHelper.getLastImagePath());
                    if (isFrontSelected) {
                        frontImagePath = ImageCaptureHelper.getLastImagePath();
                        NetworkImageLoader.loadImage(frontImage, null, frontImagePath, R.drawable.icon_positive_photo, R.drawable.icon_positive_photo);
                    } else {
                        backImagePath = ImageCaptureHelper.getLastImagePath();
                        NetworkImageLoader.loadImage(backImage, null, backImagePath, R.drawable.icon_back_photo, R.drawable.icon_back_photo);
                    }
                }
                break;

            //相册选图返回
            case 66:
                if (resultCode == RESULT_OK) {
                    // Only the first entry of the returned list is used, so each pick fills
                    // exactly one slot.
                    ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (isFrontSelected) {
                        frontImagePath = outputList.get(0);
                        NetworkImageLoader.loadImage(frontImage, null, frontImagePath, R.drawable.icon_positive_photo, R.drawable.icon_positive_photo);
                    } else {
                        backImagePath = outputList.get(0);
                        NetworkImageLoader.loadImage(backImage, null, backImagePath, R.drawable.icon_back_photo, R.drawable.icon_back_photo);
                    }
                }
                break;

            //相机、存储权限申请返回
            case 2:
                // Request code 2 matches the camera and storage request launched from the photo
                // taps, and only result 30 goes on to the picker.
                if (resultCode == 30) {
                    openImagePicker();
                } else {
                    ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;

            //拨打电话权限申请返回
            case 1:
                // Request code 1 matches the CALL_PHONE request launched from tv_right_phone, and
                // only result 30 opens the call dialog.
                if (resultCode == 30) {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                } else {
                    ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling stops onTick from updating the send button after the page has been left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftbtn:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                finish();
                break;

            case R.id.tv_right_phone:
                // When runtime permissions are not supported, the dialog opens with no check;
                // otherwise a missing CALL_PHONE permission goes through PermissionActivity first,
                // and the answer comes back as case 1 in onActivityResult.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;

            case R.id.front_image:
                // The slot flag is set before any permission prompt, so after a grant arrives
                // through case 2 the picked image still lands on the tapped side.
                isFrontSelected = true;
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 2, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        openImagePicker();
                    }
                } else {
                    openImagePicker();
                }
                break;

            case R.id.back_image:
                isFrontSelected = false;
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 2, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        openImagePicker();
                    }
                } else {
                    openImagePicker();
                }
                break;

            case R.id.modify_code:
                loadCaptcha();
                break;

            case R.id.send_verify_btn:
                sendVerifyCode();
                break;

            case R.id.submit:
                commitRegisterMobile();
                break;

            case R.id.atuh_error_btn:
                // Undoes showAuditState(false) by showing the form again, hiding the result panel
                // and reselecting the apply tab before asking the server to reset the request.
                ViewFinder.findView(getContentView(), R.id.api_success).setVisibility(View.VISIBLE);
                ViewFinder.findView(getContentView(), R.id.api_action_result).setVisibility(View.GONE);
                switchTabStyle(true);
                backModifyStatus();
                break;

            case R.id.tv_nav_code://图片验证码提示
                AccountDialogs.showImageCloseDialog(activity);
                break;
        }
    }

    /**
     * 切换tab样式
     *
     * @param isAuth 申请tab是否为选中样式
     */
    private void switchTabStyle(boolean isAuth) {
        View tabTitleLayout = ViewFinder.findView(getContentView(), R.id.title_tabs);
        TextView applyTabIcon = (TextView) ViewFinder.findView(tabTitleLayout, R.id.iv_apply_tab_icon);
        TextView auditTabIcon = (TextView) ViewFinder.findView(tabTitleLayout, R.id.iv_audit_tab_icon);
        TextView applyTabTitle = (TextView) ViewFinder.findView(tabTitleLayout, R.id.tv_apply_tab_title);
        TextView auditTabTitle = (TextView) ViewFinder.findView(tabTitleLayout, R.id.tv_audit_tab_title);

        // The two tabs always swap looks, with the selected one getting white text on the checked
        // background and the other getting primary-colour text on the normal background.
        if (isAuth) {
            applyTabIcon.setTextColor(getResources().getColor(R.color.white));
            applyTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab_checked));
            applyTabTitle.setTextColor(getResources().getColor(R.color.white));

            auditTabIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
            auditTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab_normal));
            auditTabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            applyTabIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
            applyTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab_normal));
            applyTabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));

            auditTabIcon.setTextColor(getResources().getColor(R.color.white));
            auditTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tab_checked));
            auditTabTitle.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // These extras are supplied by KefuPhoneGuideActivity when it opens this page; initAdapter
        // and showAuditState read status and opinion later.
        requestNo = getIntent().getStringExtra("requestNo");
        opinion = getIntent().getStringExtra("opinion");
        status = getIntent().getStringExtra("status");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.account_activity_kefu_face_check);
    }

    /**
     * 显示审核状态
     *
     * @param isAuthSucc true 为人工审核中，false 为信息验证失败
     */
    private void showAuditState(boolean isAuthSucc) {
        View auditView = ViewFinder.findView(getContentView(), R.id.api_success);
        View resultItem = ViewFinder.findView(getContentView(), R.id.api_action_result);
        // Shared by both outcomes, this hides the form and bottom tip, shows the result panel and
        // marks the audit tab as selected.
        auditView.setVisibility(View.GONE);
        resultItem.setVisibility(View.VISIBLE);

        switchTabStyle(false);
        View bottomTip = ViewFinder.findView(getContentView(), R.id.bottom_tip);
        bottomTip.setVisibility(View.GONE);

        ImageView image = (ImageView) ViewFinder.findView(getContentView(), R.id.result_image);
        TextView title = (TextView) ViewFinder.findView(getContentView(), R.id.result_title);
        TextView subTitle = (TextView) ViewFinder.findView(getContentView(), R.id.result_text);
        Button resultBtn = (Button) ViewFinder.findView(getContentView(), R.id.atuh_error_btn);

        // The under-review state hides the retry button, while the failure state shows the
        // server's opinion text and the button that returns to the form.
        if (isAuthSucc) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.icon_audited));
            title.setText("正在进行人工审核！");
            subTitle.setText("人工审核需要1~3个工作日");
            resultBtn.setVisibility(View.GONE);
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.icon_failed));
            title.setText("信息验证失败");
            subTitle.setText(opinion);
            resultBtn.setVisibility(View.VISIBLE);
        }
    }
}
