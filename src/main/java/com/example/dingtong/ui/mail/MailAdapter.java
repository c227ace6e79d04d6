/*
 * Binds a list of Friend objects to mail_item rows in one of two modes, chosen by the constructor.
 * With a MainActivity, positions 0 to 3 are fixed entries: new friends with a pending-request
 * badge, group chats, tags and internal contacts. Later positions show friends, so the list is
 * expected to carry four leading items for the fixed rows, and the last row also shows the friend
 * count. Without an activity, every row is a friend, marked with a selection icon when its id is
 * in selectedIds and showing the checkbox area when showCheckBox is set. Every row forwards clicks
 * to the listener, and the setters replace the data and redraw all rows.
 */
package com.example.dingtong.ui.mail;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.utlis.MyImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import listener.OnFriendClickListener;

import image.ImageLoader;

import java.util.List;
import java.util.Objects;

public class MailAdapter extends RecyclerView.Adapter<MailAdapter.BaseViewHolder2> {
    public List<Friend> friends;
    /**
     * Null means nothing is selected; ids are compared with Objects.equals against each friend's
     * id.
     */
    public List<Integer> selectedIds;
    /**
     * Set only by the first constructor; a non-null value selects contacts-page mode in
     * onBindViewHolder.
     */
    public MainActivity activity;
    /**
     * Null when the application has no company info, which hides the internal-contacts row.
     */
    public UserCompany company;
    public ImageLoader imageLoader = new ImageLoader();
    public boolean showCheckBox;
    public OnFriendClickListener clickListener;

    public MailAdapter(MainActivity activity, List<Friend> friends, OnFriendClickListener clickListener) {
        this.friends = friends;
        this.activity = activity;
        this.clickListener = clickListener;
        Myapplication app = (Myapplication) activity.getApplication();
        company = app.getCompanyInfo();
    }

    /**
     * Picker mode: activity and company stay null, so every position is bound as a plain friend.
     */
    public MailAdapter(List<Friend> friends, boolean showCheckBox, OnFriendClickListener clickListener) {
        this.friends = friends;
        this.clickListener = clickListener;
        this.showCheckBox = showCheckBox;
    }

