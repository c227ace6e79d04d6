/*
 * Backs a list or grid of menu icons. Each row shows a menu's icon, its name and an optional
 * unread badge, and passes clicks and long clicks to the listener. Menus and per-menu badge counts
 * are held in two fields, and every method that changes them ends with notifyDataSetChanged so the
 * view redraws.
 */
package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dingtong.work.entity.SysMenu;
import com.makeramen.roundedimageview.RoundedImageView;

import image.ImageLoader;

import app.util.ItemActionListener;

import dingtong.saichuang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkIconAdapter extends BaseAdapter {


    public Context context;
    public List<SysMenu> menus = new ArrayList<>();
    /**
     * Badge count per menu id; a missing id is treated like zero.
     */
    public Map<Long, Integer> badgeCounts = new HashMap<>();
    public ImageLoader imageLoader;
    public ItemActionListener<SysMenu> listener;

    public WorkIconAdapter(Context context, ItemActionListener<SysMenu> listener) {
        this.context = context;
        this.listener = listener;
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public String getItem(int position) {
        return menus.get(position).toString();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View child;
        final SysMenu menu = menus.get(position);
        // A new row is inflated on every call; the recycled view argument is not used.
        child = View.inflate(context, R.layout.item_work_icon, null);

        LinearLayout ll_item = child.
                findViewById(R.id.ll_item);
        RoundedImageView im_icon = child.
                findViewById(R.id.im_icon);
        TextView tv_title = child.findViewById(R.id.tv_title);

        TextView tv_count = child.findViewById(R.id.tv_not_ex_count);

        imageLoader.load(im_icon, menu.getIconUrl());
        tv_title.setText(menu.getMenuName());

        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, 1, menu);
            }
        });
        ll_item.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v, position, menu);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        Integer count = badgeCounts.get(menu.getMenuId());
        // For example, a count of 150 shows "99+", 7 shows "7", and a count of 0, a negative count
        // or a missing entry hides the badge.
        if (count != null && count > 0) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(count > 99 ? "99+" : count.toString());
        } else {
            tv_count.setVisibility(View.GONE);
        }
        return child;
    }

    public void addMenus(List<SysMenu> menu) {
        // Appends to the current list instead of replacing it.
        this.menus.addAll(menu);
        this.notifyDataSetChanged();
    }

    public void setBadgeCount(Long menuId, Integer count) {
        badgeCounts.put(menuId, count);
        this.notifyDataSetChanged();
    }

    public void update(List<SysMenu> menus) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up on the
        // next redraw.
        this.menus = menus;
        notifyDataSetChanged();
    }
}
