/*
 * Serves a fixed list of fragments to a view pager and takes each tab title from a parallel titles
 * list at the same index. updateTitle swaps one title and tells the pager to re-read its titles.
 */
package com.example.dingtong.ui.find;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;
    public List<String> titles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * position must be a valid index into titles, and titles must be a mutable list because set is
     * called on it. notifyDataSetChanged makes the pager ask getPageTitle again.
     */
    public void updateTitle(int position, String title) {
        titles.set(position, title);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count comes only from fragments, so titles needs at least as many entries, or
        // getPageTitle throws for the extra positions.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    // Pages are kept alive instead of being destroyed
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

}
