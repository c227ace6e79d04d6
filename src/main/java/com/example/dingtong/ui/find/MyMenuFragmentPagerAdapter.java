/*
 * Works like a plain fragment pager adapter, but each tab title comes from the MenuTab at the same
 * index as its fragment.
 */
package com.example.dingtong.ui.find;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.dingtong.work.entity.MenuTab;

import java.util.List;

public class MyMenuFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;
    public List<MenuTab> menuTabs;

    @Override
    public int getCount() {
        // fragments must be assigned before the pager first asks for a count. Nothing here sets
        // it.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // menuTabs needs an entry for every fragment position. The title is read through that
        // tab's getTitle.
        return menuTabs.get(position).getTitle();
    }

    // Pages are kept alive instead of being destroyed
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    /**
     * The given FragmentManager is passed up; both lists start out null.
     */
    protected MyMenuFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

}
