/*
 * Shows a QR code image. A long press opens a bottom popup whose buttons either cancel or save the
 * bundled QR drawable as a PNG. saveBitmap writes the file, closes the stream even on failure,
 * asks the media scanner to index it and then shows the user the path. onClick handles the popup
 * buttons and treats any other click as a request to close the screen, so the popup must exist
 * before its buttons can be pressed.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.file.AssetUtils;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 微信联系我们
 */
public class WeixinContactActivity extends AppBaseActivity {

    /**
     * Computed once when the class loads; it is only logged, while saveBitmap writes into
     * AssetUtils.getSaveDirectory(activity).
     */
    private static final String savePath = AssetUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    private static final String newSavePath = savePath + "/daokoudai";

    private ActionBar actionBar;
    private PopupWindow popup;

    private ImageView qrImage;

    private void initQrView() {
        qrImage = (ImageView) findViewById(R.id.qr_img);
        qrImage.setClickable(true);
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                showPopup();
                return false;
            }
        });
    }

    private void showPopup() {
        View contentView = LayoutInflater.from(WeixinContactActivity.this).inflate(R.layout.layout_choose_photo, null);
        // A new PopupWindow is built on each long press and replaces the one held in popup.
        popup = new PopupWindow(WeixinContactActivity.this);
        popup.setContentView(contentView);

        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        popup.setFocusable(true);
        // Being focusable and touchable outside lets a tap outside the popup or the back key close
        // it.
        popup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0000000000);
        popup.setBackgroundDrawable(dw);
        VdsAgent.showAtLocation(popup, getContentView(), Gravity.BOTTOM, 0, -20);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.getBtnLeft().setClickable(true);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.cancel_btn:
                popup.dismiss();
                break;
            case R.id.choose_from_local_btn:
                Logger.log("gainn", savePath);
                // The saved image is always the bundled drawable, whatever the ImageView currently
                // shows.
                Bitmap bitmap = BitmapFactory.decodeResource(super.getResources(), R.drawable.daokoudai_2016033101);
                saveBitmap(bitmap, "dkd.png", "");
                popup.dismiss();
                break;
            default:
                // Any click that is not one of the two popup buttons finishes the activity.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_more_level2_weixin);

        initActionBar();
        initQrView();
    }

    public void saveBitmap(Bitmap bitmap, String bitName, String bitDesc) {
        // Because the name is fixed as dkd.png, a repeat save reuses the same file; createNewFile
        // leaves an existing file in place and FileOutputStream truncates it.
        File tempFile = new File(AssetUtils.getSaveDirectory(activity), bitName);
        try {
            //文件的创建
            tempFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            try {
                //在文件中写入图像
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                //写入文件完毕
                bos.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws; the
                // IOException still reaches the outer catch.
                bos.close();
            }

            //android多媒体数据库的更新系统
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri localUri = Uri.fromFile(tempFile);
            //发送广播后系统便会对相册进行更新
            localIntent.setData(localUri);
            //利用sendBroadcast发送广播
            sendBroadcast(localIntent);
            Logger.log("-----", "path:" + tempFile.getPath());
        } catch (IOException ex) {
            ex.printStackTrace();
            // Any IOException returns early, so the toast with the path appears only after a
            // complete write.
            return;
        }

        ToastUtils.showToastAt(Gravity.NO_GRAVITY, 0, "已收藏至" + tempFile.getPath(), this);
    }

}
