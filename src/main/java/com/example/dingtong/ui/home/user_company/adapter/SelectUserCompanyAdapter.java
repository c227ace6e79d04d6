/*
 * Shows each chosen personnel record as a row with photo, name and department name. Tapping a
 * row's delete icon removes that row from this adapter's own list first, then reports the removed
 * position and item to the listener given at construction, so the listener sees the list already
 * shortened.
 */
package com.example.dingtong.ui.home.user_company.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.SysPersonnelFiles;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SelectUserCompanyAdapter extends BaseQuickAdapter<SysPersonnelFiles, BaseViewHolder> {
    public ItemClickListener<SysPersonnelFiles> clickListener;
    public final ImageLoader imageLoader;
    public Context context;

    public SelectUserCompanyAdapter(Context context, ItemClickListener<SysPersonnelFiles> clickListener) {
        super(R.layout.item_selected_product);
        this.clickListener = clickListener;
        imageLoader = new ImageLoader();
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SysPersonnelFiles item) {
        RoundedImageView productImage = holder.getView(com.kc.openset.R.id.iv_image);
        TextView productName = holder.getView(R.id.tv_pro_name);
        TextView productPrice = holder.getView(R.id.tv_spe_name);
        ImageView ivDelete = holder.getView(R.id.iv_del);
        // A record with no photo gets a fixed placeholder instead of a load, so a recycled row
        // does not keep the picture from its previous binding.
        if (!StringUtils.isEmpty(item.getPhoto())) {
            imageLoader.load(productImage, item.getPhoto());
        } else {
            productImage.setImageDrawable(context.getDrawable(R.mipmap.image_null));
        }
        productName.setText(item.getName());
        productPrice.setText(item.getDeptName());

        ivDelete.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time because earlier removals
            // shift rows; a negative value means the holder no longer maps to a row, such as a
            // second tap during a removal, and is ignored.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            remove(position);
            clickListener.onItemClick(v, position, item);
        });
    }


}
