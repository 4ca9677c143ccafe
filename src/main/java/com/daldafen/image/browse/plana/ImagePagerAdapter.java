/*
 * Pager adapter over the gallery's shared images list, built so the pages can be rebuilt after
 * items are removed. getItemPosition marks every page as changed, and instantiateItem puts a new
 * ImageBrowseFragment in the pager's container for the current position.
 */
package com.daldafen.image.browse.plana;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.daldafen.image.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentPagerAdapter {
	private List<ImageItem> images;
	private FragmentManager fragmentManager;

	public ImagePagerAdapter(ViewPager parent, FragmentManager fm, List<ImageItem> images) {
		super(fm);
		this.images = images;
		this.fragmentManager = fm;
		new ArrayList<>(images.size());
	}

	@Override
	public Fragment getItem(int position) {
		return ImageBrowseFragment.newInstance(images.get(position).getPath());
	}

	@Override
	public int getCount() {
		return images.size();
	}

	// 返回POSITION_NONE，数据变化后让ViewPager重新创建页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}


	/**
	 * getItem always builds a new fragment, so the identity check differs and the fragment from
	 * super is removed and replaced under the same tag in one transaction, committed even after
	 * state is saved.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Fragment fragment = (ImageBrowseFragment) super.instantiateItem(container, position);
		final String tag = fragment.getTag();
		if (fragment != getItem(position)) {
			FragmentTransaction trnsation = fragmentManager.beginTransaction();
			trnsation.remove(fragment);
			fragment = (ImageBrowseFragment) getItem(position);
			trnsation.add(container.getId(), fragment, tag);
			trnsation.attach(fragment);
			trnsation.commitAllowingStateLoss();

		}
		return fragment;
	}

	/**
	 * Called by the activity after it changes the images list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

}
