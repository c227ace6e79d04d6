/*
 * Binds GroupUser items into rows of the mail_item layout. Edit mode shows the checkbox frame on
 * each row and hides rows whose userId is -1. A tap passes the row's current position and item to
 * the listener. setEditMode rebinds every row so a mode change shows at once.
 */
package com.example.dingtong.ui.home.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.utlis.MyImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

public class GroupListAdapter extends BaseQuickAdapter<GroupUser, BaseViewHolder> {

    public final ImageLoader avatarLoader;
    public boolean editMode;
    public ItemClickListener<GroupUser> itemClickListener;

    public GroupListAdapter(ItemClickListener<GroupUser> itemClickListener) {
        super(R.layout.mail_item);
        this.itemClickListener = itemClickListener;
        avatarLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, GroupUser item) {
        LinearLayout friend = holder.getView(R.id.friend);
        FrameLayout flCheckBox = holder.getView(R.id.fl_checkBox);
        ImageView ivSelected = holder.getView(R.id.im_selected);
        MyImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView ivName = holder.getView(R.id.tv_name);
        // Both visibilities are set on every bind, in either state, because holders are reused for
        // other items.
        flCheckBox.setVisibility(editMode?View.VISIBLE:View.GONE);
        ivSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        avatarLoader.load(ivAvatar, item.getAvater());
        // A null nickname leaves the name view's current text unchanged.
        if(item.getNickname()!=null){
            ivName.setText(item.getNickname());
        }
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves since binding. It can be
                // -1 when the holder no longer has a position.
                itemClickListener.onItemClick(v,holder.getAdapterPosition(),item);
            }
        });
        // Rows with userId -1 are hidden only in edit mode and are shown otherwise.
        if(editMode && item.getUserId() == -1){
            friend.setVisibility(View.GONE);
        }else{
            friend.setVisibility(View.VISIBLE);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
