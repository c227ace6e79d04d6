/*
 * Binds each interaction to the item_interaction row: avatar, a name that prefers the remark over
 * the nickname, formatted content, formatted time and, except for focus rows, a poster image. The
 * row, avatar and name each forward their clicks to the listener given at construction, together
 * with the holder's current position and the bound item. The activity then tells those three apart
 * by view id.
 */
package com.example.dingtong.ui.home.interaction;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import listener.ItemChildClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.example.dingtong.find.Interaction;
import com.example.dingtong.home.entity.LoginUser;
import com.makeramen.roundedimageview.RoundedImageView;

import image.ImageLoader;

import app.util.ContentFormatter;
import util.StringUtils;

import dingtong.saichuang.R;

import date.DateUtil;

public class InteractionAdapter extends BaseQuickAdapter<Interaction, BaseViewHolder> {
    /**
     * Receives every tap on a row, its avatar or its name.
     */
    public final ItemChildClickListener listener;
    public final ImageLoader imageLoader;

    public InteractionAdapter(ItemChildClickListener listener, LoginUser user) {
        super(R.layout.item_interaction);
        this.listener = listener;
        imageLoader = new ImageLoader();

    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Interaction item) {
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        RoundedImageView ivPoster = holder.getView(R.id.iv_poster);
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvTime = holder.getView(R.id.tv_time);
        imageLoader.display(ivAvatar, item.getAvater());
        if (StringUtils.isEmpty(item.getRemark())) {
            tvName.setText(item.getNickname());
        } else {
            tvName.setText(item.getRemark());
        }
        // Content goes through ContentFormatter with the adapter's context and the target view
        // instead of being set as plain text.
        tvContent.setText(ContentFormatter.format(0, mContext, tvContent, item.getContent()));
        tvTime.setText(DateUtil.formatTime(item.getCreateTime()));
        // Focus rows show no poster. Other rows use the poster, then the demand poster, then a
        // placeholder, so a recycled view never keeps the previous row's image.
        if (!item.getType().equals("focus")) {
            if (!StringUtils.isEmpty(item.getPoster())) {
                imageLoader.display(ivPoster, item.getPoster());
            } else if (!StringUtils.isEmpty(item.getDemandPoster())) {
                imageLoader.display(ivPoster, item.getDemandPoster());
            } else {
                ivPoster.setImageDrawable(mContext.getDrawable(R.mipmap.video_invalid));
            }
        } else {
            // Clears any image Glide was loading into the recycled view, so a focus row shows no
            // leftover poster.
            Glide.with(ivPoster).clear(ivPoster);
        }
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound, so it
                // follows any later shift of the row.
                listener.onItemChildClick(view, holder.getAdapterPosition(), item);
            }
        });
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemChildClick(view, holder.getAdapterPosition(), item);
            }
        });
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemChildClick(view, holder.getAdapterPosition(), item);
            }
        });
    }
}
