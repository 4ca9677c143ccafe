package com.teldalix.daokoudai.view.widget.touchgallery.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of zoomable pictures; the pages' PhotoViews keep drags for themselves while zoomed in.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
