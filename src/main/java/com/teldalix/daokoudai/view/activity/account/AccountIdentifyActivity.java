/*
 * Drives the ID-card photo step of opening a funds account. Tapping the front or back slot checks
 * camera and storage permissions and opens an image selector. The chosen picture is previewed,
 * compressed on a background task and uploaded, and the returned URL is stored for that side. The
 * shared flag isFrontSide tells each later callback which side a result belongs to. The register
 * button then either confirms the uploaded photos or, when a BankAccountInfo arrived in the
 * intent, submits bank-card or personal account data and opens the returned page, whose result
 * flows back through onActivityResult.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.compress.BitmapDecoder;
import com.daldafen.image.compress.BitmapSaver;
import com.daldafen.image.select.ImageSelectorActivity;
import com.daldafen.tool.util.DisplayUtils;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.file.CaptureFiles;
import com.teldalix.daokoudai.file.FileUtils;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.model.bean.account.BankAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserOpenActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通资金账户-身份证
 */
@Deprecated
public class AccountIdentifyActivity extends AppBaseActivity {

    /**
     * Read from the "params" intent extra and carried through saved state. Null selects
     * confirm-only mode (title 资金账户, button 确认); non-null selects one of the two submit flows.
     */
    private BankAccountInfo accountInfo;

    /**
     * Set from the upload response's "url" and reset to "" when an upload fails; while either URL
     * is non-empty, leaving the screen asks for confirmation first.
     */
    private String frontImageUrl; // 身份证正面
    private String backImageUrl; // 身份证反面
    /**
     * Set by tapping a slot before the permission screen or selector opens. It is read again in
     * onActivityResult, in the compress task and in the upload callbacks, so its value when each
     * callback runs decides which side gets updated.
     */
    private boolean isFrontSide = true; // 当前正在编辑身份证正面还是反面

    // 拍照相关参数
    private ArrayList<String> selectedImagePaths; // 选择的图片地址
    /**
     * Destination of the compressed file, taken from CaptureFiles.getCaptureUri(false) on every
     * selection; the compress task replaces any file already there, and uploadIdImage refuses to
     * run while it is empty.
     */
    private String imagePath; // 压缩后的图片地址

