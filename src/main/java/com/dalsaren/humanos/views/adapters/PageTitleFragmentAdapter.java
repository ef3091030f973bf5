/*
 * Serves the pages of a view pager from two parallel lists, where each fragment is stored with its
 * tab title, and FragmentPagerAdapter reads both by the same position.
 */
package com.dalsaren.humanos.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PageTitleFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    /**
     * Uses the legacy behaviour, so the pager calls setUserVisibleHint on its pages as the
     * fragments of the main screen expect.
     */
    @SuppressWarnings("deprecation")
    public PageTitleFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Both lists grow in the same call, so title i always belongs to fragment i. Pages are added
     * by appending only; nothing here removes one or notifies the pager of a change.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
