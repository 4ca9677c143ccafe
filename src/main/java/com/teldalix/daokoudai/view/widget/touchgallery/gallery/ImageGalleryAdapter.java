/*
 * Gives a gallery pager one zoomable PhotoView per URL in the list. instantiateItem builds the
 * view, starts a Glide load into it and adds it to the pager. The view itself serves as the page's
 * key object, which destroyItem removes and isViewFromObject compares by identity.
 */
package com.teldalix.daokoudai.view.widget.touchgallery.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable picture per URL, loaded with Glide.
 */
public class ImageGalleryAdapter extends GalleryAdapter {

    private final Context context;
    private final List<String> urls;

    public ImageGalleryAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // Glide fills the view when the image arrives; the view is added to the pager at once,
        // before the load ends.
        Glide.with(context).load(urls.get(position)).into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
