package com.daldafen.image.browse.planb;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.daldafen.image.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one ImageBrowseV2Fragment per ImageItem path and can look a page's fragment up by its
 * tag.
 */
public class ImageGalleryPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;

    private List<ImageItem> images;

    private Map<String, String> pagePaths = new HashMap<>();

    public ImageGalleryPagerAdapter(ViewPager view, FragmentManager fragmentManager, List<ImageItem> images) {
        super(fragmentManager);
        this.images = images;
        this.fragmentManager = fragmentManager;
        new ArrayList<>(images.size());
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return ImageBrowseV2Fragment.newInstance(images.get(position).getPath());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cached fragment is replaced only when its tag last showed another image path, as after
        // a removal; the fresh fragment keeps the old tag, and findFragment relies on that tag.
        ImageBrowseV2Fragment fragment = (ImageBrowseV2Fragment) super.instantiateItem(container, position);
        String tag = fragment.getTag();
        String path = images.get(position).getPath();
        String shownPath = pagePaths.put(tag, path);
        // Replace the cached fragment with a freshly created one under the same tag
        if (shownPath != null && !shownPath.equals(path)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            fragment = (ImageBrowseV2Fragment) getItem(position);
            ft.add(container.getId(), fragment, tag);
            ft.attach(fragment);
            ft.commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * viewId must be the pager's id; the tag must match the format FragmentPagerAdapter uses,
     * where the item id defaults to the position.
     */
    public ImageBrowseV2Fragment findFragment(int viewId,int position) {
        //连接fragment 和viewpager 的格式。这是有联系
        return (ImageBrowseV2Fragment) fragmentManager.findFragmentByTag("android:switcher:" + viewId + ":" + position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
