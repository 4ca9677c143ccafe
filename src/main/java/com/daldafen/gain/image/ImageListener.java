package com.daldafen.gain.image;

import android.graphics.Bitmap;

import com.daldafen.gain.error.RequestError;

/**
 * Result of RequestManager.loadImage, on the main thread, after the view has been set.
 */
public interface ImageListener {

    void onResponse(Bitmap bitmap);

    /**
     * Also called when the downloaded bytes are not an image; error is then null.
     */
    void onErrorResponse(RequestError error);
}
