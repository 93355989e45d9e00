/*
 * Feeds a ViewPager from two parallel lists: position n shows fragments[n], with titles[n] as its
 * tab title.
 */
package com.raldeto.mobile.android.order.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;

import java.util.List;

/**
 * Pages of the home screen, one fragment per tab, titled by the matching entry of titles.
 */
public class C01ProductsMainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this list alone, so titles needs at least as many entries or
     * getPageTitle throws IndexOutOfBoundsException. Both lists are kept by reference, not copied.
     */
    private final List<HLSimpleFragment> fragments;
    private final List<String> titles;

    public C01ProductsMainPagerAdapter(FragmentManager fm, List<HLSimpleFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
