/*
 * Static helpers that start screens and system actions from an activity. The screen starters all
 * end in navigate, while the camera, gallery and crop helpers start for a result with fixed
 * request codes that the caller's onActivityResult must match. callPhone starts a call directly.
 */
package com.teldalix.daokoudai.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 界面跳转
 */
public class ActivityNavigator {

    /**
     * 与 ImageActivity.onActivityResult 中的请求码一致
     */
    private static final int REQUEST_CAMERA = 13;
    /**
     * The gallery and crop requests use their own codes, so a result handler can tell the three
     * image steps apart.
     */
    private static final int REQUEST_GALLERY = 14;
    private static final int REQUEST_CROP = 15;

    /**
     * startActivity and start, in both overloads, end up here; each of them only builds or
     * forwards the Intent.
     */
    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Intent intent) {
        navigate(activity, intent);
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        navigate(activity, new Intent(activity, cls));
    }

    public static void start(Activity activity, Class<?> cls) {
        startActivity(activity, cls);
    }

    /**
     * 拍照, 照片写入 output
     */
    public static void openCamera(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app read and write output; without write access it could
        // not store the photo there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图
     */
    public static void openGallery(Activity activity) {
        // ACTION_PICK on the external images collection lets the user choose one image, which
        // comes back as the result for REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 系统裁剪: 正方形, 输出 size x size 像素写入 output
     */
    public static void cropImage(Activity activity, Uri input, Uri output, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 keep the crop square, and outputX/outputY scale it to size by
        // size, e.g. 300 gives a 300x300 image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is not returned inside the result Intent; it is
        // written to output instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static void callPhone(Activity activity, String phone) {
        // ACTION_CALL places the call without showing the dialer, which Android permits only when
        // the app holds CALL_PHONE; the number is put after "tel:" as given.
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
