/*
 * ImageView subclass that adds no behaviour: its three constructors pass straight to ImageView,
 * and RequestManager.loadImage sets its default, downloaded or error image.
 */
package com.daldafen.gain.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that RequestManager.loadImage fills from a URL.
 */
public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
