/*
 * Binds each Subject to an item_subject row showing its title and either a formatted play count or
 * a create-new-topic label. Row clicks go to the ItemClickListener with the position read at click
 * time.
 */
package com.example.dingtong.ui.find.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.find.Subject;

import app.util.ItemClickListener;
import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

public class SubjectAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
    public ItemClickListener<Subject> itemClickListener;


    public SubjectAdapter(ItemClickListener<Subject> itemClickListener) {
        super(R.layout.item_subject);
        this.itemClickListener = itemClickListener;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, Subject item) {

        LinearLayout llItem = helper.getView(R.id.ll_item);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvPlayNum = helper.getView(R.id.tv_play_num);

        tvTitle.setText(item.getTitle());
        // Only an exist value of exactly 0 shows the play count, formatted by NumberFormatUtil.
        // Any other value replaces the count with the create-new-topic text.
        if(item.getExist()==0){
            tvPlayNum.setText(NumberFormatUtil.formatPlayCount(item.getPlayNum()));
        }else {
            tvPlayNum.setText("创建新话题");
        }


        // The listener is attached again on every bind, so a recycled row always reports its
        // current item rather than the one it showed before.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });


    }
}
