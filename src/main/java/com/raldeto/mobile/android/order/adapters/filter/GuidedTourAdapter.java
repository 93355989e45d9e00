/*
 * Supplies guided-tour pages to a ViewPager in the order they were added with addFragment; the
 * page count is the number of fragments added.
 */
package com.raldeto.mobile.android.order.adapters.filter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raldeto.mobile.android.order.fragments.guidedtour.GuidedTourFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidedTourAdapter extends FragmentPagerAdapter {

    private List<GuidedTourFragment> fragmentList = new ArrayList<>();

    public GuidedTourAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(GuidedTourFragment fragment) {
        this.fragmentList.add(fragment);
    }

    /**
     * Returns the stored instance directly, so position arg is the fragment added at that index;
     * for example, page 2 is the third fragment added.
     */
    @Override
    public Fragment getItem(int arg) {
        return this.fragmentList.get(arg);
    }

    @Override
    public int getCount() {
        return this.fragmentList.size();
    }
}
