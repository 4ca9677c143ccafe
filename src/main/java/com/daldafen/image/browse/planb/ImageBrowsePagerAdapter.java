package com.daldafen.image.browse.planb;

import android.support.v4.app.Fragment;
import android.support.v4.app.i;
import android.support.v4.app.l;

import com.daldafen.image.model.ImageItem;

import java.util.List;

/**
 * Same page creation as ImageGalleryPagerAdapter, but cached fragments are reused by the base
 * adapter and there is no tag lookup.
 */
public class ImageBrowsePagerAdapter extends l {

    private List<ImageItem> images;

    public ImageBrowsePagerAdapter(i fragmentManager, List<ImageItem> images) {
        super(fragmentManager);
        this.images = images;
    }

    @Override
    public android.support.v4.app.Fragment a(int position) {
        return ImageBrowseV2Fragment.newInstance(images.get(position).getPath());
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
