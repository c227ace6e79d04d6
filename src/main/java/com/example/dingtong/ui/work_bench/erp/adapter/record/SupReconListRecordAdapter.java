/*
 * Fills each item_pro_list_item row from an ErpSuprecondetail, with a reconciliation date from
 * getRecontime and getStnumber in the title view. The type field chooses the amount shown: the raw
 * money, or money minus invoiced or paid money. setType stores the field, and convert reads it on
 * every bind. Rows already shown keep their amount until they are bound again.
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
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;

import dingtong.saichuang.R;

import image.ImageLoader;

import app.view.InfoRowView;

import math.MathUtil;

public class SupReconListRecordAdapter extends BaseQuickAdapter<ErpSuprecondetail, BaseViewHolder> {
    public final ImageLoader imageLoader;

    /**
     * Only rows bound after this call use the new type, so visible rows change only when the list
     * is refreshed.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to 0, which shows the raw money. Any value other than 0, 1 or 2 leaves the amount
     * at "0.0".
     */
    public int type;

    public Context context;

    /**
     * Fixes the row layout and creates the single ImageLoader that every row's avatar uses.
     */
    public SupReconListRecordAdapter(Context context) {
        super(R.layout.item_pro_list_item);
        this.context=context;
        Myapplication application = (Myapplication) context.getApplicationContext();
        imageLoader = new ImageLoader();

    }
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSuprecondetail item) {
        LinearLayout linearLayout = baseViewHolder.getView(R.id.ll_content);
        TextView tv_user_name = baseViewHolder.getView(R.id.tv_user_name);
        RoundedImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);
        tv_user_name.setText(item.getUserName());

        if (item.getUserAvatar()!=null){
            imageLoader.loadImage(iv_avatar,item.getUserAvatar());
        }else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }


        TextView productMoney = baseViewHolder.getView(R.id.tv_pro_name);
        TextView money = baseViewHolder.getView(R.id.tv_money);
        InfoRowView creatdate=new InfoRowView(context);
        creatdate.setInfo("对账日期：",item.getRecontime());


        InfoRowView amount=new InfoRowView(context);
        amount.setInfo("数量：",item.getQuantity());

        // Without this, rows from a recycled view's earlier item would remain above the new ones.
        linearLayout.removeAllViews();
        InfoRowView orderinfo=new InfoRowView(context);
        orderinfo.setInfo("产品名称：",item.getPurpose());
        InfoRowView spec=new InfoRowView(context);
        spec.setInfo("产品规格：",item.getSpe());

        // On-screen order: product name, spec, reconciliation date, quantity, unit price.
        linearLayout.addView(orderinfo);
        linearLayout.addView(spec);
        linearLayout.addView(creatdate);

        linearLayout.addView(amount);



        InfoRowView price=new InfoRowView(context);
        price.setInfo("单价：",item.getPrice());

        linearLayout.addView(price);
        productMoney.setText(item.getStnumber());

        // Remains the shown value when type matches none of the cases.
        String moneynum="0.0";

        // the type selects which amount is shown
        switch (type){
            case 0:
                moneynum=item.getMoney();
                break;
            case 1:
                // Double.valueOf parses both strings, so a null value throws NullPointerException
                // and a non-numeric one throws NumberFormatException during binding. For example,
                // money "250" and invoice money "80.5" reach MathUtil.subtract as 250.0 and 80.5,
                // and String.valueOf turns the result back into text.
                moneynum=String.valueOf(MathUtil.subtract(Double.valueOf(item.getMoney()),Double.valueOf(item.getInvoicMoney())));
                break;
            case 2:
                // Parses the same way as case 1, with getPayMoney as the second operand.
                moneynum=String.valueOf(MathUtil.subtract(Double.valueOf(item.getMoney()),Double.valueOf(item.getPayMoney())));
                break;
        }
        money.setText(NumberFormatUtil.formatPriceWithSuffix(moneynum,"元"));
        // The background is wrapped so DrawableCompat can tint it, and the text colour is set on
        // its own.
        Drawable drawable = money.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));




    } 


}
