/*
 * Fills each item_pro_list_item row from an ErpPuInvoicDetail. The name text comes from
 * getDrawerName, the title view shows getStnumber, and the money is getMoney formatted with the
 * yuan suffix. The constructor keeps the Context and one ImageLoader. convert, called for every
 * bound row, sets the avatar, rebuilds the detail rows and colours the money view.
 */
package com.example.dingtong.ui.work_bench.erp.adapter.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.work.erp_entity.ErpPuInvoicDetail;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InfoRowView;

public class SupInvoiceListRecordAdapter extends BaseQuickAdapter<ErpPuInvoicDetail, BaseViewHolder> {
    /**
     * One loader per adapter, shared by all rows.
     */
    public final ImageLoader imageLoader;
    /**
     * Needed during binding to build the InfoRowViews and to load the default avatar.
     */
    public Context context;
    public SupInvoiceListRecordAdapter( Context context) {
        super(R.layout.item_pro_list_item);
        this.context=context;
        Myapplication application = (Myapplication) context.getApplicationContext();
        imageLoader = new ImageLoader();
    }
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpPuInvoicDetail item) {
        LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_content);

        TextView productMoney = baseViewHolder.getView(R.id.tv_pro_name);
        TextView money = baseViewHolder.getView(R.id.tv_money);
        TextView tv_user_name = baseViewHolder.getView(R.id.tv_user_name);
        RoundedImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);
        tv_user_name.setText(item.getDrawerName());
        // The loader is used only for a non-null avatar; null shows the bundled userpic image.
        if (item.getUserAvatar()!=null){
            imageLoader.loadImage(iv_avatar,item.getUserAvatar());
        }else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        InfoRowView creatdate=new InfoRowView(context);
        creatdate.setInfo("创建时间：",item.getCreateTime());


        InfoRowView amount=new InfoRowView(context);
        amount.setInfo("数量：",item.getQuantity());


        // Clearing keeps a rebound row from piling its new InfoRowViews on top of the old ones.
        linearLayout.removeAllViews();
        InfoRowView orderinfo=new InfoRowView(context);

        orderinfo.setInfo("产品名称：",item.getPurpose());
        InfoRowView spec=new InfoRowView(context);

        spec.setInfo("产品规格：",item.getSpe());

        // The order here is the on-screen order: product name, spec, creation time, quantity, then
        // unit price.
        linearLayout.addView(orderinfo);
        linearLayout.addView(spec);
        linearLayout.addView(creatdate);

        linearLayout.addView(amount);



        InfoRowView price=new InfoRowView(context);
        price.setInfo("单价：",item.getPrice());

        linearLayout.addView(price);


        productMoney.setText(item.getStnumber());
        money.setText(NumberFormatUtil.formatPriceWithSuffix(item.getMoney(),"元"));

        // Wrapping lets DrawableCompat tint the background with the paired colour.
        Drawable drawable = money.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));

    }
}
