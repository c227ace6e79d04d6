/*
 * Shows chosen BusDevice entries in item_selected_product rows, each with an image or placeholder,
 * the device naming and number, and a delete icon. Pressing delete removes the row from the
 * adapter's data, then passes the view, the holder's position and the device to the
 * ItemClickListener given to the constructor.
 */
package com.example.dingtong.ui.work_bench.equipment.inkjet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusDevice;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SelectDeviceAdapter extends BaseQuickAdapter<BusDevice, BaseViewHolder> {
    public Context context;
    public ItemClickListener<BusDevice> itemClickListener;
    public final ImageLoader imageLoader;

    /**
     * The layout is fixed to item_selected_product. The context supplies the placeholder drawable,
     * and the listener is called after each delete.
     */
    public SelectDeviceAdapter(Context context, ItemClickListener<BusDevice> itemClickListener) {
        super(R.layout.item_selected_product);
        this.itemClickListener = itemClickListener;
        imageLoader = new ImageLoader();
        this.context =context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BusDevice item) {
        RoundedImageView iv_goods_img = holder.getView(com.kc.openset.R.id.iv_image);
        TextView tv_spe_name = holder.getView(R.id.tv_pro_name);
        TextView tv_pro_name = holder.getView(R.id.tv_spe_name);
        ImageView ivDel = holder.getView(R.id.iv_del);
        // Loads the device image when a URL is present and otherwise shows the image_null
        // placeholder.
        if(!StringUtils.isEmpty(item.getImg())){
            imageLoader.display(iv_goods_img, item.getImg());
        }else{
            iv_goods_img.setImageDrawable(context.getDrawable(R.mipmap.image_null));
        }
        tv_spe_name.setText(item.getNaming());
        tv_pro_name.setText(item.getDeviceNum());
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed before the listener runs, so the position passed to it is
                // read after that removal.
                remove(holder.getAdapterPosition());
                itemClickListener.onItemClick(view, holder.getAdapterPosition(), item);
            }
        });
    }

}
