/*
 * Binds sale invoicing records into the item_erp list row: company name, number, creation time,
 * drawer name, avatar, a status badge, and four label/value rows rebuilt inside an inner
 * container. The constructor prepares one highlight span and one image loader that every row
 * shares. convert runs each time a row is bound. setKeyword stores a search term that convert
 * later uses to color the first match in the company name and the number.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import util.StringUtils;
import app.view.InfoRowView;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSaleInvoicing;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SaleInvoicingAdapter extends BaseQuickAdapter<ErpSaleInvoicing, BaseViewHolder> {

    /**
     * Used to create the InfoRowView children and to fetch the fallback avatar drawable in
     * convert.
     */
    public Context context;
    /**
     * Null or empty turns highlighting off; it is read only in convert, so a new value shows only
     * on rows bound after it is set.
     */
    public String keyword;
    /**
     * A single span colored with the main color, reused for every highlight in every row.
     */
    public final ForegroundColorSpan highlightSpan;
    public final ImageLoader imageLoader;

    public SaleInvoicingAdapter(Context context) {
        super(R.layout.item_erp);
        new ErpSaleInvoicing();
        highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        imageLoader = new ImageLoader();
        this.context = context;
    }

    /**
     * Holders are reused across records, so every view touched here is reset from the item on each
     * bind rather than relying on earlier state.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void convert(@NonNull BaseViewHolder holder, ErpSaleInvoicing item) {
        TextView title = holder.getView(R.id.tv_d1);
        title.setText("开票单号：");

        LinearLayout llContent = holder.getView(R.id.ll_content);
        TextView tvRecomNO = holder.getView(R.id.tv_status);
        TextView tvRecom = holder.getView(R.id.tv_company_name);
        TextView tvNumber = holder.getView(R.id.tv_co_number);
        TextView tvTime = holder.getView(R.id.tv_create_time);
        TextView tvName = holder.getView(R.id.tv_user_name);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);

        // A recycled holder still carries the previous record's rows; without clearing, each bind
        // would append four more.
        llContent.removeAllViews();
        InfoRowView infocanshu1 = new InfoRowView(context);
        infocanshu1.bind("发票编号：", item.getTicketNumber());
        InfoRowView infocanshu2 = new InfoRowView(context);
        infocanshu2.bind("发票类型：", item.getTypeTitle());
        InfoRowView infocanshu3 = new InfoRowView(context);
        // The amount and tax rows get red content text, unlike the number and type rows.
        infocanshu3.bind("开票金额：", item.getInvoiceMoney()); //开票金额
        infocanshu3.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        InfoRowView infocanshu4 = new InfoRowView(context);
        infocanshu4.bind("发票税额：", item.getInvoiceTax()); //开票税额
        infocanshu4.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        llContent.addView(infocanshu1);
        llContent.addView(infocanshu2);
        llContent.addView(infocanshu3);
        llContent.addView(infocanshu4);

        tvRecom.setText(item.getFullname());
        tvNumber.setText(item.getNumber());
        tvTime.setText(item.getCreatetime());
        tvName.setText(item.getDrawerName());
        // Only a null path falls back to the bundled avatar; an empty string still goes to the
        // loader.
        if (item.getImgpath() != null) {
            imageLoader.load(ivAvatar, item.getImgpath());
        } else {
            ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // mutate gives this badge its own drawable state, so tinting it does not recolor other
        // views sharing the same background resource; wrap lets DrawableCompat apply the tint.
        Drawable wrappedDrawable = DrawableCompat.wrap(tvRecomNO.getBackground().mutate());
        // Status codes -1 through 3 each set text, text color and badge tint; -1, 0 and 3 share
        // red text on the warning tint. A code outside that range matches no branch, so the badge
        // keeps whatever a previous record left on it.
        if (item.getExstate() == -1) {
            tvRecomNO.setText("已撤销");
            tvRecomNO.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 0) {
            tvRecomNO.setText("未提交");
            tvRecomNO.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 1L) {
            tvRecomNO.setText("审核中");
            tvRecomNO.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getExstate() == 2) {
            tvRecomNO.setText("已审核");
            tvRecomNO.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (item.getExstate() == 3) {
            tvRecomNO.setText("审核失败");
            tvRecomNO.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        }
        // Highlighting reads back the text just set and colors only the first case-sensitive
        // match: keyword "12" in number "A12B12" gives startIndex 1 and endIndex 3, so only the
        // first "12" changes color.
        if (!StringUtils.isEmpty(keyword)) {
            // Any exception in either highlight is caught and ignored, leaving the plain text set
            // above.
            try {
                if (!StringUtils.isEmpty(tvRecom.getText().toString())) {
                    String str = tvRecom.getText().toString();
                    int startIndex = str.indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder span = new SpannableStringBuilder(tvRecom.getText().toString());
                        span.setSpan(highlightSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvRecom.setText(span);
                    }
                }
                if (!StringUtils.isEmpty(tvNumber.getText().toString())) {
                    String str = tvNumber.getText().toString();
                    int startIndex = str.indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder span = new SpannableStringBuilder(tvNumber.getText().toString());
                        span.setSpan(highlightSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvNumber.setText(span);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Does not refresh the list by itself; visible rows change only when the caller triggers a
     * rebind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
