// Stand-in for Umeng share (not served): ShareAction. No share platform can be reached here: open() needs the storage
// permission (without it the callback hears error 10004), then keeps the share in ShareAction.opened, where a test
// can read what was given, and reports it done on the first platform offered.
package com.umeng.socialize;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareAction {
    /** The shares opened, in order. */
    public static final List<ShareAction> opened = new CopyOnWriteArrayList<>();

    private final Activity activity;
    public Object media;
    public SHARE_MEDIA[] displayList = {};
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        if (displayList.length == 0) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onError(displayList[0], new Throwable("错误码：10004 没有存储权限"));
            }
            return;
        }
        opened.add(this);
        if (callback != null) {
            callback.onStart(displayList[0]);
            callback.onResult(displayList[0]);
        }
    }
}
