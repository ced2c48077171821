/*
 * Serves a fixed list of fragments to a pager and supplies each page's title from an array of
 * string resource ids.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class PagerWithTitleIndicatorAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private ArrayList<Fragment> fragments;
    public int[] tabTitles;

    public PagerWithTitleIndicatorAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments, int[] tabTitles) {
        super(fm);
        this.fragments = fragments;
        this.mContext = context;
        this.tabTitles = tabTitles;
    }

    /**
     * Leaves the fragment list, context and titles unset, so getItem, getCount, getPageTitle and
     * indexOf all need the other constructor's values before use.
     */
    public PagerWithTitleIndicatorAdapter(FragmentManager fm) {
        super(fm);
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
        // The modulo wraps the titles when there are more pages than titles. With three titles,
        // page 4 uses title 1.
        return mContext.getString(tabTitles[position % tabTitles.length]);
    }

    /**
     * Returns -1 when the fragment is not in the list.
     */
    public int indexOf(Fragment fragment){
        return fragments.indexOf(fragment);
    }
}
