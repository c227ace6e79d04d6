/*
 * Binds each Tag to an item_tag row. The row shows the tag name, with a friend count when the tag
 * has friends, and a comma-joined list of friend names. Each friend is shown by remark when not
 * null, otherwise by nickname. For example, friends with remark "Mom" and nickname "Tom" under
 * "Family" show "Family(2)" and "Mom,Tom". Click, long click and touch on the row are forwarded to
 * itemListener with the holder's current adapter position.
 */
package com.example.dingtong.ui.mail.tag;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Tag;

import app.util.ItemActionListener;

import dingtong.saichuang.R;

//标签列表 适配器
public class TagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {
    public ItemActionListener<Tag> itemListener;

    public TagAdapter(ItemActionListener<Tag> itemListener) {
        super(R.layout.item_tag);
        this.itemListener = itemListener;
    }

    @Override
    public void convert(@NonNull final BaseViewHolder holder, final Tag tag) {
        LinearLayout ll = holder.getView(R.id.ll);
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        TextView tv_name = holder.getView(R.id.tv_tag_name);
        TextView tv_friends = holder.getView(R.id.tv_friends);
        //按标签来显示对应的好友
        if (tag.getFriendList() == null || tag.getFriendList().size() <= 0) {
            tv_name.setText(tag.getContent());
            tv_friends.setText("");
        } else {
            tv_name.setText(tag.getContent() + "(" + tag.getFriendList().size() + ")");
            String friendNames = "";
            for (int i = 0; i < tag.getFriendList().size(); i++) {
                Friend tempFriend = tag.getFriendList().get(i);
                // The comma is added only between names, never after the last one.
                if (i == tag.getFriendList().size() - 1) {
                    friendNames = friendNames + (tempFriend.getRemark() != null ? tempFriend.getRemark() : tempFriend.getFriendNickname());
                } else {
                    friendNames = friendNames + (tempFriend.getRemark() != null ? tempFriend.getRemark() : tempFriend.getFriendNickname()) + ",";
                }
            }
            tv_friends.setText(friendNames);
        }
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(v, holder.getAdapterPosition(), tag);
            }
        });
        ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemListener.onItemLongClick(v, holder.getAdapterPosition(), tag);
                // Returning true consumes the long press, so a normal click does not also fire
                // after it.
                return true;
            }
        });
        ll_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                itemListener.onItemTouch(v, holder.getAdapterPosition(), event);
                // Returning false leaves the touch unconsumed, so click and long click still work
                // after the listener is told.
                return false;
            }
        });
    }
}
