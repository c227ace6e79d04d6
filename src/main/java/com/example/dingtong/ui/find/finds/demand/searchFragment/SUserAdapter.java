/*
 * Binds User rows for the user search list: avatar, nickname, number and fan count, plus a follow
 * button whose text and colors depend on the user's focus state. Taps on the row and on the follow
 * button both go to the single ItemClickListener given to the constructor. That listener receives
 * the clicked view, so it can tell the two apart by id.
 */
package com.example.dingtong.ui.find.finds.demand.searchFragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.User;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SUserAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public final ItemClickListener<User> listener;
    public final ImageLoader imageLoader;

    /**
     * Each adapter owns its own ImageLoader, used for every avatar it binds.
     */
    public SUserAdapter(ItemClickListener<User> listener) {
        super(R.layout.item_s_user_list);
        this.listener = listener;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final User item) {
        RoundedImageView avatarImge = helper.getView(R.id.iv_avatar);
        LinearLayout itemLayout = helper.getView(R.id.ll_item);
        // This view id and the color ids below come from other R classes, so those resources must
        // be present in the built app.
        TextView username = helper.getView(com.kc.openset.R.id.tv_name);
        TextView fans_num = helper.getView(R.id.tv_fans_num);
        TextView dt_num = helper.getView(R.id.tv_dt_num);
        TextView focusText = helper.getView(R.id.tv_focus);
        LinearLayout focusLayout = helper.getView(R.id.ll_focus);
        imageLoader.loadImage(avatarImge, item.getAvater());
        username.setText(item.getNickname());
        dt_num.setText("叮通号：" + item.getDtNum());
        fans_num.setText("粉丝：" + item.getFansNumber());

        // States 0 and 2 use the white-text filled style, and states 1 and 3 the black-text tag
        // style. Any other value sets nothing here, so a recycled holder keeps the look of the row
        // it showed before.
        if (item.getFocusState() == 0) {
            focusText.setText("关注");
            focusText.setTextColor(mContext.getColor(com.kwad.sdk.R.color.white));
            focusLayout.setBackground(mContext.getDrawable(R.drawable.round_focus_bg));
        } else if (item.getFocusState() == 1) {
            //已关注
            focusText.setText("已关注");
            focusText.setTextColor(mContext.getColor(com.kwad.sdk.R.color.black));
            focusLayout.setBackground(mContext.getDrawable(R.drawable.round_tag_bg));
        } else if (item.getFocusState() == 2) {
            //关注我
            focusText.setText("回关");
            focusText.setTextColor(mContext.getColor(com.kwad.sdk.R.color.white));
            focusLayout.setBackground(mContext.getDrawable(R.drawable.round_focus_bg));
        } else if (item.getFocusState() == 3) {
            //互相关注
            focusText.setText("互相关注");
            focusText.setTextColor(mContext.getColor(com.kwad.sdk.R.color.black));
            focusLayout.setBackground(mContext.getDrawable(R.drawable.round_tag_bg));
        }

        // Listeners are set again on every bind so they capture the current item.
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects later moves; RecyclerView
                // reports NO_POSITION while the row is being removed.
                SUserAdapter.this.listener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SUserAdapter.this.listener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });

    }

    /**
     * Returns the listener as a raw ItemClickListener, so callers lose the User type.
     */
    public static ItemClickListener getListener(SUserAdapter adapter) {
        return adapter.listener;
    }
}
