/*
 * Supplies one ImageBrowseV2Fragment per ImageItem, built on demand from that item's path. The
 * list is stored as passed in, so the page count follows the current size of the caller's list.
 */
package com.daldafen.image.browse.planb;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldafen.image.model.ImageItem;

import java.util.List;

public class ImageBrowsePagerAdapter extends FragmentPagerAdapter {

    private List<ImageItem> images;

    public ImageBrowsePagerAdapter(FragmentManager fragmentManager, List<ImageItem> images) {
        super(fragmentManager);
        this.images = images;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return ImageBrowseV2Fragment.newInstance(images.get(position).getPath());
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
