/*
 * Binds ErpSuppcontacts into item_buscontacts_list rows with a sex icon, the telephone, the name
 * and the position when one exists. Visibility of the icon and the position row is set in both
 * directions on each bind, so recycled holders never show stale state from the previous contact.
 * It registers no click handling.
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
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;

import dingtong.saichuang.R;

public class SuppContactsListAdapter extends BaseQuickAdapter<ErpSuppcontacts, BaseViewHolder> {

    /**
     * Required to load the sex drawables and resolve the main and pink tint colors.
     */
    public Context context;

    public SuppContactsListAdapter(Context context) {
        super(R.layout.item_buscontacts_list);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpSuppcontacts suppcontacts) {
        TextView phone = helper.getView(R.id.tv_phone);
        TextView name = helper.getView(R.id.tv_name);
        TextView post = helper.getView(R.id.tv_post);
        LinearLayout postLayout = helper.getView(R.id.ll_post);
        ImageView ivSex = helper.getView(R.id.iv_sex);

        // A non-null sex makes the icon visible again before choosing it, since the holder may
        // have been hidden for a previous contact.
        if(suppcontacts.getSex() != null){
            ivSex.setVisibility(View.VISIBLE);
            // 1L selects the man icon in the main color; every other non-null value selects the
            // other icon in pink.
            if( suppcontacts.getSex() == 1L ){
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

        // Shows only the telephone field; a null value appears as empty text.
        phone.setText(suppcontacts.getTelephone());

        name.setText(suppcontacts.getName());
        // Only null hides the position row; an empty string leaves a visible, blank row.
        if(suppcontacts.getPosition() != null){
            postLayout.setVisibility(View.VISIBLE);
            post.setText(suppcontacts.getPosition());
        }else{
            postLayout.setVisibility(View.GONE);
        }
    }

}
