/*
 * Binds each Like to an item_fans_list row showing its avatar and nickname, plus a follow button.
 * The button's label, text colour and background follow the item's focus state, and the button is
 * hidden on the current user's own row. Clicks on the button and on the whole row both reach the
 * same ItemClickListener with the live adapter position and the item. The listener can tell the
 * two apart only by the view passed in.
 */
package com.example.dingtong.ui.find.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.find.Like;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

public class LikeListAdapter extends BaseQuickAdapter<Like, BaseViewHolder> {
    public final ItemClickListener<Like> itemClickListener;
    public final Context context;
    public final ImageLoader imageLoader;

    /**
     * This value is compared with each item's user id to decide whether to hide the follow button.
     * It must be non-null, because convert calls equals on it.
     */
    public Integer currentUserId;


    public LikeListAdapter(@Nullable Context context, ItemClickListener<Like> itemClickListener, Integer currentUserId) {
        super(R.layout.item_fans_list);
        this.context = context;
        this.itemClickListener = itemClickListener;
        imageLoader = new ImageLoader();
        this.currentUserId = currentUserId;
    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, Like item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        LinearLayout llItem = helper.getView(R.id.ll_item);
        TextView tvName = helper.getView(com.kc.openset.R.id.tv_name);
        TextView tvIntroduce = helper.getView(R.id.tv_introduce);
        TextView tvFocus = helper.getView(R.id.tv_focus);
        LinearLayout llFocus = helper.getView(R.id.ll_focus);
        imageLoader.load(ivAvatar, item.getAvater());
        // The introduction line is always hidden in this list, even though the row layout has one.
        tvIntroduce.setVisibility(View.GONE);
        tvName.setText(item.getNickname());

        // equals compares Integer values rather than object identity, so ids 42 and 42 match even
        // when boxed separately.
        if(currentUserId.equals(item.getUserId())){
            llFocus.setVisibility(View.GONE);
        }else {
            // The VISIBLE branch is needed because rows are recycled. A view hidden for the user's
            // own row would otherwise stay hidden when it is reused for someone else.
            llFocus.setVisibility(View.VISIBLE);
        }

        // States 0 and 2 share white text on round_focus_bg, and states 1 and 3 share black text
        // on round_tag_bg. Any other value changes nothing, so the row keeps whatever label and
        // style its recycled view last had.
        if (item.getFocusState() == 0) {
            tvFocus.setText("关注");
            tvFocus.setTextColor(context.getColor(com.kwad.sdk.R.color.white));
            llFocus.setBackground(context.getDrawable(R.drawable.round_focus_bg));
        } else if (item.getFocusState() == 1) {
            tvFocus.setText("已关注");
            tvFocus.setTextColor(context.getColor(com.kwad.sdk.R.color.black));
            llFocus.setBackground(context.getDrawable(R.drawable.round_tag_bg));
        } else if (item.getFocusState() == 2) {
            tvFocus.setText("回关");
            tvFocus.setTextColor(context.getColor(com.kwad.sdk.R.color.white));
            llFocus.setBackground(context.getDrawable(R.drawable.round_focus_bg));
        } else if (item.getFocusState() == 3){
            tvFocus.setText("互相关注");
            tvFocus.setTextColor(context.getColor(com.kwad.sdk.R.color.black));
            llFocus.setBackground(context.getDrawable(R.drawable.round_tag_bg));
        }


        llFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the click happens, not at bind time, so it
                // reflects any moves in the list since the row was bound.
                itemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });


    }
}
