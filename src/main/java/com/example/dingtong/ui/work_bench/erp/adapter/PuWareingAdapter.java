/*
 * Binds purchase warehousing records into rows that use the same item_erp_offer layout as the
 * order list. Each bind fills the total, supplier, record number, type, warehousing time, owner
 * and avatar, and shows or hides the total block according to the showTotal flag fixed at
 * construction. exstate becomes a status badge, and impstate becomes a line describing how far
 * statements have been generated. A keyword stored through setKeyword colours its first match in
 * the supplier name and in the record number.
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
import com.example.dingtong.work.erp_entity.ErpPuwareing;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class PuWareingAdapter extends BaseQuickAdapter<ErpPuwareing, BaseViewHolder> {
    public Context context;
    /**
     * Resolved from R.color.main when the adapter is constructed, and reused for every highlighted
     * match.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main)); // 需要替换的Span
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * Set once in the constructor and applied to ll_total on every bind.
     */
    public boolean showTotal;
    /**
     * An empty or null keyword turns highlighting off.
     */
    public String keyword;

    public PuWareingAdapter(Context context, boolean showTotal) {
        super(R.layout.item_erp_offer);
        this.context = context;
        this.showTotal = showTotal;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuwareing item) {
        TextView tv_total_amount = helper.getView(R.id.tv_total_amount);

        TextView tv_status = helper.getView(R.id.tv_status);
//            供应商名称
        TextView tv_company_name = helper.getView(R.id.tv_company_name);
        TextView tv_type_tips = helper.getView(R.id.tv_type_tips);
        // The shared layout's type label and delivery row are reset on every bind.
        tv_type_tips.setText("订单类别：");
        LinearLayout ll_delivery = helper.getView(R.id.ll_delivery);
        ll_delivery.setVisibility(View.VISIBLE);
        TextView conumber = helper.getView(R.id.tv_co_number);
        TextView stitle = helper.getView(R.id.tv_type);
//            创建时间
        TextView createtime = helper.getView(R.id.tv_create_time);
//            负责人名称
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_delivery_state = helper.getView(R.id.tv_delivery_state);
        //            头像
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        LinearLayout ll_total = helper.getView(R.id.ll_total);
        // Both branches set the visibility explicitly, so a reused holder always matches the flag.
        if(showTotal){
            ll_total.setVisibility(View.VISIBLE);
        }else{
            ll_total.setVisibility(View.GONE);
        }

        tv_total_amount.setText(item.getTotalAmount());
        tv_company_name.setText(item.getFullname());
        conumber.setText(item.getNumber());
        stitle.setText(item.getTypeTitle());
        // The view named for creation time shows the warehousing time here.
        createtime.setText(item.getWarehousingtime());
        tv_user_name.setText(item.getUserName());
        // A null avatar path falls back to the bundled userpic.
        if (item.getUserAvatar() != null) {
            imageLoader.load(iv_avatar, item.getUserAvatar());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // mutate() isolates this row's badge background before it is tinted.
        Drawable wrappedDrawable = DrawableCompat.wrap(tv_status.getBackground().mutate());
        // The states -1, 0 and 3 are red on warning, 1 is yellow on wupin_bg_bg and 2 is ing_ex on
        // ing_ex_bg. Values outside -1..3 leave the status view untouched.
        if (item.getExstate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getExstate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (item.getExstate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));

        }
        // impstate is compared with the Long 0L. Null or 0 gives "未生成对账单" in red and 1 gives
        // "已生成对账单" in the main colour. Any other value, for example 2, gives "部分生成对账单" in yellow.
        // The == 1 test unboxes the value, which is safe because null was already excluded.
        if(item.getImpstate()!=null && !item.getImpstate().equals(0L)){
            if(item.getImpstate()==1){
                tv_delivery_state.setText("已生成对账单");
                tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.main));
            }else{
                tv_delivery_state.setText("部分生成对账单");
                tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.yellow));
            }

        }else{
            tv_delivery_state.setText("未生成对账单");
            tv_delivery_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));

        }
        // 高亮显示搜索关键字
        if(!StringUtils.isEmpty(keyword)){
            // Any exception while building a highlight is swallowed, leaving the plain text.
            try{
                if(!StringUtils.isEmpty(tv_company_name.getText().toString())){
                    // The index comes from item.getFullname() while the span is applied to the
                    // view's text. These match because the view was set from getFullname, and a
                    // null name leaves the view empty, which skips this branch.
                    int start = item.getFullname().indexOf(keyword);
                    if (start != -1) {
                        // Only the first match is coloured. For example, keyword "钢" in "华钢钢材"
                        // gives start 1 and end 2.
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置更新后的SpannableString
                        tv_company_name.setText(spannableString);
                    }
                }
                // The same first-match highlight is applied to the record number from the view's
                // current text.
                if(!StringUtils.isEmpty(conumber.getText().toString())){
                    int start = conumber.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(conumber.getText().toString());
                        spannableString.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置更新后的SpannableString
                        conumber.setText(spannableString);
                    }
                }
            }catch (Exception ignored) {

            }
        }
    }
    /**
     * Only stores the keyword. Rows already bound are not redrawn by this call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
