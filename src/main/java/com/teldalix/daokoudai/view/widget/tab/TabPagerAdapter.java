/*
 * Backs a fragment pager with a list the caller supplies. The pager asks getCount for the number
 * of pages and getItem for the fragment at a position.
 */
package com.teldalix.daokoudai.view.widget.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of a fixed list, in list order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored as given, not copied, so both overrides read the caller's own list.
     */
    private final List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
