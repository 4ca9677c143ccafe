/*
 * Reads EXIF data through a content Uri and turns its orientation tag into a clockwise rotation.
 * The null that openExif returns on failure is accepted by getRotationDegrees as no rotation.
 */
package com.daldafen.image.crop.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import com.daldafen.image.util.ImageFileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取图片的 EXIF 方向。
 */
public class ExifHelper {

    /**
     * 读不出来时返回 null。
     */
    public static ExifInterface openExif(Context context, ContentResolver resolver, Uri uri) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            // openInputStream can return null, which maps to a null result rather than an
            // exception. The stream is closed in finally whether or not parsing succeeds.
            return in == null ? null : new ExifInterface(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            ImageFileUtils.closeQuietly(in);
        }
    }

    /**
     * 顺时针要转的角度：0、90、180 或 270；exif 为 null 时是 0。
     */
    public static int getRotationDegrees(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Orientation values other than the three pure rotations, such as flips, also yield 0.
            default:
                return 0;
        }
    }
}