    /**
     * Empties the list the caller passed in, not a copy, then refreshes every row.
     */
    public void clearFriends() {
        friends.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_item, parent, false);
        return new FriendViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder2, @SuppressLint("RecyclerView") int position) {

        // Read for every position, including the fixed rows 0 to 3 in contacts mode, where it is
        // used only as the click payload.
        Friend friend = friends.get(position);
        FriendViewHolder holder = (FriendViewHolder) holder2;

        // 检查是否为MainActivity调用
        if (activity != null) {
            if (position == 0) {
                // 设置新朋友相关信息
                Drawable drawable = activity.getDrawable(R.mipmap.friend);
                holder.avatarView.setImageDrawable(drawable);
                holder.nameView.setText("新的朋友");
                // pendingCount is read at bind time, so a new count shows only after this row is
                // bound again.
                if (activity.pendingCount > 0) {
                    // 有新的朋友请求，显示消息计数
                    holder.msgCountView.setVisibility(View.VISIBLE);
                    holder.msgCountView.setText(String.valueOf(activity.pendingCount));
                } else {
                    // 没有新的朋友请求，隐藏消息计数
                    holder.msgCountView.setVisibility(View.GONE);
                }
            } else if (position == 1) {
                Drawable drawable = activity.getDrawable(R.mipmap.group);
                holder.avatarView.setImageDrawable(drawable);
                holder.nameView.setText("群聊");
            } else if (position == 2) {
                Drawable drawable = activity.getDrawable(R.mipmap.tag);
                holder.avatarView.setImageDrawable(drawable);
                holder.nameView.setText("标签");
            } else if (position == 3) {
                Drawable drawable = activity.getDrawable(R.mipmap.structure);
                holder.avatarView.setImageDrawable(drawable);
                holder.nameView.setText("内部联系人");
                if (company == null) {
                    // This row is only ever hidden here, never shown again; because each position
                    // has its own view type, this holder is rebound only at position 3.
                    holder.friendLayout.setVisibility(View.GONE);
                }
            } else {
                // 设置普通好友信息
                Glide.with(holder.avatarView.getContext()).load(friend.getFriendAvater()).placeholder(R.mipmap.userpic).into(holder.avatarView);
                holder.avatarView.setTag(friend.getFriendAvater());
                holder.nameView.setText(friend.getRemark());
                imageLoader.loadImage(holder.avatarView,friend.getFriendAvater());
                // The company is shown as "@" followed by the name; an empty name hides the line.
                if (!StringUtils.isEmpty(friend.getCompanyName())) {
                    holder.companyView.setText("@" + friend.getCompanyName());
                    holder.companyView.setVisibility(View.VISIBLE);
                } else {
                    holder.companyView.setVisibility(View.GONE);
                }
            }
        } else {
            // The icon is hidden first, then shown if any selected id matches this friend.
            holder.selectedIcon.setVisibility(View.GONE);
            if(selectedIds != null){
                for (Integer id : selectedIds) {
                    if(Objects.equals(id, friend.getFriendId())){
                        holder.selectedIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 非MainActivity调用
            Glide.with(holder.avatarView.getContext()).load(friend.getFriendAvater()).placeholder(R.mipmap.userpic).into(holder.avatarView);
            holder.avatarView.setTag(friend.getFriendAvater());
            holder.nameView.setText(friend.getRemark());
            if (!StringUtils.isEmpty(friend.getCompanyName())) {
                holder.companyView.setText("@" + friend.getCompanyName());
                holder.companyView.setVisibility(View.VISIBLE);
            } else {
                holder.companyView.setVisibility(View.GONE);
            }
            // The checkbox area is only ever made visible here; otherwise it keeps the visibility
            // from its layout.
            if (showCheckBox) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            imageLoader.loadImage(holder.avatarView,friend.getFriendAvater());
            // Picker rows drop the item background.
            holder.friendLayout.setBackground(null);

        }
        // position and friend are captured at bind time, and selectedIcon is passed along so the
        // listener can change the mark.
        holder.friendLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onFriendClick(holder.selectedIcon, position, friend);
                    }
                });

        // 在列表末尾显示好友数量
        if (holder.getAdapterPosition() == getItemCount() - 1 && activity != null) {
            // 是最后一项且为MainActivity调用
            holder.friendNumView.setVisibility(View.VISIBLE);
            holder.friendNumView.setText((friends.size() - 4) + "个朋友");
        } else {
            // 其他情况隐藏好友数量显示
            holder.friendNumView.setVisibility(View.GONE);
        }
    }

    // 每个位置使用单独的viewType
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every position its own view type. A holder is then reused
        // only at the position it was built for, so the visibility changes above cannot carry over
        // to another row.
        return position;
    }

    public void setSelectedIds(List<Integer> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    /**
     * Replaces both the list and the selection in a single refresh.
     */
    public void updateFriends(List<Friend> friends,List<Integer> selectedIds) {
        this.friends = friends;
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public void setFriends(List<Friend> friends){
        this.friends = friends;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list gives an empty adapter.
        if (friends != null) {
            return friends.size();
        } else {
            return 0;
        }
    }

    /**
     * The only holder type created; onBindViewHolder casts every holder to it.
     */
    public class FriendViewHolder extends MailAdapter.BaseViewHolder2 {
        public TextView nameView;

        public LinearLayout friendLayout;

        public TextView companyView;
        public MyImageView avatarView;
        public TextView friendNumView;
        public TextView msgCountView;
        public FrameLayout checkBox;

        public ImageView selectedIcon;

        public FriendViewHolder(View itemView, int viewType) {
            super(itemView);
            nameView = itemView.findViewById(com.kc.openset.R.id.tv_name);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            friendLayout = itemView.findViewById(R.id.friend);
            friendNumView = itemView.findViewById(R.id.tv_friend_num);
            msgCountView = itemView.findViewById(R.id.tv_msg_count);
            checkBox = itemView.findViewById(R.id.fl_checkBox);
            selectedIcon = itemView.findViewById(R.id.im_selected);
            companyView = itemView.findViewById(R.id.tv_company_name);
        }
    }

    /**
     * Plain ViewHolder base that serves as the adapter's generic type, while onCreateViewHolder
     * always returns a FriendViewHolder.
     */
    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }
}
