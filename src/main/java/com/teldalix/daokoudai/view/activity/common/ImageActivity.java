/*
 * Lets the user take a photo or pick one from the gallery, optionally crops it, and then either
 * uploads it or returns its local path. The settings come from intent extras (is_corp,
 * is_auto_upload, img_url, img_params, img_size) and are saved and restored together with both
 * URIs. A tap checks the runtime permission, falling back to PermissionActivity with request 1 or
 * 2, then opens the camera (13) or the gallery (14). A crop step (15) follows when cropping is on,
 * and then uploadImage or an img_path result ends the flow. Callers get RESULT_OK with img_path,
 * plus img_url after an upload; -24 when a step is cancelled or fails; and -25 when the user
 * dismisses the chooser.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.file.AssetUtils;
import com.teldalix.daokoudai.file.CaptureFiles;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageActivity extends AppBaseActivity {
    /**
     * When true, every captured or picked image goes through the crop step before upload or
     * return.
     */
    private boolean isCorp = true;                  //是否裁切
    /**
     * When false, the image is never uploaded and its local path is returned as img_path.
     */
    private boolean autoUpload = true;              //是否自动上传
    /**
     * Passed to the crop step; 160 when the extra is missing.
     */
    private int imageSize;                          //图片裁剪后的尺寸
    private String imageUrl;                        //图片上传地址
    /**
     * imageUri is the file finally uploaded or returned; cameraUri is the source, either the
     * camera output or the gallery pick.
     */
    private Uri imageUri;
    private Uri cameraUri;

    /**
     * Flat key, value, key, value list that uploadImage turns into a JSON object.
     */
    private ArrayList<String> imageParams;          //图片上传参数

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        isCorp = getIntent().getBooleanExtra("is_corp", true);
        autoUpload = getIntent().getBooleanExtra("is_auto_upload", true);
        imageUrl = getIntent().getStringExtra("img_url");
        imageParams = getIntent().getStringArrayListExtra("img_params");
        imageSize = getIntent().getIntExtra("img_size", 160);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_camera);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        TextView noticeView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.notice_view);
        TextView cameraView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.camera_view);
        TextView galleryView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.gallery_view);
        TextView cancelView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.cancel_view);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the notice and cancel views end the screen with -25.
                setResult(-25);
                finish();
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Where runtime permissions apply, a denied camera permission routes through
                // PermissionActivity with request 1, and the outcome returns in onActivityResult.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), android.Manifest.permission.CAMERA)) {
                        PermissionActivity.launch(activity, 1, android.Manifest.permission.CAMERA);
                    } else {
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }
            }
        });
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionActivity.launch(activity, 2, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        ActivityNavigator.openGallery(activity);
                    }
                } else {
                    ActivityNavigator.openGallery(activity);
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(-25);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:         //读取存储权限
                // Only result 30 from the permission screen continues to the gallery or camera;
                // any other result shows a toast and leaves this screen open.
                if (resultCode == 30) {
                    ActivityNavigator.openGallery(activity);
                } else {
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;
            case 1:                        //相机权限
                if (resultCode == 30) {
                    takePhoto();
                } else {
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;
            case 13:                       //拍照返回
                if (resultCode == RESULT_OK) {
                    if (isCorp) {
                        // Cropping reads the camera file and writes to a new capture URI, and its
                        // result arrives under request 15.
                        imageUri = CaptureFiles.getCaptureUri(false);
                        ActivityNavigator.cropImage(ImageActivity.this, cameraUri, imageUri, imageSize);
                    } else {
                        // Without cropping, the camera file itself is what is uploaded or
                        // returned.
                        imageUri = cameraUri;
                        if (autoUpload) {
                            uploadImage();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("img_path", imageUri.getPath());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    // A cancelled or failed camera ends the screen with -24.
                    setResult(-24);
                    finish();
                }
                break;
            case 14:                       //相册返回
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        if (isCorp) {
                            // The picker's content URI becomes the crop source; the no-crop branch
                            // instead resolves it to a file path and parses that, so
                            // imageUri.getPath() yields the path later.
                            cameraUri = data.getData();
                            imageUri = CaptureFiles.getCaptureUri(false);
                            ActivityNavigator.cropImage(this, cameraUri, imageUri, imageSize);
                        } else {
                            String result = AssetUtils.getPath(
                                    activity, data.getData());
                            if (!TextUtils.isEmpty(result)) {
                                cameraUri = Uri.parse(result);
                                imageUri = cameraUri;
                                if (autoUpload) {
                                    uploadImage();
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("img_path", imageUri.getPath());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                // A picked item that cannot be resolved to a path ends with -24.
                                setResult(-24);
                                finish();
                            }
                        }
                    } else {
                        setResult(-24);
                        finish();
                    }
                } else {
                    setResult(-24);
                    finish();
                }
                break;
            case 15:                       //裁剪返回
                if (resultCode == RESULT_OK) {
                    // imageUri was already set under request 13 or 14; a missing result intent
                    // from the crop step ends with -24.
                    if (data != null) {
                        if (autoUpload) {
                            uploadImage();
                        } else {
                            Intent intent = new Intent();
                            // Read and write grants are attached to the returned intent along with
                            // the cropped file's path.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.putExtra("img_path", imageUri.getPath());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        setResult(-24);
                        finish();
                    }
                } else {
                    setResult(-24);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Each photo gets a fresh capture URI that the camera writes into; the result arrives
        // under request 13.
        cameraUri = CaptureFiles.getCaptureUri(true);
        ActivityNavigator.openCamera(activity, cameraUri);
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Without a logged-in user the screen opens login and stays open with no result set.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showToast("请先登录");
            ApiRequest.navigateToLogin();
            return;
        }
        // Missing upload params or no image ends with -24 before any request is built.
        if (imageParams == null || imageUri == null) {
            ToastUtils.showToast("图片上传失败！");
            setResult(-24);
            finish();
            return;
        }
        Map<String, String> params = new HashMap<>();

        Map<String, File> files = new HashMap<>();

        // The image is sent as a single file under the "files" key.
        files.put("files", AssetUtils.getFile(imageUri));

        JSONObject jsonObject = new JSONObject();
        try {
            // Pairs are read two at a time, so ["a","1","b","2","c"] gives size 5 / 2 = 2 pairs,
            // {"a":"1","b":"2"}, and the trailing "c" is dropped.
            for (int i = 0; i < imageParams.size() / 2; i++) {
                jsonObject.put(imageParams.get(i * 2), imageParams.get(i * 2 + 1));
            }
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            // On a JSON error the exception is only logged and the upload still goes ahead,
            // possibly without a "params" entry.
            e.printStackTrace();
        }

        // The request is tagged with the page name so that onDestroy can cancel it.
        RequestManager.addRequest(new ApiRequest(imageUrl, params, files, new ApiErrorCallback() {

            @Override
            public void onStart() {
                //开启progress
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String resultData) {
                try {
                    // If the response is not a JSON object or lacks "url", an exception is caught
                    // here. The activity then ends with -24.
                    JSONObject jsonResult = (JSONObject) ApiRequest.parseJsonOrString(resultData);
                    String url = jsonResult.getString("url");
                    // An empty url counts as a failure and ends with -24, like a parse error.
                    if (!TextUtils.isEmpty(url)) {
                        ToastUtils.showToast("图片上传成功！");
                        Intent intent = new Intent();
                        intent.putExtra("img_url", url);
                        intent.putExtra("img_path", imageUri.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showToast("图片上传失败！");
                        setResult(-24);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("图片上传失败！");
                    setResult(-24);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                //关闭progress
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onError(RequestError error) {
                // A network error shows the toast and finishes with -24 before the base callback
                // handles the error.
                ToastUtils.showToast("图片上传失败！");
                setResult(-24);
                finish();
                super.onError(error);
            }
        }), getPageName());
    }
    
    @Override
    public void onDestroy() {
        // Cancels any upload still running for this page, so its callbacks do not finish a
        // destroyed screen.
        RequestManager.cancelRequests(getPageName());
        super.onDestroy();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // These keys mirror the intent extras read in setupDefaults. cameraUri and imageUri are
        // saved as well.
        isCorp = savedInstanceState.getBoolean("is_corp");
        autoUpload = savedInstanceState.getBoolean("is_auto_upload");
        imageUrl = savedInstanceState.getString("img_url");
        imageParams = savedInstanceState.getStringArrayList("img_params");
        imageSize = savedInstanceState.getInt("img_size");
        cameraUri = savedInstanceState.getParcelable("camera_uri");
        imageUri = savedInstanceState.getParcelable("image_uri");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("is_corp", isCorp);
        outState.putBoolean("is_auto_upload", autoUpload);
        outState.putString("img_url", imageUrl);
        outState.putStringArrayList("img_params", imageParams);
        outState.putInt("img_size", imageSize);
        // Saving both URIs lets results for requests 13 to 15 find the camera file and crop target
        // if the activity was recreated while another app was open.
        outState.putParcelable("camera_uri", cameraUri);
        outState.putParcelable("image_uri", imageUri);
    }
}
