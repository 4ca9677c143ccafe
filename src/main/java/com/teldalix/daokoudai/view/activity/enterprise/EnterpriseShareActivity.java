/*
 * Shows a screenshot bitmap handed over through the shared ValueHolder singleton and lets the user
 * save it to the gallery or share a file through the Umeng share SDK. The bitmap is read once in
 * initViews, used by both buttons in onClick, and released in onDestroy, which also clears the
 * holder. onActivityResult forwards results to UMShareAPI so the share flow can report back.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.compress.BitmapSaver;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.ImageUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.task.ValueHolder;
import com.teldalix.daokoudai.task.image.ImageLoader;
import com.teldalix.daokoudai.file.CaptureFiles;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class EnterpriseShareActivity extends AppBaseActivity{

    private final static String PARAM_TYPE = "param_type";

    /**
     * Owned by this activity once it is taken from the holder; recycled in onDestroy, so it must
     * not be used after that.
     */
    private Bitmap bitmap;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_02_ec_share);

        getIntent().getStringExtra(PARAM_TYPE);
        // The caller must put a Bitmap in ValueHolder before starting this screen; any other type
        // fails the cast with a ClassCastException.
        if (ValueHolder.getInstance().getValue() !=  null) {
            bitmap = (Bitmap)ValueHolder.getInstance().getValue();
        }


        ConstraintLayout layout = ViewFinder.findView(getContentView(), R.id.container_ec_share);
        // Without a bitmap the screen only shows a screen-capture-failed toast, and both buttons
        // then return without doing anything.
        if (null != bitmap) {
            ImageLoader.showScreenshot(activity, bitmap, layout);
        } else {
            ToastUtils.showLongToast("屏幕截图失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI as well as to the base class.
        UMShareAPI.get(activity ).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_save:
                if (null == bitmap) {
                    return;
                }

                // Saving writes the bitmap to the picture file path and asks the media scanner to
                // index it so the gallery lists it. It then reports the folder and closes the
                // screen.
                File saveFile = CaptureFiles.getPictureFile(activity);
                ImageUtils.saveBitmap(bitmap, saveFile.getParent(), saveFile.getName());
                BitmapSaver.scanMediaFile(activity, saveFile);
                ToastUtils.showLongToast("保存在相册：" + saveFile.getParent());
                finish();
                break;
            case R.id.btn_share:
                if (null == bitmap) {
                    return;
                }

                // Sharing sends the file at the home cache path. Only a completed share closes the
                // screen; start, error and cancel leave it open.
                final File shareFile = CaptureFiles.getHomeCacheFile(appContext);
                ShareHelper.shareFile(activity, shareFile, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        activity.finish();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory, and clearing the shared holder keeps later readers
        // from getting this recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        ValueHolder.getInstance().setValue(null);
        super.onDestroy();
    }
}
