/*
 * Binds each ErpProwarehouse warehouse receipt into the general item_erp row. It hides the icon,
 * relabels the first detail line and rebuilds three InfoRowView lines for product name, warehouse
 * and received quantity. It then fills the number, order number, creator and time, and colours a
 * status badge from getExstate. The adapter's keyword is highlighted in both number views and in
 * the product-name line. The Context given to the constructor is needed both to build the
 * InfoRowView children and to load the fallback avatar.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpProwarehouse;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;
import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ProwarehouseAdapter extends BaseQuickAdapter<ErpProwarehouse, BaseViewHolder> {


    public final ForegroundColorSpan highlightSpan;
    public String keyword;
    public final ImageLoader imageLoader;
    public Context context;

    public ProwarehouseAdapter(Context context) {
        super(R.layout.item_erp);
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        this.imageLoader= new ImageLoader();
        this.context = context;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpProwarehouse item) {
        ImageView ivIcon = helper.getView(R.id.im_icon);
        ivIcon.setVisibility(View.GONE);
        TextView tv_d1 = helper.getView(R.id.tv_d1);
        // The layout is shared, so the label for the order-number line is written in code.
        tv_d1.setText("指令单编号：");

        LinearLayout llContent = helper.getView(R.id.ll_content);
        TextView tv_status = helper.getView(R.id.tv_status);
        TextView tv_company_name = helper.getView(R.id.tv_company_name);
        TextView tv_co_number = helper.getView(R.id.tv_co_number);
        TextView tv_create_time = helper.getView(R.id.tv_create_time);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);

        // Each bind adds three new rows to ll_content. Clearing first stops a recycled holder from
        // stacking them; a holder bound twice would otherwise show six lines.
        llContent.removeAllViews(); // 移除之前添加的所有子视图


        // The product-name row is kept in its own local because the keyword highlight below works
        // on its content view.
        InfoRowView infoRowView = new InfoRowView(context);
        infoRowView.setInfo("产品名称：",item.getPurpose());
        InfoRowView infoRowView1 = new InfoRowView(context);
        infoRowView1.setInfo("隶属仓库：",item.getWareName());
        InfoRowView infoRowView2 = new InfoRowView(context);
        infoRowView2.setInfo("入库数量：",item.getReceiptQuantity());

        llContent.addView(infoRowView);
        llContent.addView(infoRowView1);
        llContent.addView(infoRowView2);



        // tv_company_name shows the receipt number here, not a company name.
        tv_company_name.setText(item.getNumber());

        tv_co_number.setText(item.getTonumber());

        tv_create_time.setText(item.getCreatetime());
        tv_user_name.setText(item.getUserName());

        // Only a null path falls back to the user picture; an empty string is still passed to the
        // image loader.
        if(item.getImgpath() != null){
            imageLoader.load(iv_avatar,item.getImgpath());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }




        // mutate keeps this status tint from spreading to other rows that share the same
        // background drawable.
        Drawable drawable = tv_status.getBackground().mutate();
        Drawable wrap = DrawableCompat.wrap(drawable);

        // Same state mapping as the picking list: -1 revoked, 0 not submitted, 1 in review, 2
        // approved, 3 rejected. Any other value leaves the badge as the holder last had it.
        if(item.getExstate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        }
        else if(item.getExstate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        }
        else if(item.getExstate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.wupin_bg_bg));
        }
        else if(item.getExstate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.ing_ex_bg));
        }
        else if(item.getExstate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        }


        // highlight the search keyword
        try {
            // Three views are searched: receipt number, order number and the product-name row; the
            // warehouse and quantity rows are not. Each gets only its first match coloured. For
            // example, keyword "A1" in "CPA1-05" spans i = 2 to j = 4.
            if (!StringUtils.isEmpty(keyword)) {

                if(!StringUtils.isEmpty(tv_company_name.getText().toString())){
                    int i = tv_company_name.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tv_company_name.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(sb);
                    }
                }

                if(!StringUtils.isEmpty(tv_co_number.getText().toString())){
                    int i = tv_co_number.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tv_co_number.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_co_number.setText(sb);
                    }
                }

                if(!StringUtils.isEmpty(infoRowView.getTvContent().getText().toString())){
                    int i = infoRowView.getTvContent().getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(infoRowView.getTvContent().getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        infoRowView.getTvContent().setText(sb);
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Stores the keyword only; rows already visible change only when they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
