/*
 * Binds companies into rows that show the name, the unified social credit code, the address, the
 * creation time and a coloured authentication badge. The badge text, text colour and background
 * tint come from the nullable authentication state. A null state shows "not applied", and states
 * 0, 1 and 2 map to the pending, approved and failed styles. Row taps go to the ItemClickListener.
 * When a keyword is set, its first match in the company name and in the code is coloured with one
 * shared span.
 */
package com.example.dingtong.ui.work_bench.company.adapter;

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
import com.example.dingtong.work.entity.Company;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class CompanyListAdapter extends BaseQuickAdapter<Company, BaseViewHolder> {

    public ItemClickListener<Company> clickListener;
    public String keyword;
    /**
     * Final, but assigned in the constructor rather than where it is declared. The one instance is
     * shared by all highlighted rows.
     */
    public final ForegroundColorSpan highlightSpan ;
    public CompanyListAdapter ( ItemClickListener<Company> clickListener, Context context) {
        super(R.layout.item_supplier);
        this.clickListener = clickListener;
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        new ImageLoader();
    }
    /**
     * Marks convert as needing API level 26 for lint.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, Company item) {

        LinearLayout ll_item = helper.getView(R.id.ll_item);
        TextView tv_company_name = helper.getView(R.id.tv_company_name);
        TextView tv_state = helper.getView(R.id.tv_status);
        TextView tv_uscc = helper.getView(R.id.tv_uscc);
        TextView tv_address = helper.getView(R.id.tv_address);
        TextView tv_create_time = helper.getView(R.id.tv_create_time);


        tv_company_name.setText(item.getName());
        tv_uscc.setText(item.getUscCode());
        tv_address.setText(item.getAddress());
        tv_create_time.setText(item.getCreateTime());
        // mutate gives this row its own copy of the background drawable, so the tint set below
        // does not spread to other views that share the same drawable.
        Drawable wrappedDrawable = DrawableCompat.wrap(tv_state.getBackground().mutate());
        // A null state is treated as not yet applied. The else branch sets its text and colours
        // but does not change visibility.
        if (item.getAutheCusState() != null){
            tv_state.setVisibility(View.VISIBLE);

            int authentication = item.getAutheCusState();
            // Values other than 0 to 2 set nothing here, so the row keeps whatever text and
            // colours it showed before.
            switch (authentication){
                case 0:
                    tv_state.setText("申请中");
                    tv_state.setTextColor(ColorUtils.getColor(R.color.yellow));
                    DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.wupin_bg_bg));
                    break;
                case 1:
                    tv_state.setText("申请通过");
                    tv_state.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                    DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
                    break;
                case 2:
                    tv_state.setText("申请失败");
                    tv_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                    DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
                    break;
            }
        }else {
            tv_state.setText("未申请");
            tv_state.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
        }

        ll_item.setOnClickListener(v->{
            clickListener.onItemClick(v, helper.getAdapterPosition(), item );

        });

        // 搜索添加输入框高亮
        if (!StringUtils.isEmpty(keyword)){
            try {
                int start = tv_company_name.getText().toString().indexOf(keyword);
                int end = start + keyword.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(tv_company_name.getText().toString());
                builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_company_name.setText(builder);
            }catch (Exception e){
            }
            // A separate try block means a failed match in the name does not stop the code field
            // from being highlighted.
            try {
                int start = tv_uscc.getText().toString().indexOf(keyword);
                int end = start + keyword.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(tv_uscc.getText().toString());
                builder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_uscc.setText(builder);
            }catch (Exception e){
            }
        }

    }

    /**
     * Only stores the keyword. It takes effect the next time rows are bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
