/*
 * Serves each fragment from the given list, by index, to a FragmentPagerAdapter. That adapter
 * calls getItem only the first time a page is needed and later reattaches the fragment the
 * FragmentManager holds.
 */
package com.qualevel.gsfaceview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, in list order.
 */
public class MyPagerAdapter2 extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyPagerAdapter2(FragmentManager fm, List<Fragment> fragments) {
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
