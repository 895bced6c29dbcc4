/*
 * Adapts a list of fragments to a `FragmentPagerAdapter`, so a pager can show one fragment per
 * position, and guards every lookup against a null or short list.
 */
package com.android.tnhuayan.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class AppFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Nothing in this class assigns this list, so page titles come only from whatever sets it.
     */
    private List<String> titles; //显示用

    /**
     * The list is kept by reference, so later changes to it show up as pages.
     */
    public AppFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when the list is null or `position` is at or past its size.
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when `titles` is null or has no entry for `position`.
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }
}
