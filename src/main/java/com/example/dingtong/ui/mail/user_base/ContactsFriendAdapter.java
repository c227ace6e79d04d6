/*
 * Binds contact rows (avatar, username as phone, nickname, remark) and keeps a selection of at
 * most nine users, matched by id. Each row tap first calls toggleSelect, then passes the view, the
 * current adapter position and the user to the listener, so the activity sees the updated
 * selection. Checkmarks are shown only in mode 1.
 */
package com.example.dingtong.ui.mail.user_base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.User;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsFriendAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    private final ImageLoader imageLoader;
    private final Context context;
    private final ItemClickListener<User> itemClickListener;
    /**
     * Created lazily: it stays null until the first toggleSelect or getSelectedUsers call.
     */
    private List<User> selectedUsers;
    private int mode;


    public ContactsFriendAdapter(@Nullable Context context,int mode, ItemClickListener<User> itemClickListener) {
        super(R.layout.item_contacts_list);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.mode = mode;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull final BaseViewHolder holder, final User user) {
        RoundedImageView avaterView = holder.getView(R.id.iv_avatar);
        LinearLayout itemLayout = holder.getView(R.id.ll_item);
        TextView nameTextView = holder.getView(R.id.tv_name);
        TextView nickNameTextView = holder.getView(R.id.tv_nickname);
        TextView phoneTextView = holder.getView(R.id.tv_phone);

        // 多选模式
        FrameLayout checkBoxLayout = holder.getView(R.id.fl_checkBox);
        ImageView selectedView = holder.getView(R.id.im_selected);

        //加载用户头像
        imageLoader.loadImage(avaterView, user.getAvater());
        //手机号
        phoneTextView.setText(user.getUsername());
        //昵称
        nickNameTextView.setText("昵称："+user.getNickname());

        //备注名称
        nameTextView.setText(user.getRemark());

        if (mode == 1){
            checkBoxLayout.setVisibility(View.VISIBLE);
            boolean selected = false;
            // Before any selection exists, the checkmark keeps its layout visibility.
            if (selectedUsers!=null){
                for (User selectedUser : selectedUsers) {
                    if (user.getId().equals(selectedUser.getId())){
                        selected = true;
                        break;
                    }
                }
                selectedView.setVisibility(selected?View.VISIBLE:View.GONE);
            }
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelect(user);
                // The position is read at click time rather than at bind time, so it matches the
                // row's current place in the list.
                itemClickListener.onItemClick(view,holder.getAdapterPosition(),user);
            }
        });

    }

    /**
     * A user whose id is already held is removed, along with every other entry with that id;
     * otherwise the user is added if fewer than nine are held. With nine selected, tapping a tenth
     * only shows a toast. Tapping one of the nine drops the count to eight.
     */
    public final void toggleSelect(User user) {
        if (selectedUsers == null){
            selectedUsers = new ArrayList<>();
        }
        boolean selected = true;
        Iterator<User> iterator = selectedUsers.iterator();
        while (iterator.hasNext()){
            User u = iterator.next();
            if (user.getId().equals(u.getId())){
                iterator.remove();
                selected = false;
            }
        }
        if (selected){
            if (selectedUsers.size() < 9){
                selectedUsers.add(user);
            }else {
                ToastUtils.show(context,"一次最多选择9个");
            }
        }
        // All rows are redrawn so every checkmark matches the new selection.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it change the selection.
     */
    public List<User> getSelectedUsers() {
        if (selectedUsers== null){
            selectedUsers = new ArrayList<>();
        }
        return selectedUsers;
    }

    public int getSelectedCount() {
        if (selectedUsers!= null){
            return selectedUsers.size();
        }
        return 0;
    }
}
