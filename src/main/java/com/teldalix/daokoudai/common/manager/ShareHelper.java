/*
 * Static helpers that open the Umeng share board for a web link, an image or a file. Each builds a
 * UMWeb or UMImage, adds title, description or thumbnail, and hands it to a new ShareAction
 * limited to a set of platforms. The calls share no state; only shareWebLinkWithThumbRes and
 * shareFile attach a result callback, and images are built with the application context from
 * AppRoot rather than the activity.
 */
package com.teldalix.daokoudai.common.manager;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareHelper {
    static {
        new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (platform == SHARE_MEDIA.WEIXIN
                        || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                        || platform == SHARE_MEDIA.QQ
                        || platform == SHARE_MEDIA.QZONE) {
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                //分享错误
                if (platform == SHARE_MEDIA.WEIXIN
                        || platform == SHARE_MEDIA.WEIXIN_CIRCLE
                        || platform == SHARE_MEDIA.QQ
                        || platform == SHARE_MEDIA.QZONE) {
                }

                if (throwable != null) {
                    String message = "throw:" + throwable.getMessage();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    /**
     * Offers WeChat, WeChat Moments, QQ and Qzone for a link card with title and description, with
     * no thumbnail and no callback.
     */
    public static void shareWebLink(Activity activity, String title, String description, String targetUrl) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription(description);//描述

        // The display list fixes which platform buttons appear on the board; open() shows it over
        // the given activity.
        new ShareAction(activity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .withMedia(web)
                .open();

    }

    public static void shareWebLinkWithThumbRes(Activity activity, String title, String description, String targetUrl, int imageRes) {

        // On API 23 and above the runtime permissions are requested first; the request is
        // asynchronous, so the share board opens right after it without waiting for the user's
        // answer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(activity, mPermissionList, 123);
        }

        // The thumbnail is loaded from a drawable resource id.
        UMImage image = new UMImage(AppRoot.getAppContext(), imageRes);//资源文件

        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        web.setThumb(image);  //缩略图

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Errors and cancellations log the platform; start and success do nothing.
                        Logger.i("-----", share_media.toString());
                        // An error message containing this code shows a toast asking the user to
                        // allow storage permission before sharing again.
                        if (throwable.getMessage().contains("10004")) {
                            ToastUtils.updateEmptyToastText("请允许存储权限，才能继续分享");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Logger.i("-----", share_media.toString());
                    }
                })
                .open();
    }

    public static void shareWebLinkWithThumbUrl(Activity activity, String title, String description, String targetUrl, String thumbUrl) {

        // Same link card as shareWebLink, but the thumbnail comes from the given URL string and no
        // callback is set.
        UMImage image = new UMImage(AppRoot.getAppContext(), thumbUrl);

        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        web.setThumb(image);  //缩略图

        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE)
                .withMedia(web)
                .open();
    }

    public static void shareImage(Activity activity, Bitmap bitmap) {
        UMImage image = new UMImage(AppRoot.getAppContext(), bitmap);
        // The bitmap serves as both the shared image and its own thumbnail.
        image.setThumb(image);

        // Only WeChat is offered for images.
        new ShareAction(activity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN
                )
                .withMedia(image)
                .open();
    }

    public static void shareFile(Activity activity, File file, UMShareListener umShareListener) {
        // The file is shared as an image, and the caller's listener receives the start, result,
        // error and cancel events.
        UMImage image = new UMImage(AppRoot.getAppContext(), file);//图片文件

        new ShareAction(activity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE
                )
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }
}