    /**
     * Routes returning screens by request code: 21 is the web page started by both submit flows,
     * 22 is the progress screen, 66 carries the selector's list in "outputList", and 1 matches
     * PermissionActivity.launch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 21:
                // RESULT_OK moves on to AccountProgressActivity under code 22, and -27 closes this
                // screen reporting RESULT_OK; any other result keeps the user here.
                if (resultCode == Activity.RESULT_OK) {
                    startActivityForResult(new Intent(activity, AccountProgressActivity.class), 22);
                } else if (resultCode == -27) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 22:
                // Whatever the progress screen returns, this screen closes with RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 66:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected path is used; data must be non-null whenever the
                    // result is RESULT_OK.
                    selectedImagePaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                    imagePath = CaptureFiles.getCaptureUri(false).getPath();

                    // The local picture is previewed at once, before compression and upload
                    // finish; a later failed upload replaces it with the default card image.
                    if (isFrontSide) {
                        NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_front),
                                null, selectedImagePaths.get(0), R.drawable.load_personal, R.drawable.load_personal);
                    } else {
                        NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_back),
                                null, selectedImagePaths.get(0), R.drawable.load_personal, R.drawable.load_personal);
                    }
                    // Reads selectedImagePaths and imagePath, so it must run after both are
                    // assigned above.
                    compressImage();
                }
                break;
            case 1:
                // Result code 30 continues to the selector for the side already stored in
                // isFrontSide; any other result only shows a toast telling the user to enable the
                // permissions in settings.
                if (resultCode == 30) {
                    openImageSelector(isFrontSide);
                } else {
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without asking only when neither side has an uploaded URL.
        if (TextUtils.isEmpty(frontImageUrl) && TextUtils.isEmpty(backImageUrl)) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.button_back:
                if (TextUtils.isEmpty(frontImageUrl) && TextUtils.isEmpty(backImageUrl)) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.layout_id_image_front:
                // Records the side first, so a result from either the permission screen or the
                // selector is applied to the front.
                isFrontSide = true;
                // Without runtime permissions the selector opens directly; otherwise a missing
                // camera or storage permission sends the user to PermissionActivity with request
                // code 1, and the selector opens from onActivityResult.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(),
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 1,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        openImageSelector(true);
                    }
                } else {
                    openImageSelector(true);
                }
                break;
            case R.id.layout_id_image_back:
                // Same flow as the front slot, with isFrontSide false so results go to the back
                // image.
                isFrontSide = false;
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(),
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 1,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        openImageSelector(false);
                    }
                } else {
                    openImageSelector(false);
                }
                break;
            case R.id.button_register:
                // Three paths: with no accountInfo the uploaded photos are confirmed; with an
                // empty real name the bank card is bound; otherwise personal account opening is
                // submitted.
                if (accountInfo == null) { // 身份证上传确认
                    confirmIdImage();
                } else {
                    if (TextUtils.isEmpty(accountInfo.getRealName())) { // 提交银行卡信息
                        submitBankCardInfo();
                    } else { // 个人开户
                        submitPersonalOpenAccount();
                    }
                }
                break;
        }

    }

    /**
     * 压缩图片
     */
    private void compressImage() {
        // The Handler is created on the calling UI thread and passed to BitmapSaver; the source is
        // the first selected path and the destination is imagePath.
        new CompressImageTask(this, new Handler()).execute(selectedImagePaths.get(0), imagePath);
    }

