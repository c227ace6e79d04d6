/*
 * Binds chat contacts into a forward-target list built on BaseQuickAdapter. setNewData puts a
 * header row first, and ordinary contact rows follow it. Each row's clicks go to the
 * ItemClickListener given to the constructor, passing the view, the current adapter position and
 * the bound item. The mode field switches contact rows between plain tapping (0) and multi-select
 * with a check mark, and setMode rebinds every row so the change shows at once.
 */
package com.example.dingtong.ui.home.chat.forward;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.utlis.MyImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForwardObjectAdapter extends BaseQuickAdapter<ChatObject, BaseViewHolder> {


    List<Integer> positions = new ArrayList<>();

    public ForwardObjectAdapter(ItemClickListener<ChatObject> itemClickListener) {
        super(R.layout.mail_item_forward);
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener<ChatObject> itemClickListener;

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChatObject item) {

        LinearLayout ll_title = holder.getView(com.kc.openset.R.id.ll_title);
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        // id 0 marks the header row inserted by setNewData
        if(item.getId().equals(0)){
            ll_title.setVisibility(View.VISIBLE);
            ll_item.setVisibility(View.GONE);
            ((TextView)holder.getView(R.id.tv_mail)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header item is the blank placeholder, so the listener must tell it apart
                    // by its id of 0.
                    itemClickListener.onItemClick(v,holder.getAdapterPosition(),item);
                }
            });
        }else{
            ll_title.setVisibility(View.GONE);
            ll_item.setVisibility(View.VISIBLE);
            MyImageView ivAvatar = holder.getView(R.id.iv_avatar);
            TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
            FrameLayout flCheckBox = holder.getView(R.id.fl_checkBox);
            ImageView ImSelected = holder.getView(R.id.im_selected);
            TextView tvCompanyName = holder.getView(R.id.tv_company_name);
            if(StringUtils.isNotEmpty(item.getCompanyName())){
                tvCompanyName.setText("@"+item.getCompanyName());
                tvCompanyName.setVisibility(View.VISIBLE);
            }else{
                tvCompanyName.setVisibility(View.GONE);
            }
            // Any mode other than 0 shows the checkbox, but only mode 1 lets a tap toggle the
            // selection below.
            if(mode==0){
                flCheckBox.setVisibility(View.GONE);
            }else{
                flCheckBox.setVisibility(View.VISIBLE);
                ImSelected.setVisibility(item.isSelected()?View.VISIBLE:View.GONE);
            }
            avatarLoader.load(ivAvatar,item.getAvater());
            tvName.setText(item.getName());
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mode==1){
                        // The mark is flipped from the old flag before the flag itself is
                        // inverted, so both end in the same new state; for example, a selected
                        // item hides its mark and becomes unselected.
                        ImSelected.setVisibility(item.isSelected()?View.GONE:View.VISIBLE);
                        item.setSelected(!item.isSelected());
                    }
                    // getAdapterPosition is read at click time, so the reported position stays
                    // right even if rows moved after binding.
                    itemClickListener.onItemClick(v,holder.getAdapterPosition(),item);
                }
            });
        }

    }

    public int mode =0;


    public void setMode(int  mode){
        this.mode = mode;
        notifyDataSetChanged();
    }

    public final ImageLoader avatarLoader = new ImageLoader();

    @Override
    public void setNewData(@Nullable List<ChatObject> data) {
        // Adds a blank ChatObject with id 0 at index 0 of the list passed in, changing that list
        // in place, so convert renders it as the header row.
        ChatObject chatObject = new ChatObject();
        chatObject.setId(0);
        data.add(0,chatObject);
        super.setNewData(data);
    }
}
