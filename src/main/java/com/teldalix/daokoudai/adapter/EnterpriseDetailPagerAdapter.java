/*
 * Pages through enterprise detail screens, one DkdEnterpriseDetailFragment per DkdCoreEnterprise
 * in list order. The page at focusPosition is built with the flag true, and every other page with
 * false.
 */
package com.teldalix.daokoudai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.view.activity.temp.dkd.DkdEnterpriseDetailFragment;

import java.util.ArrayList;

public class EnterpriseDetailPagerAdapter extends FragmentPagerAdapter {
    private int count;
    private int focusPosition;
    private ArrayList<DkdCoreEnterprise> enterprises;
    public EnterpriseDetailPagerAdapter(FragmentManager fm, ArrayList<DkdCoreEnterprise> datas, int focusPosition) {
        super(fm);
        this.enterprises = datas;
        // The page count is fixed here, so items added to or removed from the list later do not
        // change how many pages the pager shows.
        this.count = enterprises.size();
        this.focusPosition = focusPosition;
    }

    @Override
    public Fragment getItem(int position) {
        // If focusPosition lies outside 0 to count-1, no page gets the true flag.
        if (position == focusPosition){
            return DkdEnterpriseDetailFragment.newInstance(true, enterprises.get(position));
        } else {
            return DkdEnterpriseDetailFragment.newInstance(false, enterprises.get(position));
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