    /**
     * 提交绑定的银行卡
     */
    private void submitBankCardInfo() {
        // Without a logged-in user only a toast is shown and no request is sent.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        // The server receives one form field, "params", holding the JSON text; a JSONException is
        // only logged, and the request below is still sent.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonObject.put("bankCard", accountInfo.getBankCard());
            jsonObject.put("bankMobile", accountInfo.getBankMobile());
            jsonObject.put("mainBankCode", accountInfo.getMainBankCode());
            jsonObject.put("areaCode", accountInfo.getAreaCode());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((Button) ViewFinder.findViewCached(getContentView(), R.id.button_register)).setEnabled(false);
        // The register button stays disabled until onFinish re-enables it. The endpoint is built
        // by appending the name to cacheDir.
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "shBindCardForStockUser",
                params,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        ((Button) ViewFinder.findViewCached(getContentView(), R.id.button_register)).setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response is cast to a JSONObject. "shUrl" and "returnUrl" are read
                        // with getString, so if either is missing the exception is logged and no
                        // page opens; "params" is optional and defaults to "".
                        Object object = ApiRequest.parseJsonOrString(response);
                        try {
                            Intent intent = new Intent(activity, WebBrowserOpenActivity.class);
                            intent.putExtra("url", ((JSONObject) object).getString("shUrl"));
                            intent.putExtra("returnUrl", ((JSONObject) object).getString("returnUrl"));
                            intent.putExtra("params", ((JSONObject) object).optString("params"));
                            intent.putExtra("title", "上海银行资金账户开户");
                            // True here and false in the personal flow; the flag is passed to the
                            // web screen with the opened page.
                            intent.putExtra("is_back_to_finish", true);
                            // Code 21 sends the web page's result through onActivityResult, which
                            // leads to the progress screen.
                            startActivityForResult(intent, 21);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }), getPageName());
    }

    /**
     * 身份证上传确认
     */
    private void confirmIdImage() {
        // Uses the same login check as the other submits, but sends only the token: the server
        // confirms photos it already holds.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((Button) ViewFinder.findViewCached(getContentView(), R.id.button_register)).setEnabled(false);
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "confirmIdImage",
                params,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        ((Button) ViewFinder.findViewCached(getContentView(), R.id.button_register)).setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The parsed value is discarded. The dialog's button reports RESULT_OK and
                        // closes this screen.
                        DialogUtils.dismissLoadingDialog();
                        ApiRequest.parseJsonOrString(response);
                        AccountDialogs.showTwoButtonDialog(activity, "提示", "您的身份证照片上传提交成功！", "我知道了",
                                new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        activity.setResult(RESULT_OK);
                                        activity.finish();
                                    }
                                });
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }), getPageName());
    }

    /**
     * 提交个人开户信息
     */
    private void submitPersonalOpenAccount() {
        // Follows the same pattern as submitBankCardInfo but also sends realName and idCardCode,
        // and posts to shPersonalOpenAccount.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonObject.put("realName", accountInfo.getRealName());
            jsonObject.put("idCardCode", accountInfo.getIdCardCode());
            jsonObject.put("bankCard", accountInfo.getBankCard());
            jsonObject.put("bankMobile", accountInfo.getBankMobile());
            jsonObject.put("mainBankCode", accountInfo.getMainBankCode());
            jsonObject.put("areaCode", accountInfo.getAreaCode());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((Button) ViewFinder.findViewCached(getContentView(), R.id.button_register)).setEnabled(false);
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "shPersonalOpenAccount",
                params,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        ((Button) ViewFinder.findViewCached(getContentView(), R.id.button_register)).setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Object object = ApiRequest.parseJsonOrString(response);
                        try {
                            Intent intent = new Intent(activity, WebBrowserOpenActivity.class);
                            intent.putExtra("url", ((JSONObject) object).getString("shUrl"));
                            intent.putExtra("returnUrl", ((JSONObject) object).getString("returnUrl"));
                            intent.putExtra("params", ((JSONObject) object).optString("params"));
                            intent.putExtra("title", "上海银行资金账户开户");
                            // False here, unlike the bank-card flow, which passes true.
                            intent.putExtra("is_back_to_finish", false);
                            startActivityForResult(intent, 21);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                }), getPageName());
    }

    /**
     * 退出提示
     */
    private void showExitDialog() {
        // Warns that photos remain unconfirmed: the left button only closes the dialog, and the
        // right button closes it and finishes the screen.
        final Dialog dialog = DialogFactory.createDialog(activity, R.style.DialogStyleGrayShade,
                R.layout.dialog_two_button_center);
        TextView contentView = (TextView) ViewFinder.findView(dialog, com.teldalix.daokoudai.R.id.text);
        Button leftButton = (Button) ViewFinder.findView(dialog, R.id.left_button);
        Button rightButton = (Button) ViewFinder.findView(dialog, R.id.right_button);

        contentView.setText("您还有身份证照片没有确认提交！");

        leftButton.setText("我知道了");
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftButton.setTextColor(Color.parseColor("#714091"));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        rightButton.setText("继续退出");
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightButton.setTextColor(Color.parseColor("#714091"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                finish();
            }
        });

        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Null when the caller passed no "params" extra, which selects confirm-only mode.
        accountInfo = (BankAccountInfo) getIntent().getSerializableExtra("params");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The lookups in initAdapter, initPreferences and the callbacks go through
        // getContentView(), so they depend on this layout being set.
        setContentView(R.layout.activity_account_identify);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        TextView titleView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.action_bar_center_text);
        Button registerButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.button_register);
        // Title and button text follow the mode chosen by accountInfo; the button's action is
        // chosen separately in onClick using the same check.
        if (accountInfo == null) {
            titleView.setText("资金账户");
            registerButton.setText("确认");
        } else {
            titleView.setText("开通资金存管账户");
            registerButton.setText("提交开户");
        }
    }

    @Override
    protected void initPreferences() {
        TextView tipsexample = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tips_example);
        SpanUtils.beginSpannable(activity.getString(R.string.account_identify_example_tips));
        // Characters 23 to 27 of the tips string are coloured red; these offsets are tied to the
        // text of account_identify_example_tips and must be changed with it.
        SpanUtils.setForegroundColor(resources.getColor(R.color.red), 23, 27);
        tipsexample.setText(SpanUtils.finishSpannable());

        // An empty URL makes both slots show their placeholder drawables: load_personal for the
        // front and loadid_corporate for the back.
        NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_front),
                "", null, R.drawable.load_personal, R.drawable.load_personal);
        NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_back),
                "", null, R.drawable.loadid_corporate, R.drawable.loadid_corporate);
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        // Stored under the same "params" key that setupDefaults reads, so a restored screen keeps
        // its mode.
        savedInstanceState.putSerializable("params", accountInfo);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        accountInfo = (BankAccountInfo) savedInstanceState.getSerializable("params");
    }

    /**
     * 打开图片选择器
     */
    private void openImageSelector(boolean isFront) {
        // The side is passed through to the selector; its chosen images come back through
        // onActivityResult.
        ImageSelectorActivity.launchFull(activity, 1, 2, true, false, false, isFront, false);
    }

    /**
     * 上传身份证图片
     */
    private void uploadIdImage(final boolean isFront) {
        // Requires a compressed file path and a logged-in user; either failure ends with a toast
        // and no request.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("图片上传失败！");
            return;
        }
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.updateEmptyToastText("请先登录！");
            return;
        }

        Map<String, String> mapParams = new HashMap<>();
        Map<String, File> fileMap = new HashMap<>();
        // The file goes in the multipart part "files". "front" is sent as the text "true" or
        // "false", and idCardCode is added only when accountInfo is present.
        fileMap.put("files", new File(imagePath));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonObject.put("front", isFront+"");
            if (accountInfo != null) {
                jsonObject.put("idCardCode", accountInfo.getIdCardCode());
            }
            mapParams.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This request does not disable the register button; the callbacks set its state from both
        // stored URLs.
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "uploadIdImage",
                mapParams, fileMap,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        Object object = ApiRequest.parseJsonOrString(response);
                        ToastUtils.showToast("图片上传成功！");
                        // optString returns "" when "url" is absent, which leaves that side
                        // counted as not uploaded.
                        String imageUrl = ((JSONObject) object).optString("url");
                        // The side is taken from isFrontSide when the response arrives. On success
                        // that side shows the remote image and a green 上传成功 tip with a check icon.
                        if (isFrontSide) {
                            frontImageUrl = imageUrl;
                            NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_front),
                                    imageUrl, null, R.drawable.load_personal, R.drawable.load_personal);

                            TextView idTipsView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.id_tips);
                            idTipsView.setVisibility(View.VISIBLE);
                            idTipsView.setText("上传成功");
                            idTipsView.setTextColor(activity.getResources().getColor(R.color.main_color));
                            ViewUtils.setLeftDrawable(activity, idTipsView, R.drawable.icon_correct, 10);
                        } else {
                            backImageUrl = imageUrl;
                            NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_back),
                                    imageUrl, null, R.drawable.loadid_corporate, R.drawable.loadid_corporate);

                            TextView idTipsView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.id_tips_corporate);
                            idTipsView.setVisibility(View.VISIBLE);
                            idTipsView.setText("上传成功");
                            idTipsView.setTextColor(activity.getResources().getColor(R.color.main_color));
                            ViewUtils.setLeftDrawable(activity, idTipsView, R.drawable.icon_correct, 10);
                        }
                        Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.button_register);
                        // The button is enabled only when both URLs are non-empty; for example, a
                        // front upload followed by a failed back upload leaves it disabled.
                        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
                            button.setEnabled(true);
                        } else {
                            button.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(RequestError error) {
                        super.onError(error);
                        ToastUtils.showToast("图片上传失败！");
                        String errorMsg = error.getMessage();
                        // An empty message, or one containing "java." or "javax." such as an
                        // exception class name, is replaced with 网络不给力 before being shown.
                        if (TextUtils.isEmpty(error.getMessage())) {
                            errorMsg = "网络不给力";
                        }
                        if (errorMsg.contains("java.") || errorMsg.contains("javax.")) {
                            errorMsg = "网络不给力";
                        }

                        // On failure the current side's URL is cleared, its default card image
                        // comes back, and the server message appears in a red tip with a warning
                        // icon.
                        if (isFrontSide) {
                            frontImageUrl = "";
                            NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_front),
                                    "", null, R.drawable.idcardfront_default, R.drawable.idcardfront_default);

                            TextView idTipsView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.id_tips);
                            idTipsView.setVisibility(View.VISIBLE);
                            idTipsView.setText(errorMsg);
                            idTipsView.setTextColor(activity.getResources().getColor(R.color.red));
                            ViewUtils.setLeftDrawable(activity, idTipsView, R.drawable.icon_warning, 10);
                        } else {
                            backImageUrl = "";
                            NetworkImageLoader.loadImage((NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.layout_id_image_back),
                                    "", null, R.drawable.idcardback_default, R.drawable.idcardback_default);

                            TextView idTipsView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.id_tips_corporate);
                            idTipsView.setVisibility(View.VISIBLE);
                            idTipsView.setText(errorMsg);
                            idTipsView.setTextColor(activity.getResources().getColor(R.color.red));
                            ViewUtils.setLeftDrawable(activity, idTipsView, R.drawable.icon_warning, 10);
                        }
                        Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.button_register);
                        // The same rule as on success is applied again, because the failure may
                        // have cleared a side that was counted before.
                        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
                            button.setEnabled(true);
                        } else {
                            button.setEnabled(false);
                        }
                    }

                    @Override
                    public void onStart() {
                        // A loading dialog shows while the upload runs, and onFinish closes it.
                        DialogUtils.showLoadingDialog(activity, "图片上传中…");
                    }
                }), getPageName());
    }

    /**
     * 图片压缩task
     */
    private class CompressImageTask extends AsyncTask<String, Object, Object> {
        /**
         * The activity supplies the screen size for decoding and the context for the media scan;
         * the handler is passed on to BitmapSaver.
         */
        private Activity activity;
        private Handler handler;

        public CompressImageTask(Activity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        protected Object doInBackground(final String... params) {
            // params[0] is the selected source image and params[1] is the destination, in the
            // order compressImage passes them.
            String oldPath = params[0];
            String newPath = params[1];
            // Any old file at the destination is deleted first, so the output comes only from this
            // save.
            if (FileUtils.fileExists(new File(newPath))) {
                FileUtils.deleteFile(new File(newPath));
            }
            // The image is decoded at a size bounded by the screen and saved to newPath with the
            // value 300; the boolean BitmapSaver returns becomes the task result.
            boolean success = BitmapSaver.saveBitmap(BitmapDecoder.decodeFile(oldPath,
                    DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity)), newPath, 300, handler);
            // The media scan runs whether or not the save succeeded.
            BitmapSaver.scanMediaFile(activity, Uri.parse(newPath));
            return success;
        }

        @Override
        protected void onCancelled(Object info) {
            super.onCancelled(info);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread and uses the outer screen's activity for the dialog.
            DialogUtils.showLoadingDialog(AccountIdentifyActivity.this.activity, "图片压缩中…");
        }

        @Override
        protected void onPostExecute(Object info) {
            // When compression fails, only the dialog is closed: no upload starts and no message
            // is shown, while the preview still shows the local picture.
            boolean success = (Boolean) info;
            DialogUtils.dismissLoadingDialog();
            if (success) {
                // Passes the side recorded when compression finishes.
                uploadIdImage(isFrontSide);
            }
        }
    }
}
