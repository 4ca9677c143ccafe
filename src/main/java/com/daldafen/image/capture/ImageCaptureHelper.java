/*
 * Starts the system camera app so it writes a photo into a newly created file, and keeps that
 * file's absolute path in a static field shared by every caller. scanFile later asks the media
 * scanner to index a saved image.
 */
package com.daldafen.image.capture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.daldafen.image.util.ImageFileUtils;

import java.io.File;

public class ImageCaptureHelper {

    private static String lastImagePath;

    public static String takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no app handles the capture intent, nothing is started and the path from an earlier
        // call, or null, is returned unchanged.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File file = ImageFileUtils.createCaptureFile(activity);
            lastImagePath = file.getAbsolutePath();

            // Up to API 23 a plain file Uri is passed; later releases reject file Uris shared with
            // other apps, so a FileProvider content Uri is used instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.teldalix.daokoudai.fileprovider", file));
            }

            activity.startActivityForResult(intent, 0x43);
        }

        return lastImagePath;
    }

    public static void scanFile(Activity activity, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        File imageFile = new File(imagePath);
        Uri uri = Uri.fromFile(imageFile);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
    }

    public static String getLastImagePath() {
        return lastImagePath;
    }
}
