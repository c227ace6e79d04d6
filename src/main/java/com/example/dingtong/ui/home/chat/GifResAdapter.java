/*
 * Feeds a list of drawable resource ids to an AdapterView and shows each one as a GIF view in a
 * square cell of fixed size.
 */
package com.example.dingtong.ui.home.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GifResAdapter extends BaseAdapter {

    public Context context;
    public List<Integer> resIds;
    public int itemSize;
    public GifResAdapter(Context context, List<Integer> resIds,int itemSize) {
        super();
        this.context = context;
        this.resIds = resIds;
        this.itemSize = itemSize;
    }

    @Override
    public String getItem(int position) {
        // Returns the resource id as a decimal string, not the Integer itself.
        return resIds.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.resIds.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built for every position and convertView is never reused. The left and
        // right padding are each one eighth of itemSize, so a 64 px cell gets 8 px on each side.
        GifImageView gifImageView = new GifImageView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
        gifImageView.setPadding(itemSize / 8, 0, itemSize / 8, 0);
        gifImageView.setLayoutParams(layoutParams);
        int res= resIds.get(position);
        gifImageView.setImageResource(res);
        return gifImageView;
    }
}
