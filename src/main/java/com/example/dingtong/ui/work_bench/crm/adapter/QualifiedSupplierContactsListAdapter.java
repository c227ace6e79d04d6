/*
 * Binds WorkQualifiedSupplierContacts into item_buscontacts_list rows showing a sex icon, a phone,
 * the name, an optional position and the creation time. Every optional part is set to visible or
 * gone on each bind, so a recycled row never keeps the state of the previous contact.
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
import com.example.dingtong.work.entity.WorkQualifiedSupplierContacts;

import util.StringUtils;

import dingtong.saichuang.R;

public class QualifiedSupplierContactsListAdapter extends BaseQuickAdapter<WorkQualifiedSupplierContacts, BaseViewHolder> {

    /**
     * The context is used to load the sex icons and to resolve their tint colors.
     */
    public Context context;

    public QualifiedSupplierContactsListAdapter(Context context) {
        super(R.layout.item_buscontacts_list);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkQualifiedSupplierContacts bcs) {
        TextView phone = helper.getView(R.id.tv_phone);
        TextView name = helper.getView(R.id.tv_name);
        TextView post = helper.getView(R.id.tv_post);
        LinearLayout postLayout = helper.getView(R.id.ll_post);
        ImageView ivSex = helper.getView(R.id.iv_sex);
        TextView createTime = helper.getView(R.id.tv_create_time);
        // A null sex hides the icon; a value equal to 1 shows the man icon tinted in the main
        // color, and any other non-null value shows the other icon in pink.
        if(bcs.getSex() != null){
            ivSex.setVisibility(View.VISIBLE);
            if( bcs.getSex() == 1 ){
                // 男
                ivSex.setImageDrawable(context.getDrawable(R.mipmap.man));
                ivSex.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.main)));
            }else{
                // 女
                ivSex.setImageDrawable(context.getDrawable(R.mipmap.wuman));
                ivSex.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.pink)));
            }
        }else{
            ivSex.setVisibility(View.GONE);
        }

        // The telephone is preferred, then the phone, then the "未设置" placeholder; for example, an
        // empty telephone with phone "123" shows 123, and both empty show the placeholder.
        phone.setText(StringUtils.isEmpty(bcs.getTelephone()) ? StringUtils.isEmpty(bcs.getPhone()) ? "未设置" : bcs.getPhone() : bcs.getTelephone() );

        name.setText(bcs.getName());
        // Only null hides the position row; an empty string still shows the row with blank text.
        if(bcs.getPosition() != null){
            postLayout.setVisibility(View.VISIBLE);
            post.setText(bcs.getPosition());
        }else{
            postLayout.setVisibility(View.GONE);
        }
        // Shown as received, with no date formatting.
        createTime.setText(bcs.getCreateTime());
    }

}
