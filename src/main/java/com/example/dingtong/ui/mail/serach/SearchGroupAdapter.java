/*
 * Binds group search results into mail_item rows and forwards taps to one ItemClickListener. With
 * type 0 it acts as a preview: rows at adapter positions 0 to 2 show a group, and every later row
 * is drawn as a 更多群聊 row instead. Any other type shows every group.
 */
package com.example.dingtong.ui.mail.serach;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.utlis.MyImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SearchGroupAdapter extends BaseQuickAdapter<Group,BaseViewHolder> {
    public ItemClickListener<Group> listener;
    public final ImageLoader imageLoader;
    public int type = 0;

    public SearchGroupAdapter(ItemClickListener<Group>  listener) {
        super(R.layout.mail_item);
        this.listener = listener;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Group g) {
        LinearLayout friend = holder.getView(R.id.friend);
        //联系人头像
        MyImageView iv_avatar = holder.getView(R.id.iv_avatar);
        //备注
        TextView tv_name = holder.getView(com.kc.openset.R.id.tv_name);

        LinearLayout ll_more = holder.getView(R.id.ll_more);
        TextView tv_tips = holder.getView(R.id.tv_tips);

        if (type == 0) {
            // Example: five groups in preview mode give three group rows and two identical more
            // rows at positions 3 and 4.
            if (holder.getAdapterPosition() < 3) {
                friend.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
                imageLoader.load(iv_avatar, g.getAvater());
                tv_name.setText(g.getName());
            } else {
                tv_tips.setText("更多群聊");
                ll_more.setVisibility(View.VISIBLE);
                friend.setVisibility(View.GONE);
            }
        } else {
            friend.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.GONE);
            imageLoader.load(iv_avatar, g.getAvater());
            tv_name.setText(g.getName());
        }

        // Both the group row and the more row report the same position and group, so the listener
        // tells them apart by the view or by the position.
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), g);
            }
        });
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), g);
            }
        });
    }

    /**
     * Affects only rows bound after the change; no refresh is triggered here.
     */
    public void setType(int type) {
        this.type = type;
    }
}
