/*
 * Shows a read-only list of business contacts with a sex icon, a phone number, an optional job
 * title and a modified time. The stored Context is used to load the sex drawables and their tint
 * colors.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.BusContacts;

import util.StringUtils;

import dingtong.saichuang.R;

public class BusContactsListAdapter extends BaseQuickAdapter<BusContacts, BaseViewHolder> {
    public Context context;

    public BusContactsListAdapter( Context context) {
        super(R.layout.item_buscontacts_list);
        this.context=context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BusContacts o) {
        TextView tvPhone = holder.getView(R.id.tv_phone);
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        TextView tvPost = holder.getView(R.id.tv_post);
        LinearLayout llPost = holder.getView(R.id.ll_post);
        ImageView ivSex = holder.getView(R.id.iv_sex);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        // Sex 1 shows the man icon and any other non-null value shows the woman icon. The tint is
        // set on every bind, so a reused row never keeps the previous row's color.
        if (o.getSex()!=null){ // 如果客户性别为男，则显示蓝色男生，为女则显示粉色女生
            ivSex.setVisibility(View.VISIBLE);
            if (o.getSex()==1){
                ivSex.setImageDrawable( context.getDrawable(R.mipmap.man));
                ivSex.setImageTintList(ColorStateList.valueOf( ContextCompat.getColor(context,R.color.main)));
            }else {
                ivSex.setImageDrawable( context.getDrawable(R.mipmap.wuman));
                ivSex.setImageTintList(ColorStateList.valueOf( ContextCompat.getColor(context,R.color.pink)));
            }

        }else {
            ivSex.setVisibility(View.GONE);
        }
        // The phone shown falls back in order: telephone, then phone, then "未设置". For example, an
        // empty telephone with a null phone shows "未设置".
        String phone = o.getTelephone();
        if (StringUtils.isEmpty(phone)){
            phone=o.getPhone();
            if (StringUtils.isEmpty(phone)){
                phone="未设置";
            }
        }

        tvPhone.setText(phone); // 手机号
        tvName.setText(o.getName()); // 联系人
        // Only null hides the job row; an empty string still shows the row with blank text.
        if (o.getPosition()!=null){ //  职位
            llPost.setVisibility(View.VISIBLE);
            tvPost.setText(o.getPosition());
        }else {
            llPost.setVisibility(View.GONE);
        }
        // The view named for creation time is filled with the modified time.
        tvCreateTime.setText(o.getGmtModified());
    }
}
