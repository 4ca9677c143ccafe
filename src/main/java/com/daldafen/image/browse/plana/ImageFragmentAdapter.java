/*
 * Pager adapter that makes one ImageBrowseFragment per ImageItem, in list order, using the item's
 * path.
 */
package com.daldafen.image.browse.plana;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldafen.image.model.ImageItem;

import java.util.List;

public class ImageFragmentAdapter extends FragmentPagerAdapter {
	private List<ImageItem> images;

	public ImageFragmentAdapter(FragmentManager fragmentManager, List<ImageItem> images) {
		super(fragmentManager);
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a new fragment each time it is called.
		ImageBrowseFragment frag = ImageBrowseFragment.newInstance(images.get(position).getPath());
		return frag;
	}

	@Override
	public int getCount() {
		return images.size();
	}
}
