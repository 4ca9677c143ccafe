/*
 * Fills the hooks of NineGridLayout: it loads each cell's image and opens a gallery or a video
 * screen on tap. Single-image and loadImage requests go through Glide with the shared
 * requestOptions, while displayImage delegates to ImageLoader with the same icon. Both click hooks
 * cast the inherited context to Activity, so the layout must be created with an Activity context.
 */
package com.teldalix.daokoudai.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.browse.planb.ImageGalleryV2Activity;
import com.daldafen.image.grid.planb.NineGridLayout;
import com.daldafen.image.grid.planb.RatioImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.task.image.ImageLoader;
import com.teldalix.daokoudai.view.activity.common.VideoActivity;

import java.util.List;

public class NineGridImageLayout extends NineGridLayout {

    /**
     * Shared by every Glide load in this view. The same icon serves as placeholder and error
     * image, and images are center-cropped to the cell. ALL keeps both the original data and the
     * transformed result in the disk cache.
     */
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.drawable.glide_img_icon)
            .error(R.drawable.glide_img_icon)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL);


    public NineGridImageLayout(Context context) {
        super(context);
    }

    public NineGridImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean displaySingleImage(RatioImageView imageView, String url, int column) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap();
        requestBuilder.load(url);
        requestBuilder.apply(requestOptions);
        // into binds the request to this view, so a later load into the same RatioImageView
        // replaces this one.
        requestBuilder.into(imageView);
        return false;
    }

    @Override
    protected boolean displayImage(RatioImageView imageView, String url) {
        ImageLoader.displayImage(context, imageView, url, R.drawable.glide_img_icon);
        return false;
    }

    @Override
    protected void onClickImage(int position, String url, List<String> urlList) {
        // urlList is converted to image items in order, so position indexes the tapped image
        // within it.
        ImageGalleryV2Activity.start((Activity) context, ImageItem.fromPaths(urlList), position
                , true, true);
    }

    @Override
    protected void onClickVideo(String videoUrl) {
       VideoActivity.startVideo((Activity) context,videoUrl);
    }

    @Override
    protected void loadImage(RatioImageView imageView, String url) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap();
        requestBuilder.load(url);
        requestBuilder.apply(requestOptions);
        requestBuilder.into(imageView);
    }
}
