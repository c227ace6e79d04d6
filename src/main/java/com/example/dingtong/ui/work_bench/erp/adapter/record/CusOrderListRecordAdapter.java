/*
 * Binds ERP order records (ErpCusorderlist) into the shared item_pro_list_item row through
 * BaseQuickAdapter, which calls convert once for each item it binds. convert fills the header
 * (order number, bidder name, avatar) and then rebuilds the ll_content container from new
 * InfoRowView label/value rows. The type field, set through setType, decides whether product name
 * and spec rows come first. The application's permission check decides whether a unit price row
 * and the formatted amount are shown.
 */
package com.example.dingtong.ui.work_bench.erp.adapter.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InfoRowView;

public class CusOrderListRecordAdapter extends BaseQuickAdapter<ErpCusorderlist, BaseViewHolder> {
    public Context context;
    public final ImageLoader imageLoader;
    public final Myapplication application;
    /**
     * Layout switch read on every bind. A value of 1 adds product name and spec rows ahead of the
     * date row. Any other value, including the default 0, leaves them out.
     */
    public int type;
    public CusOrderListRecordAdapter(Context context) {
        super(R.layout.item_pro_list_item);
        this.context = context;
        // The cast assumes the application context is a Myapplication. The result is kept for the
        // permission check that runs on each bind.
        this.application=(Myapplication) context.getApplicationContext();
        this.imageLoader=new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpCusorderlist item) {
        LinearLayout llContent = holder.getView(R.id.ll_content);
        TextView tvProName = holder.getView(R.id.tv_pro_name);
        TextView tvMoney = holder.getView(R.id.tv_money);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvUserName = holder.getView(R.id.tv_user_name);

        // 设置头像
        if (item.getUserAvatar()!=null){
            imageLoader.loadImage(ivAvatar, item.getUserAvatar());
        }else {
            // When the item has no avatar, the bundled userpic image is used, so a recycled row
            // does not keep the previous item's picture.
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        tvUserName.setText(item.getBiddername());
        InfoRowView orderTime = new InfoRowView(context);
        orderTime.setInfo("订单日期：",item.getOrdertime());
        InfoRowView stockNum=new InfoRowView(context);
        stockNum.setInfo("数量：",item.getQuantity());
        // Clears the rows that this recycled holder built for its previous item; without this,
        // rows pile up. Example: with type 1 and price permission, five rows are added (name,
        // spec, date, quantity, unit price); with neither, only two.
        llContent.removeAllViews();
        if (type==1){
            InfoRowView productName = new InfoRowView(context);
            productName.setInfo("产品名称：", item.getPurpose());
            InfoRowView productSpec=new InfoRowView(context);
            productSpec.setInfo("产品规格：",item.getSpe());

            llContent.addView(productName);
            llContent.addView(productSpec);
        }



        llContent.addView(orderTime);
        llContent.addView(stockNum);
        tvProName.setText(item.getConumber());
        // 有价格权限时显示单价和金额

        if (application.hasAllPermissions(new String[]{"erp:managercusorderlist:money","erp:managercusorderlist:price"})) {
            InfoRowView productPrice=new InfoRowView(context);
            productPrice.setInfo("单价：",item.getPrice());
            llContent.addView(productPrice);

            tvMoney.setText(NumberFormatUtil.formatPriceWithSuffix(item.getMoney(), "元"));
            // 设置金额颜色
            Drawable wrappedDrawable = DrawableCompat.wrap(tvMoney.getBackground());
            // The background is wrapped with DrawableCompat so the tint also applies on older API
            // levels. The text and the background use the yes_ex color pair.
            tvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        }else {
            tvMoney.setVisibility(View.GONE);
        }

    }
    /**
     * Only stores the value. Rows already on screen keep their old layout until they are bound
     * again.
     */
    public void setType(int type){
        this.type=type;
    }
}
