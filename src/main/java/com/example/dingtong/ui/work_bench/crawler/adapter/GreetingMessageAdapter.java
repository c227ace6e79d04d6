/*
 * Binds greeting message records into rows that show a type label, the message content, the user's
 * avatar and name, and the creation time string. Type 0 is labelled as a private message in the
 * main color, and type 1 as a comment in green.
 */
package com.example.dingtong.ui.work_bench.crawler.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.crawler.DtGreetingMessage;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class GreetingMessageAdapter extends BaseQuickAdapter<DtGreetingMessage, BaseViewHolder> {
    public final ImageLoader imageLoader = new ImageLoader();

    public GreetingMessageAdapter() {
        super(R.layout.item_greeting_message);
    }

    public void setKeyword(String keyword) {
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DtGreetingMessage item) {
        TextView tv_type            = holder.getView(R.id.tv_type);
        TextView tv_content         = holder.getView(R.id.tv_content);
        RoundedImageView iv_avatar  = holder.getView(R.id.iv_avatar);
        TextView tv_user_name       = holder.getView(R.id.tv_user_name);
        TextView tv_create_time     = holder.getView(R.id.tv_create_time);

        // Types other than 0 or 1 leave the label text and color that the recycled view last had.
        if (item.getType().equals(0)) {
            tv_type.setText("私信");
            tv_type.setTextColor(ColorUtils.getColor(R.color.main));
        }else if (item.getType().equals(1)) {
            tv_type.setText("评论");
            tv_type.setTextColor(ColorUtils.getColor(R.color.green));
        }

        tv_content.setText(item.getContent());
        imageLoader.loadImage(iv_avatar, item.getUserAvatar());
        tv_user_name.setText(item.getUsername());
        // The creation time is shown as the raw string, with no date formatting here.
        tv_create_time.setText(item.getCreateTime());
    }
}
