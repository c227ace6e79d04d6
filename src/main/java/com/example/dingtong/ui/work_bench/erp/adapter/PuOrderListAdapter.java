/*
 * Binds purchase order line items into rows that use the item_pro_list_item layout. Each bind
 * rebuilds ll_content with product name, specification, order date and quantity rows. A unit price
 * row, the order number title and the formatted money badge are added only when the application's
 * permission check passes for both the price and the money permission strings. The public mode
 * field decides whether the bidder avatar is loaded or the avatar block is hidden.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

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
import com.example.dingtong.work.erp_entity.ErpPuorderlist;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InfoRowView;

public class PuOrderListAdapter extends BaseQuickAdapter<ErpPuorderlist, BaseViewHolder> {
    public Context context;
    /**
     * Cast from the context's application context, so the app's Application class must be
     * Myapplication or construction throws.
     */
    public final Myapplication app;
    public final ImageLoader imageLoader;
    /**
     * Public and defaults to 0. Only the value 1 shows an avatar; every other value hides
     * ll_avatar.
     */
    public int mode;
    public PuOrderListAdapter(Context context) {
        super(R.layout.item_pro_list_item);
        this.app = (Myapplication) context.getApplicationContext();
        this.imageLoader = new ImageLoader();
        this.context = context;
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuorderlist item) {
        LinearLayout ll_root = helper.getView(R.id.ll_content);
        TextView tv_pro_name = helper.getView(R.id.tv_pro_name);
        TextView tv_money = helper.getView(R.id.tv_money);
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        LinearLayout ll_avatar = helper.getView(R.id.ll_avatar);
        if(this.mode == 1){
            if (item.getUserAvatar() != null) {
                imageLoader.load(iv_avatar, item.getUserAvatar());
            } else {
                iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
            }
        }else{
            ll_avatar.setVisibility(View.GONE);
        }
        tv_user_name.setText(item.getBidderName());
        InfoRowView infoRowView5 = new InfoRowView(context);
        infoRowView5.bind("订单日期：", item.getDeliverytime());
        InfoRowView infoRowView4 = new InfoRowView(context);
        infoRowView4.bind("数量：", item.getQuantity());
        // This clears the previous item's rows from a reused holder. The two rows created just
        // above are attached only after this call, so they survive it.
        ll_root.removeAllViews();
        InfoRowView infoRowView2 = new InfoRowView(context);
        infoRowView2.bind("产品名称：", item.getPurpose());
        InfoRowView infoRowView3 = new InfoRowView(context);
        infoRowView3.bind("产品规格：", item.getSpe());
        // The rows are added in display order: name, specification, date, quantity, and then the
        // price row if it is permitted.
        ll_root.addView(infoRowView2);
        ll_root.addView(infoRowView3);
        ll_root.addView(infoRowView5);
        ll_root.addView(infoRowView4);
        // Price, money and the order number title are bound only inside this branch.
        if(app.hasAllPermissions(new String[] {"erp:managerpuorderlist:price","erp:managerpuorderlist:money"})){
            InfoRowView infoRowView1 = new InfoRowView(context);
            infoRowView1.bind("单价：", item.getPrice());
            ll_root.addView(infoRowView1);
            tv_pro_name.setText(item.getConumber());
            // The money is formatted by NumberFormatUtil with "元" passed as the suffix.
            tv_money.setText(NumberFormatUtil.formatPriceWithSuffix(item.getMoney(), "元"));
            Drawable wrappedDrawable = DrawableCompat.wrap(tv_money.getBackground());
            tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        }else{
            // Without the permissions, only the money badge is hidden, and tv_pro_name is not set
            // for this item.
            tv_money.setVisibility(View.GONE);
        }
    }
}
