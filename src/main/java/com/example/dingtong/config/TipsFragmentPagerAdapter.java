/*
 * Serves a caller-supplied list of fragments to a pager: the page count is the list size, and
 * position n shows the fragment at index n.
 */
package com.example.dingtong.config;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TipsFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;//定义Fragment表

    public TipsFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override//设置个数
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The list is held by reference, not copied, and an out-of-range position throws from
        // List.get.
        return fragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
