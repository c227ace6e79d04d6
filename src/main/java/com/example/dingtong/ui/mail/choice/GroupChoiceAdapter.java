/*
 * Draws each group row in the forward picker and passes row clicks to an ItemClickListener.
 * convert marks a row as ticked when selectedGroups holds a group with the same id. It shows the
 * inside and all badges based on the company and department ids. It hands the listener the row's
 * tick image, so the listener can read and flip the selection.
 */
package com.example.dingtong.ui.mail.choice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.List;

public class GroupChoiceAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {

    /**
     * Receives the tick image, the adapter position and the group for each row click.
     */
    public ItemClickListener<Group> listener;
    public final  ImageLoader imageLoader = new ImageLoader();
    /** The groups ticked so far; a row shows its tick only for one of them. */
    public List<Group> selectedGroups = new ArrayList<>();
    public GroupChoiceAdapter(ItemClickListener<Group> listener) {
        super(R.layout.mail_item);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Group group) {
        LinearLayout friend = holder.getView(R.id.friend);
        FrameLayout checkBox = holder.getView(R.id.fl_checkBox);
        MyImageView im_avatar = holder.getView(R.id.iv_avatar);
        TextView tv_name = holder.getView(R.id.tv_name);
        ImageView selectedImage = holder.getView(R.id.im_selected);
        FrameLayout ll_inside = holder.getView(R.id.ll_inside);
        FrameLayout ll_all = holder.getView(R.id.ll_all);
        checkBox.setVisibility(View.VISIBLE);
        // A recycled row shows the tick of the group it now holds, not of the one it held before.
        boolean selected = false;
        for (Group chosen : selectedGroups) {
            if (chosen.getId().equals(group.getId())) {
                selected = true;
            }
        }
        selectedImage.setVisibility(selected ? View.VISIBLE : View.GONE);

        // The inside badge appears only when the group has a nonzero company id.
        if (group.getCompanyId() == null || group.getCompanyId() == 0) {
            ll_inside.setVisibility(View.GONE);
        } else {
            ll_inside.setVisibility(View.VISIBLE);
        }

        // The all badge needs a nonzero company id and a department id of 0. For example, company
        // 5 with department 0 shows it, but company 5 with department 3 does not.
        if (group.getDeptId() == 0 && group.getCompanyId() != null && group.getCompanyId() != 0)  {
            ll_all.setVisibility(View.VISIBLE);
        } else {
            ll_all.setVisibility(View.GONE);
        }

        imageLoader.load(im_avatar,group.getAvater());
        tv_name.setText(group.getName());
        friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick image is passed rather than the row, because the listener reads its
                // visibility to choose between ticking and unticking. The position is read at
                // click time, so it matches where the row currently sits.
                listener.onItemClick(selectedImage, holder.getAdapterPosition(), group);
            }
        });
    }
}
