/*
 * Reports each change of the pager's current page once, by filtering the setPrimaryItem calls the
 * pager makes; subclasses supply the pages.
 */
package com.teldalix.daokoudai.view.widget.touchgallery.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter of a GalleryViewPager that reports the page that becomes current.
 */
public abstract class GalleryAdapter extends PagerAdapter {

    public interface OnPageSelectedListener {
        boolean onPageSelected(int position);
    }

    private OnPageSelectedListener listener;
    /**
     * -1 matches no page, so the first call reports even when it is for position 0.
     */
    private int currentPosition = -1;

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Repeats of one position are dropped: calls for 0, 0 and then 1 report 0 and then 1.
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }
}
