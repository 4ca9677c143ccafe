/*
 * Splits a list of enterprises into pages of nine and shows each page as a DkdEnterpriseFragment
 * in a ViewPager. getItem builds a page from its slice of the list, puts the whole list in
 * CoreEnterpriseCache and keeps the fragment in a local cache list. setEnterprises swaps in new
 * data: it removes each cached fragment from the FragmentManager, recomputes the page count,
 * starts a new cache and notifies the pager. getItemPosition makes the pager drop its existing
 * pages on that refresh.
 */
package com.teldalix.daokoudai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.teldalix.daokoudai.account.state.CoreEnterpriseCache;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.view.activity.temp.dkd.DkdEnterpriseFragment;

import java.util.ArrayList;
import java.util.List;

public class EnterprisePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private int pageCount;
    private List<Fragment> fragments;
    private ViewPager pager;
    private ArrayList<DkdCoreEnterprise> enterprises;

    public EnterprisePagerAdapter(ViewPager pager, FragmentManager fm, ArrayList<DkdCoreEnterprise> datas) {
        super(fm);
        this.pager = pager;
        this.fragmentManager = fm;
        this.enterprises = datas;
        // This is the ceiling of size/9: 20 enterprises give 2 + 1 = 3 pages, 18 give exactly 2,
        // and an empty list gives 0.
        this.pageCount = enterprises.size() / 9 + (enterprises.size() % 9 == 0 ? 0 : 1);
        this.fragments = new ArrayList<>(pageCount);
    }

    @Override
    public Fragment getItem(int index) {
        // 首先在缓冲中找
        if (index < fragments.size() && fragments.get(index) != null && fragments.get(index) instanceof DkdEnterpriseFragment) {
            return fragments.get(index);
        }

        ArrayList<DkdCoreEnterprise> pages;
        if (index < (getCount() - 1)){
            // Each full page takes nine items; index 1, for example, covers subList(9, 18).
            pages = new ArrayList<>(enterprises.subList((index * 9), ((index + 1) * 9)));
        }else{
            // The last page takes whatever is left: with 20 enterprises, index 2 covers
            // subList(18, 20).
            pages = new ArrayList<>(enterprises.subList(index * 9, enterprises.size()));
        }

        // 若果缓存中没有，就重新生成
        Fragment f;
        if (index == 0){
            // Both branches put the full list in the shared CoreEnterpriseCache before the
            // fragment is made; only page 0 gets the true flag.
            CoreEnterpriseCache.getInstance().setEnterprises(enterprises);
            f = DkdEnterpriseFragment.newInstance(true, pages,enterprises,index);

        }else {
            CoreEnterpriseCache.getInstance().setEnterprises(enterprises);
            f = DkdEnterpriseFragment.newInstance(false, pages,enterprises,index);
        }

        // 放入缓存
        if (fragments.size() <= index) {
            fragments.add(f);
        } else if (fragments.get(index) != null) {
            fragments.set(index, f);
        }

        return f;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public void setEnterprises(ArrayList<DkdCoreEnterprise> datas) {
        this.pager.setCurrentItem(0);
        if (fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // FragmentPagerAdapter reuses fragments it finds in the FragmentManager. So the old
            // pages are removed, and the removal is run at once, before notifyDataSetChanged asks
            // for pages built from the new list.
            fragmentManager.executePendingTransactions();
        }

        this.enterprises = datas;
        this.pageCount = enterprises.size() / 9 + (enterprises.size() % 9 == 0 ? 0 : 1);;
        this.fragments = new ArrayList<Fragment>(pageCount);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE：刷新时重建全部页面
        return -2;
    }

}
