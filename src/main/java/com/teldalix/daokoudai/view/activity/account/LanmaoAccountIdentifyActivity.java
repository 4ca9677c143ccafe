/*
 * Runs the screen where a signed-in user photographs or picks the front and back of an ID card,
 * uploads each side, and then submits either an image confirmation or a deposit account opening
 * request. A tap on either card image sets which side is active, checks camera and storage
 * permissions, and opens the image selector. The selector's result is previewed, compressed off
 * the main thread into a fixed capture file, and then uploaded. Each successful upload records
 * that side's URL, and the confirm button is enabled only while both URLs are set. Whether a
 * BankAccountInfo arrived in the launching intent decides which of the two submit requests runs.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.compress.BitmapDecoder;
import com.daldafen.image.compress.BitmapSaver;
import com.daldafen.image.select.ImageSelectorActivity;
import com.daldafen.tool.util.DisplayUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.file.CaptureFiles;
import com.teldalix.daokoudai.file.FileUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.BankAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通资金存管账户（上传身份证正反面）
 */
public class LanmaoAccountIdentifyActivity extends AppBaseActivity {

    // 图片选择返回的图片路径
    private ArrayList<String> selectedImagePaths;
    /**
     * Target path for the compressed copy. Every selection reuses the same capture file, so a new
     * compression overwrites the previous side's file.
     */
    private String imagePath;
    /**
     * Which card side the current pick-compress-upload cycle belongs to. It is set on each tap and
     * read again when the selector result, the compression result and the upload response arrive,
     * so it reflects the side tapped most recently.
     */
    private boolean frontSideSelected = true;
    /**
     * Server URLs of the uploaded images. They are null until a first upload and set to "" after a
     * failed one; the confirm button and the exit prompt both test them with TextUtils.isEmpty.
     */
    private String frontImageUrl;
    private String backImageUrl;

    /**
     * Account details from the launching intent. When null, the confirm button only confirms the
     * images; otherwise it submits the full account opening request.
     */
    private BankAccountInfo accountInfo;

