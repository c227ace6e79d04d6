/*
 * Binds each CacheObject to an item_cache_object row showing its title, formatted size and a check
 * mark. Tapping the row toggles the check and writes the new state back to the item, so the
 * adapter's data always holds the current selection.
 */
package com.example.dingtong.ui.my.set.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.entity.CacheObject;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

public class CacheObjectAdapter extends BaseQuickAdapter<CacheObject, BaseViewHolder> {
    public CacheObjectAdapter(){
        super(R.layout.item_cache_object);
    }
    @Override
    public void convert(@NonNull BaseViewHolder holder, CacheObject item) {
        LinearLayout itemLayout = holder.getView(R.id.ll_item);
        TextView titleView = holder.getView(R.id.tv_title);
        TextView sizeView = holder.getView(R.id.tv_size);
        MyCheckView checkView = holder.getView(R.id.cv_status);
        titleView.setText(item.getTitle());
        sizeView.setText(NumberFormatUtil.formatFileSize(item.getSize()));
        checkView.update(item.isSelected());
        // The check view's own clicks are turned off, so the row listener is the only toggle and
        // the view and item cannot drift apart.
        checkView.disableClick();
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle first, then read the result back, so the item copies whatever state the
                // view ended in.
                checkView.update();
                item.setSelected(checkView.isSelected());
            }
        });
    }
}
