/*
 * Builds file paths for camera captures and for the home cache image through AssetUtils. Photo
 * names are the value of DateUtils.getTodayStartMillis followed by .jpg.
 */
package com.teldalix.daokoudai.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.control.app.AppRoot;

import java.io.File;

public class CaptureFiles {

    public static String getCaptureDir() {
        return AssetUtils.getDirPath(AssetUtils.getAppDirPath(AppRoot.getAppContext()) + "img_capture");
    }

    /**
     * 拍摄照片本地保存路径
     */
    public static File getPictureFile(Context mContext) {
        File file = new File(AssetUtils.getPublicDir(Environment.DIRECTORY_PICTURES),DateUtils.getTodayStartMillis() + ".jpg");
        return file;
    }

    public static Uri getCaptureUri(boolean isNougat) {
        // Uses the same name rule as getPictureFile but puts the file in the app's capture folder,
        // and passes isNougat on to the Uri conversion.
        return AssetUtils.getFileUri(new File(CaptureFiles.getCaptureDir(), DateUtils.getTodayStartMillis() + ".jpg"),isNougat);
    }

    public static File getHomeCacheFile(Context mContext) {
        // The name is fixed, so every call points at the same cache file.
        File file = new File(AssetUtils.getCacheDir(mContext), "enterprise_home" + "_cache" + ".jpg");
        return file;
    }
}
