/*
 * Binds purchase orders into rows that use the item_erp_offer layout. Each bind fills the total
 * amount, supplier, order number, order type, delivery time, owner and avatar. It then turns
 * exastate into a status badge with six recognised values and impstate into a line describing
 * purchase inbound progress. When a keyword has been stored through setKeyword, its first match in
 * the supplier name and in the order number is coloured with a single shared span.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPuorder;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class PuOrderAdapter extends BaseQuickAdapter<ErpPuorder, BaseViewHolder> {
    public Context context;
    /**
     * Field initialisers run before the constructor body, so R.color.main is resolved as soon as
     * the adapter is constructed.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main)); // 需要替换的Span
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * The search text to highlight. An empty or null value turns highlighting off in convert.
     */
    public String keyword;

    public PuOrderAdapter(Context context) {
        super(R.layout.item_erp_offer);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuorder item) {
        TextView tv_total_amount = helper.getView(R.id.tv_total_amount);

        TextView tv_status = helper.getView(R.id.tv_status);
//            供应商名称
        TextView tv_company_name = helper.getView(R.id.tv_company_name);
        TextView tv_type_tips = helper.getView(R.id.tv_type_tips);
        // Because item_erp_offer is shared with other adapters, the type label text and the
        // delivery row's visibility are set on every bind.
        tv_type_tips.setText("订单类别：");
        LinearLayout ll_delivery = helper.getView(R.id.ll_delivery);
        ll_delivery.setVisibility(View.VISIBLE);
// 订单 contract_number
        TextView contractnumber = helper.getView(R.id.tv_co_number);
        TextView stitle = helper.getView(R.id.tv_type);
//            创建时间
        TextView createtime = helper.getView(R.id.tv_create_time);
//            负责人名称
        TextView tv_user_name = helper.getView(R.id.tv_user_name);

        // This view shows the inbound state worked out from impstate further down.
        TextView tv_delivery_state = helper.getView(R.id.tv_delivery_state);

        //            头像
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        tv_total_amount.setText(item.getTotalAmount());
        tv_company_name.setText(item.getFullname());
        contractnumber.setText(item.getConumber());
        stitle.setText(item.getTypeTitle());
        // The view named for creation time shows the order's delivery time in this adapter.
        createtime.setText(item.getDeliverytime());
        tv_user_name.setText(item.getUsername());
        // A null avatar path uses the bundled userpic; any other value goes to ImageLoader.
        if (item.getUserAvatar() != null) {
            imageLoader.load(iv_avatar, item.getUserAvatar());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // mutate() keeps the tint on this row's badge background, so it is not shared with other
        // views made from the same drawable resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(tv_status.getBackground().mutate());
        // The states -1, 0 and 3 are red on warning, 1 is yellow on wupin_bg_bg, and 2 and 5 are
        // both ing_ex on ing_ex_bg. State 4 uses yes_ex on yes_ex_bg. Other values set no text or
        // colour.
        if (item.getExastate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExastate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExastate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getExastate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (item.getExastate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));

        } else if (item.getExastate() == 4) {
            tv_status.setText("已制单");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));

        } else if (item.getExastate() == 5) {
            tv_status.setText("已生成工程");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));

        }

        // Null or 0 gives "未生成采购入库" in red and 1 gives "已生成采购入库" in the main colour. Any other
        // non-null value, for example 2, passes the outer test and the inner "not 1" test, so it
        // shows "部分采购入库" in yellow. The inner null check repeats the outer one.
        if(item.getImpstate()!=null && !item.getImpstate().equals(0)){
            if(item.getImpstate()!=null && !item.getImpstate().equals(1)){
                tv_delivery_state.setText("部分采购入库");
                tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.yellow));
            }else{
                tv_delivery_state.setText("已生成采购入库");
                tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.main));
            }
        }else{
            tv_delivery_state.setText("未生成采购入库");
            tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }


        // 高亮显示搜索关键字
        if(!StringUtils.isEmpty(keyword)){
            // Exceptions inside the highlight block are swallowed, leaving the plain text already
            // bound.
            try{
                if(!StringUtils.isEmpty(tv_company_name.getText().toString())){
                    // The index is searched in item.getFullname() but the span is applied to the
                    // view's text. Both hold the same string because the view was set from
                    // getFullname above. A null name leaves the view empty, so this branch is
                    // skipped.
                    int start = item.getFullname().indexOf(keyword);
                    if (start != -1) {
                        // Only the first match is coloured. For example, keyword "Co" in "Co-Co
                        // Ltd" gives start 0 and end 2.
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置更新后的SpannableString
                        tv_company_name.setText(spannableString);
                    }
                }
                // The same first-match highlight is applied to the order number, searching the
                // view's own text.
                if(!StringUtils.isEmpty(contractnumber.getText().toString())){
                    int start = contractnumber.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(contractnumber.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置更新后的SpannableString
                        contractnumber.setText(spannableString);
                    }
                }
            }catch (Exception ignored) {

            }
        }
    }
    /**
     * Only stores the keyword. Rows already bound keep their old highlighting until they are bound
     * again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
