/*
 * Binds material requisition records (ErpPicklist) into the shared item_pro_list_item row through
 * BaseQuickAdapter's convert callback. Each bind shows the requester name, avatar and requisition
 * number, plus two InfoRowView rows for the requisition date and quantity. No price or amount is
 * shown: the amount view is hidden on every bind.
 */
package com.example.dingtong.ui.work_bench.erp.adapter.record;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.work.erp_entity.ErpPicklist;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InfoRowView;

public class PickingListRecordAdapter extends BaseQuickAdapter<ErpPicklist, BaseViewHolder> {
    public final ImageLoader imageLoader;
    public Context context;

    public PickingListRecordAdapter(Context context) {
        super(R.layout.item_pro_list_item);
        this.context = context;
        // The cast requires the application context to be a Myapplication. The result is not used
        // afterwards.
        Myapplication application = (Myapplication) context.getApplicationContext();
        this.imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpPicklist item) {
        LinearLayout llContent = holder.getView(R.id.ll_content);
        TextView tvProName = holder.getView(R.id.tv_pro_name);
        TextView tvMoney = holder.getView(R.id.tv_money);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        TextView tvUserName = holder.getView(R.id.tv_user_name);

        tvUserName.setText(item.getRequName());
        // 设置头像
        if (item.getUserAvatar() != null) {
            imageLoader.loadImage(ivAvatar, item.getUserAvatar());
        } else {
            // Default userpic image for requesters without an avatar. It replaces whatever a
            // recycled holder displayed before.
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        InfoRowView orderTime = new InfoRowView(context);
        orderTime.setInfo("领料日期：", item.getReqtime());
        InfoRowView stockNum = new InfoRowView(context);
        stockNum.setInfo("数量：", item.getQuantity());
        // Clears the old rows so a recycled holder ends with exactly two: the requisition date and
        // the quantity.
        llContent.removeAllViews();


        llContent.addView(orderTime);
        llContent.addView(stockNum);


        tvProName.setText(item.getPcnumber());
        // Hidden on every bind, so the row shows no amount.
        tvMoney.setVisibility(View.GONE);
    }
}
