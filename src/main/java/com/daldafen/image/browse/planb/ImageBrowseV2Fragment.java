/*
 * Shows one image in a pager page, from either a local file path or an http URL that Glide first
 * downloads to a file. initData starts loadImage. Remote loads finish in loadListener, which
 * records the file's path and whether it is a GIF, then calls showImage. showImage switches
 * between a plain ImageView that plays GIFs through Glide and a LargeImageView for all other
 * images. The hosting activity reads the recorded path and type back to save the file.
 */
package com.daldafen.image.browse.planb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daldafen.image.R;
import com.daldafen.image.compress.BitmapSizeUtils;
import com.daldafen.image.large.LargeImageView;
import com.daldafen.image.large.region.FileRegionDecoder;
import com.daldafen.image.util.FragmentBase;

import java.io.File;

public class ImageBrowseV2Fragment extends FragmentBase {

    /**
     * Set only in loadListener, so it stays null for pages shown from a local path.
     */
    private String imagePath;
    /**
     * Holds "type_image_d" for a GIF and "type_image_s" otherwise; while it is null, showImage
     * takes the non-GIF branch.
     */
    private String imageType;

    @Override
    protected void initData() {
        loadImage();
    }

    private void loadImage() {
        String bmp = getArguments().getString("big_path");
        String smallBmpUrl = getArguments().getString("small_path");
        int width = getArguments().getInt("small_img_width");
        int height = getArguments().getInt("small_img_height");

        // Only values beginning with "http" go through Glide's download; every other value is
        // opened directly as a file path.
        if(!TextUtils.isEmpty(bmp) && bmp.startsWith("http")) {
            // Download the remote image to a file, then show it from the file
            RequestBuilder<File> fileRequest = Glide.with(this).downloadOnly();
            fileRequest.load(bmp);
            fileRequest.apply(requestOptions);
            fileRequest.into(loadListener);
        }else {
            showImage(new File(bmp));
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageType() {
        return imageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflateRootView(inflater, container, R.layout.image_fragment_browse_v2);
    }

    /**
     * Field initializers run when the fragment is constructed, so these options exist before
     * initData starts the download; SIZE_ORIGINAL keeps Glide from resizing the downloaded file.
     */
    RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.mipmap.image_ic_placeholder)
            .error(R.mipmap.image_ic_placeholder)
            .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
            .fitCenter()
            .dontAnimate();
    SimpleTarget<File> loadListener = new SimpleTarget<File>() {
        @Override
        public void onResourceReady(File resource, Transition<? super File> transition) {
            imagePath = resource.getPath();
            imageType = BitmapSizeUtils.isGifFile(resource)?"type_image_d":"type_image_s";
            // The download can finish after the view has been destroyed; the path and type are
            // still recorded for saving, but drawing is skipped.
            if (getView() == null) {
                return;
            }
            showImage(resource);
        }
    };

    /**
     * The path travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static ImageBrowseV2Fragment newInstance(String imagePath) {
        ImageBrowseV2Fragment fragment = new ImageBrowseV2Fragment();
        Bundle arguments = new Bundle();
        arguments.putString("big_path",imagePath);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showImage(File imageFile) {
        LargeImageView liv = getView().findViewById(R.id.liv);
        ImageView previewImage = getView().findViewById(R.id.preview_image);
        if(TextUtils.equals(imageType,"type_image_d")) {
            liv.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            // The file is already on disk, so disk caching is off; the GIF is sized to 480 by 800
            // and loaded at high priority.
            RequestOptions requestOptions = new RequestOptions().
                    override(480, 800).
                    priority(Priority.HIGH).
                    diskCacheStrategy(DiskCacheStrategy.NONE);
            RequestBuilder<GifDrawable> gifRequest = Glide.with(activity).asGif();
            gifRequest.load(imageFile);
            gifRequest.apply(requestOptions);
            gifRequest.into(previewImage);
        }else {
            liv.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            // Non-GIF images go to LargeImageView, which reads the same file through a
            // FileRegionDecoder.
            liv.setImage(new FileRegionDecoder(imageFile));
        }
    }
}
