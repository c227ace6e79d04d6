/*
 * Binds ErpSuppcontacts into item_buscontacts_list rows showing a sex icon, the telephone, the
 * name and an optional position. No click handling and no creation time are set here. Each
 * optional part is reset to visible or gone on every bind because holders are recycled.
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

public class SupContactsListAdapter extends BaseQuickAdapter<ErpSuppcontacts, BaseViewHolder> {

    /**
     * Held for loading the sex drawables and resolving their tint colors.
     */
    public Context context;

    public SupContactsListAdapter(Context context) {
        super(R.layout.item_buscontacts_list);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpSuppcontacts bcs) {
        TextView phone = helper.getView(R.id.tv_phone);
        TextView name = helper.getView(R.id.tv_name);
        TextView post = helper.getView(R.id.tv_post);
        LinearLayout postLayout = helper.getView(R.id.ll_post);
        ImageView ivSex = helper.getView(R.id.iv_sex);

        // A null sex hides the icon; otherwise the icon is made visible again, since a recycled
        // holder may have hidden it.
        if(bcs.getSex() != null){
            ivSex.setVisibility(View.VISIBLE);
            // Compared by value against the long 1L; any other non-null value takes the other icon
            // with the pink tint.
            if( bcs.getSex() == 1L ){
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

        // Only the telephone field is shown; TextView shows null as empty text, so a contact
        // without a telephone shows a blank line.
        phone.setText(bcs.getTelephone());

        name.setText(bcs.getName());
        // The position row is hidden only for null; an empty position keeps the row with no text.
        if(bcs.getPosition() != null){
            postLayout.setVisibility(View.VISIBLE);
            post.setText(bcs.getPosition());
        }else{
            postLayout.setVisibility(View.GONE);
        }
    }

}
