/*
 * Shows chosen SysProduct entries as removable rows with an image, purpose and specification name.
 * Each bind loads the product image through a shared loader or falls back to a placeholder.
 * Tapping the delete icon removes the row from the adapter's data and then reports the item and
 * its former index to the listener passed in with the context.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SelectProductAdapter extends BaseQuickAdapter<SysProduct, BaseViewHolder> {
    /**
     * Notified only after the product has been removed, so the adapter's data already excludes it.
     */
    public ItemClickListener<SysProduct> listener = null;
    public final ImageLoader imageLoader;
    /**
     * Needed to fetch the placeholder drawable when a product has no image path.
     */
    public Context context;

    public SelectProductAdapter(Context context, ItemClickListener<SysProduct> listener) {
        super(R.layout.item_selected_product);
        this.listener = listener;
        imageLoader = new ImageLoader();
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SysProduct item) {
        RoundedImageView iv_image = holder.getView(com.kc.openset.R.id.iv_image);
        TextView tv_pro_name = holder.getView(R.id.tv_pro_name);
        TextView tv_spe_name = holder.getView(R.id.tv_spe_name);
        ImageView iv_del = holder.getView(R.id.iv_del);

        // Both a null and an empty path show the placeholder, so the loader only ever receives a
        // non-empty path.
        if (!StringUtils.isEmpty(item.getImgpath())) {
            imageLoader.load(iv_image, item.getImgpath());
        } else {
            iv_image.setImageDrawable(context.getDrawable(R.mipmap.image_null));
        }
        tv_pro_name.setText(item.getPurpose());
        tv_spe_name.setText(item.getSpeName());

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read per tap because earlier deletions shift this row; a negative value means
                // the holder is detached and the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // Removal runs before the callback, so the index passed is the one the product
                // held before it was removed.
                remove(position);
                listener.onItemClick(v, position, item);
            }
        });
    }
}
