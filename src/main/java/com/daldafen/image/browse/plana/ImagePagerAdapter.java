package com.daldafen.image.browse.plana;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.l;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.daldafen.image.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends l {
	private List<ImageItem> images;
	private FragmentManager fragmentManager;

	public ImagePagerAdapter(ViewPager parent, FragmentManager fm, List<ImageItem> images) {
		super(fm);
		this.images = images;
		this.fragmentManager = fm;
		new ArrayList<>(images.size());
	}

	@Override
	public Fragment a(int position) {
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


	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// a(position) makes a new fragment on every call, so the check below always passes. The
		// fragment from super is always replaced, and its tag is passed on to the replacement.
		Fragment fragment = (ImageBrowseFragment) super.instantiateItem(container, position);
		final String tag = fragment.getTag();
		if (fragment != a(position)) {
			FragmentTransaction trnsation = fragmentManager.a();
			trnsation.d(fragment);
			fragment = (ImageBrowseFragment) a(position);
			trnsation.a(container.getId(), fragment, tag);
			trnsation.a(fragment);
			trnsation.b();

		}
		return fragment;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

}
