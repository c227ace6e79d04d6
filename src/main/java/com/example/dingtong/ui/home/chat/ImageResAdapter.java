/*
 * Shows a list of image names in an AdapterView as square cells of fixed size, turning each name
 * into a drawable id through FaceEmojiMap for the set resourceType.
 */
package com.example.dingtong.ui.home.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.FaceEmojiMap;

import java.util.List;

public class ImageResAdapter extends BaseAdapter {

    public Context context;
    public List<String> items;
    public int itemSize;
    public int resourceType;
    /**
     * resourceType goes with every name to FaceEmojiMap.getResId, so one adapter draws all its
     * images from a single resource set.
     */
    public ImageResAdapter(Context context, List<String> items,int itemSize,int resourceType) {
        super();
        this.context = context;
        this.items = items;
        this.itemSize = itemSize;
        this.resourceType=resourceType;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh ImageView on each call and ignores convertView. The horizontal padding is
        // itemSize / 8 in integer division, so a 60 px cell gets 7 px on each side.
        ImageView imageView = new ImageView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
        imageView.setPadding(itemSize / 8, 0, itemSize / 8, 0);
        imageView.setLayoutParams(layoutParams);
        String name = items.get(position);
        int res= FaceEmojiMap.getResId(resourceType,name);
        imageView.setImageResource(res);
        return imageView;
    }
}
