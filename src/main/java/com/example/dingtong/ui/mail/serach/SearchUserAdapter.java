/*
 * Binds friend search results into mail_item rows showing the avatar, the remark, and an @company
 * label whenever the company name is non-empty. With type 0 only positions 0 to 2 show a friend,
 * and later rows become a more row; other types show every friend. Taps on either view go to one
 * listener with the position and friend.
 */
package com.example.dingtong.ui.mail.serach;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.utlis.MyImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SearchUserAdapter extends BaseQuickAdapter<Friend,BaseViewHolder> {
    public ItemClickListener<Friend> listener;
    public final ImageLoader imageLoader;
    public int type = 0;

    public SearchUserAdapter(ItemClickListener<Friend> listener) {
        super(R.layout.mail_item);
        this.listener = listener;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Friend item) {
       LinearLayout friend = holder.getView(R.id.friend);
        //联系人头像
        MyImageView iv_avatar = holder.getView(R.id.iv_avatar);
        //备注
        TextView tv_name = holder.getView(com.kc.openset.R.id.tv_name);

        TextView tv_company_name = holder.getView(R.id.tv_company_name);

        if (StringUtils.isNotEmpty(item.getCompanyName())) {
            tv_company_name.setText("@" + item.getCompanyName());
            tv_company_name.setVisibility(View.VISIBLE);
        } else {
            tv_company_name.setVisibility(View.GONE);
        }

        LinearLayout ll_more = holder.getView(R.id.ll_more);

        // No tips text is set for the more row here, so it shows whatever the layout holds.
        // Example: four friends in preview mode give three friend rows and one more row at
        // position 3.
        if (type == 0) {
            if (holder.getAdapterPosition() < 3) {
                friend.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
                imageLoader.load(iv_avatar, item.getFriendAvater());
                tv_name.setText(item.getRemark());
            } else {
                ll_more.setVisibility(View.VISIBLE);
                friend.setVisibility(View.GONE);
            }
        } else {
            friend.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.GONE);
            imageLoader.load(iv_avatar, item.getFriendAvater());
            tv_name.setText(item.getRemark());
        }

        // The friend row and the more row both report the same position and friend, so the
        // listener has to tell them apart by the view or the position.
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), item);
            }
        });
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), item);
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
