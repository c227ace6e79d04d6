/*
 * Shows a fixed list of prebuilt views as ViewPager pages, with an optional title list for tabs.
 */
package com.example.dingtong.ui.find.finds.demand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import image.ImageLoader;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    public final List<View> views;
    public List<String> titles;

    public MyPagerAdapter(List<View> views,  Context context, List<String> titles) {
        this.views = views;
        new ImageLoader();
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list, every page title is null. With a list, it needs at least as many
        // entries as views, or get throws for the missing positions.
        if (titles == null) {
            return null;
        }
        return titles.get(position);
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed from the container but stays in the list, so the same instance is
        // added again when the page returns.
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

}