    /**
     * Routes results from the four screens this activity starts. Code 66 carries selector output,
     * 1 carries the permission request, 21 carries the account opening web page, and 22 finishes
     * unconditionally.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 66: {
                if (resultCode == RESULT_OK) {
                    // Only the first path of "outputList" is used; the selector is launched for a
                    // single card side at a time.
                    selectedImagePaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // The compressed file goes to the capture path rather than over the picked
                    // original. compressSelectedImage (below) then hands both paths to
                    // ImageCompressTask, and the upload starts only if compression reports
                    // success.
                    imagePath = CaptureFiles.getCaptureUri(false).getPath();

                    // 更新页面数据
                    if (frontSideSelected) {
                        NetworkImageView ivFront = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_front);
                        // The local file is shown right away as the preview, and the placeholder
                        // covers loading and failure. The server URL replaces it after the upload
                        // succeeds.
                        NetworkImageLoader.loadImage(ivFront, null, selectedImagePaths.get(0),
                                R.drawable.idcard_front_placeholder, R.drawable.idcard_front_placeholder);

                    } else {
                        NetworkImageView ivBack = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_back_2);
                        NetworkImageLoader.loadImage(ivBack, null, selectedImagePaths.get(0),
                                R.drawable.idcard_back_placeholder, R.drawable.idcard_back_placeholder);
                    }

                    // 压缩上传图片
                    compressSelectedImage();
                }
                break;
            }

            case 1: {
                // The permission screen reports a grant as result code 30. The side to open comes
                // from frontSideSelected, which was set by the tap that asked for permission.
                switch (resultCode) {
                    // 同意权限
                    case 30:
                        openImageSelector(frontSideSelected);
                        break;

                    default:
                        ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                        break;
                }
                break;
            }

            // The account opening web page was started with code 21. Only RESULT_OK closes this
            // screen with success; any other result keeps the user here so they can try again.
            case 21: {
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }

            // Unlike code 21, any result code under 22 finishes with RESULT_OK.
            case 22: {
                setResult(RESULT_OK);
                finish();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Leaves at once only when neither side has a stored URL. A side whose upload failed holds ""
     * and counts as empty, so a single successful upload is enough to trigger the confirmation
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(frontImageUrl) && TextUtils.isEmpty(backImageUrl)) {
            finish();

        } else {
            showExitConfirmDialog();
        }
    }

    /**
     * Handles the front and back images, the confirm button and the title bar's finish button.
     * Both image cases set frontSideSelected before any asynchronous step so that later callbacks
     * know the side.
     */
    @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_front: {
                frontSideSelected = true;
                // On platforms without runtime permissions, the selector opens directly.
                // Otherwise, a missing CAMERA or WRITE_EXTERNAL_STORAGE permission routes through
                // PermissionActivity with request code 1, and onActivityResult reopens the
                // selector.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    } else {
                        openImageSelector(true);
                    }

                } else {
                    openImageSelector(true);
                }

                break;
            }

            case R.id.iv_back_2: {
                frontSideSelected = false;
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    } else {
                        openImageSelector(false);
                    }

                } else {
                    openImageSelector(false);
                }

                break;
            }

            // The button is enabled only after both sides upload. The presence of accountInfo
            // picks the request it sends.
            case R.id.btn_confirm_2: {
                if (accountInfo == null) {
                    confirmIdImage();

                } else {
                    submitAccountOpen();
                }
                break;
            }

            // Same exit rule as onBackPressed.
            case R.id.finish: {
                if (TextUtils.isEmpty(frontImageUrl) && TextUtils.isEmpty(backImageUrl)) {
                    finish();

                } else {
                    showExitConfirmDialog();
                }
                break;
            }

            default:
                break;
        }
    }

    // 压缩选择的图片
    private void compressSelectedImage() {
        // The task's onPostExecute calls back into this activity, so the upload runs on the main
        // thread once compression ends.
        new ImageCompressTask(this, new Handler())
                .execute(selectedImagePaths.get(0), imagePath);
    }


    /**
     * Asks the server to confirm the already uploaded images, sending only the login token. It
     * returns with a toast when no user is signed in.
     */
    private void confirmIdImage() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        // If JSONException is thrown, "params" is never put, and the request is sent with an empty
        // map.
        Map<String, String> params = new HashMap<>();
        JSONObject paramsJo = new JSONObject();
        try {
            paramsJo.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", paramsJo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 禁用确认按钮
        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
        // The button stays disabled while the request is in flight to block double submission.
        // onFinish re-enables it.
        btnConfirm.setEnabled(false);

        // Endpoint paths are appended to cacheDir, which comes from the base activity.
        String url = cacheDir + "confirmIdImage";
        RequestManager.addRequest(new ApiRequest(url, params,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        // 启用确认按钮
                        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
                        btnConfirm.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();

                        // An unparseable response returns silently; the loading dialog has already
                        // been dismissed above.
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        if (jsonObject == null) {
                            return;
                        }

                        // 单个按钮的提示对话框
                        AccountDialogs.showTwoButtonDialog(activity, "提示", "您的身份证照片上传提交成功！",
                                "我知道了", new View.OnClickListener() {
                                    @Instrumented
                                    @Override
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        // Tapping the dialog's button ends the screen with
                                        // RESULT_OK so the caller can move on.
                                        activity.setResult(RESULT_OK);
                                        activity.finish();
                                    }
                                });
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }
        ), getPageName());
    }

    /**
     * Sends the account holder's details plus the token and the app's version code. On success, it
     * opens the returned page in WebBrowserLmActivity with request code 21.
     */
    private void submitAccountOpen() {
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject paramsJo = new JSONObject();
        try {
            paramsJo.put("token", UserInfoCache.getInstance().getUserInfo().getToken());

            JSONObject lmRegisterJo = new JSONObject();
            // The account details come from the intent extra, or from saved state after
            // recreation; the caller reaches this method only when accountInfo is non-null.
            lmRegisterJo.put("realName", accountInfo.getRealName());
            lmRegisterJo.put("idCardNo", accountInfo.getIdCardNo());
            lmRegisterJo.put("bankCardNo", accountInfo.getBankCardNo());
            lmRegisterJo.put("mobile", accountInfo.getMobile());
            // versionId is the installed package's version code, read at request time.
            lmRegisterJo.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            paramsJo.put("lmRegister", lmRegisterJo);

            params.put("params", paramsJo.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 禁用确认按钮
        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
        btnConfirm.setEnabled(false);

        String url = cacheDir + "lmService/personalRegister";
        RequestManager.addRequest(new ApiRequest(url, params,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        // 启用确认按钮
                        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
                        btnConfirm.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Unlike confirmIdImage, the success path here does not dismiss the
                        // loading dialog itself; onFinish does.
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        if (jsonObject == null) {
                            return;
                        }

                        // 开通资金存管账户网页
                        Intent intent = new Intent(activity, WebBrowserLmActivity.class);
                        // optString yields "" for any missing key, so the web screen always
                        // receives non-null extras.
                        intent.putExtra("url", jsonObject.optString("shUrl"));
                        intent.putExtra("returnUrl", jsonObject.optString("returnUrl"));
                        intent.putExtra("params", jsonObject.optString("params"));
                        intent.putExtra("title", "开户");
                        intent.putExtra("lm_type", AccountOperation.ACCOUNT_OPEN);
                        // The result comes back to onActivityResult under code 21.
                        startActivityForResult(intent, 21);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }
        ), getPageName());
    }

    /**
     * Offers the choice of staying or leaving when at least one side has a stored upload URL.
     * "我知道了" only closes the dialog, and "继续退出" closes it and finishes the activity without
     * setting a result.
     */
    private void showExitConfirmDialog() {

        final Dialog dialog = DialogFactory.createDialog(activity, R.style.tokenDialog, R.layout.dialog_exit_confirm);

        TextView text = (TextView) ViewFinder.findView(dialog, R.id.text);
        Button btConfirm = (Button) ViewFinder.findView(dialog, R.id.btn_action_2);
        Button btExitNow = (Button) ViewFinder.findView(dialog, R.id.btn_dialog);

        text.setText("您还有身份证照片没有确认提交！");
        btConfirm.setText("我知道了");
        btConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btConfirm.setTextColor(Color.parseColor("#714091"));
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        btExitNow.setText("继续退出");
        btExitNow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btExitNow.setTextColor(Color.parseColor("#714091"));
        btExitNow.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

                finish();
            }
        });

        // A non-null Dialog is shown through VdsAgent.showDialog.
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        // Reads the account details under the "params" key; saveState and restoreState use the
        // same key. Of this screen's own fields, only accountInfo survives recreation, so uploaded
        // URLs and the selected side are not restored.
        accountInfo = (BankAccountInfo) getIntent().getSerializableExtra("params");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_lanmao_account_identify);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        TextView tvTitle = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_title_2);
        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);

        tvTitle.setText("开通资金存管账户");
        btnConfirm.setText("提交开户");
    }

    /**
     * Empty URLs make both image views show their placeholders until a picture is chosen.
     */
    @Override
    protected void initPreferences() {

        NetworkImageView ivFront = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_front);
        NetworkImageLoader.loadImage(ivFront, "", null, R.drawable.idcard_front_placeholder,
                R.drawable.idcard_front_placeholder);

        NetworkImageView ivBack = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_back_2);
        NetworkImageLoader.loadImage(ivBack, "", null, R.drawable.idcard_back_placeholder,
                R.drawable.idcard_back_placeholder);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putSerializable("params", accountInfo);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        accountInfo = (BankAccountInfo) savedInstanceState.getSerializable("params");
    }

    private void openImageSelector(boolean frontSideSelected) {
        // The side flag is passed on to the selector. The remaining arguments are fixed for every
        // call.
        ImageSelectorActivity.launchFull(activity, 1, 2,
                true, false, false, frontSideSelected, false);
    }

    /**
     * Uploads the compressed file at imagePath under the "files" part. The success and error
     * callbacks update the side named by frontSideSelected at the time they run.
     */
    private void uploadIdImage(boolean frontIdImage) {
        // This guard fires when no selector result has yet set imagePath.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("图片上传失败！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        files.put("files", new File(imagePath));

        JSONObject paramsJo = new JSONObject();
        try {
            paramsJo.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            // The flag is sent as the string "true" or "false".
            paramsJo.put("front", frontIdImage + "");
            // The ID card number is sent only on the account opening path, where accountInfo is
            // present.
            if (accountInfo != null) {
                paramsJo.put("idCardCode", accountInfo.getIdCardNo());
            }
            params.put("params", paramsJo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = cacheDir + "uploadIdImage";
        RequestManager.addRequest(new ApiRequest(url, params, files,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A response that does not parse to a JSONObject is ignored, leaving the
                        // side's URL and label unchanged.
                        Object obj = ApiRequest.parseJsonOrString(response);
                        if (!(obj instanceof JSONObject)) {
                            return;
                        }

                        ToastUtils.showToast("图片上传成功！");
                        JSONObject data = (JSONObject) obj;
                        String imageUrl = data.optString("url");
                        // 更新页面数据
                        if (frontSideSelected) {
                            // A missing "url" key yields "", which keeps this side counted as not
                            // uploaded.
                            frontImageUrl = imageUrl;
                            NetworkImageView ivFront = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_front);
                            NetworkImageLoader.loadImage(ivFront, imageUrl, null, R.drawable.idcard_front_placeholder,
                                    R.drawable.idcard_front_placeholder);

                            TextView tvFrontLabel = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_front_label);
                            tvFrontLabel.setVisibility(View.VISIBLE);
                            tvFrontLabel.setText("上传成功");
                            tvFrontLabel.setTextColor(activity.getResources().getColor(R.color.text_secondary_dark));
                            ViewUtils.setLeftDrawable(activity, tvFrontLabel,
                                    R.drawable.ic_upload_success, 10);

                        } else {
                            backImageUrl = imageUrl;
                            NetworkImageView ivBack = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_back_2);
                            NetworkImageLoader.loadImage(ivBack, imageUrl, null, R.drawable.idcard_back_placeholder,
                                    R.drawable.idcard_back_placeholder);

                            TextView tvBackLabel = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_back_label);
                            tvBackLabel.setVisibility(View.VISIBLE);
                            tvBackLabel.setText("上传成功");
                            tvBackLabel.setTextColor(activity.getResources().getColor(R.color.text_secondary_dark));
                            ViewUtils.setLeftDrawable(activity, tvBackLabel,
                                    R.drawable.ic_upload_success, 10);
                        }

                        // 修改按钮
                        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
                        // The confirm button is enabled only when both URLs are non-empty. For
                        // example, a successful front upload with a blank back leaves it disabled.
                        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
                            btnConfirm.setEnabled(true);

                        } else {
                            btnConfirm.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(RequestError e) {
                        // The base callback's error handling runs before this screen's own
                        // feedback.
                        super.onError(e);

                        ToastUtils.showToast("图片上传失败！");

                        String error;
                        // The label shows the error message, except that an empty message or one
                        // naming a Java class falls back to "网络不给力". For example,
                        // "java.net.SocketTimeoutException: timeout" becomes "网络不给力".
                        if (TextUtils.isEmpty(e.getMessage())) {
                            error = "网络不给力";

                        } else {
                            error = e.getMessage();
                        }
                        if (error.contains("java.") || error.contains("javax.")) {
                            error = "网络不给力";
                        }

                        // 更新页面数据
                        if (frontSideSelected) {
                            // Clearing the URL on failure disables confirmation until this side is
                            // uploaded again, even if an earlier upload of it had succeeded.
                            frontImageUrl = "";
                            NetworkImageView ivFront = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_front);
                            NetworkImageLoader.loadImage(ivFront, "", null, R.drawable.idcard_front_retry,
                                    R.drawable.idcard_front_retry);

                            TextView tvFrontLabel = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_front_label);
                            tvFrontLabel.setVisibility(View.VISIBLE);
                            tvFrontLabel.setText(error);
                            tvFrontLabel.setTextColor(activity.getResources().getColor(R.color.text_error_red));
                            ViewUtils.setLeftDrawable(activity, tvFrontLabel,
                                    R.drawable.ic_upload_failed, 10);
                        } else {
                            backImageUrl = "";
                            NetworkImageView ivBack = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_back_2);
                            NetworkImageLoader.loadImage(ivBack, "", null, R.drawable.idcard_back_retry,
                                    R.drawable.idcard_back_retry);

                            TextView tvBackLabel = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_back_label);
                            tvBackLabel.setVisibility(View.VISIBLE);
                            tvBackLabel.setText(error);
                            tvBackLabel.setTextColor(activity.getResources().getColor(R.color.text_error_red));
                            ViewUtils.setLeftDrawable(activity, tvBackLabel,
                                    R.drawable.ic_upload_failed, 10);
                        }

                        // 修改按钮
                        Button btnConfirm = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_2);
                        // Recomputed after a failure as well, so a side that previously succeeded
                        // but now failed disables the button.
                        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
                            btnConfirm.setEnabled(true);
                        } else {
                            btnConfirm.setEnabled(false);
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showLoadingDialog(activity, "图片上传中…");
                    }
                }
        ), getPageName());
    }

    /**
     * Compresses the picked image on a background thread, then triggers the upload from
     * onPostExecute. Its activity field shadows the outer activity field, so onPreExecute names
     * the outer one explicitly.
     */
    private class ImageCompressTask extends AsyncTask<String, Object, Object> {
        private Activity activity;
        private Handler handler;

        public ImageCompressTask(Activity ctx, Handler handler) {
            activity = ctx;
            this.handler = handler;
        }

        @Override
        protected Object doInBackground(String... params) {
            Object obj;
            // 原始图片地址
            String originPath = params[0];
            // 目标图片地址
            String targetPath = params[1];
            // The target is deleted first so that a file left by an earlier pick cannot be
            // mistaken for the new output.
            if (FileUtils.fileExists(new File(targetPath))) {
                FileUtils.deleteFile(new File(targetPath));
            }

            int maxSize = 300;
            // The decode is bounded by the screen's width and height, and the bitmap is then saved
            // to the target with maxSize and the handler passed on. The Boolean result is returned
            // to onPostExecute.
            obj = BitmapSaver.saveBitmap(BitmapDecoder.decodeFile(
                    originPath, DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity)),
                    targetPath, maxSize, handler);
            // 将新图片添加到Gallery
            BitmapSaver.scanMediaFile(activity, Uri.parse(targetPath));

            return obj;
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);
        }

        @Override
        protected void onPostExecute(Object o) {
            // 执行结果，图片是否压缩保存成功
            boolean garbage = (boolean) o;
            // 图片压缩事件结束，隐藏对话框
            DialogUtils.dismissLoadingDialog();

            // When the result is false, the loading dialog is dismissed and no upload starts, so
            // this side's URL and label keep their earlier state.
            if (garbage) {
                // 上传身份证信息到服务器
                uploadIdImage(frontSideSelected);
            }
        }

        /**
         * The compression dialog is dismissed in onPostExecute. A successful upload then shows its
         * own loading dialog.
         */
        @Override
        protected void onPreExecute() {
            // 进行中，显示进度框
            DialogUtils.showLoadingDialog(LanmaoAccountIdentifyActivity.this.activity, "图片压缩中…");
        }
    }
}
