/*
 * Lists qualified suppliers or customers as cards with a colored status badge and optional keyword
 * highlighting. The type given at construction decides both which name field is shown and which
 * four status labels are used. The state value indexes those labels and selects the badge colors.
 * A tap forwards the row, its current position and its item to the listener. The keyword set
 * through setKeyword colors its first match in the name and in the USCC on each later bind.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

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
import com.example.dingtong.work.entity.WorkQualifiedSupplier;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class AutheCustomerAdapter extends BaseQuickAdapter<WorkQualifiedSupplier, BaseViewHolder> {
    /**
     * One span instance is created once and reused for every row and both highlighted fields.
     */
    public final ForegroundColorSpan highlightSpan;
    public ItemClickListener<WorkQualifiedSupplier> listener;
    public String keyword;
    /**
     * 0 selects customer wording and the company name; any other value selects supplier wording
     * and the supplier name.
     */
    public int type;
    public List<String> statusNames;
    public AutheCustomerAdapter(ItemClickListener<WorkQualifiedSupplier> listener, int type, Context context) {
        super(R.layout.item_supplier);
        this.listener = listener;
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        ImageLoader imageLoader = new ImageLoader();
        this.type=type;
        // The list order must follow the state codes: state 0 is index 0, and so on up to 3.
        if (type==0){
            statusNames = Arrays.asList("申请中", "申请通过", "申请失败","已撤销");
        }else {
            statusNames = Arrays.asList("审核中", "已审核", "已退回","已撤销");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, WorkQualifiedSupplier o) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvCompanyName = holder.getView(R.id.tv_company_name);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvUscc = holder.getView(R.id.tv_uscc);
        TextView tvAddress = holder.getView(R.id.tv_address);
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        // The keyword highlight further down searches whatever text was set here, so for type 0 it
        // matches against the company name.
        if (type==0){
            tvCompanyName.setText(o.getCompanyName()); // 客户名称
        }else {
            tvCompanyName.setText(o.getSupplierName());
        }

        tvUscc.setText(o.getUscc());
        tvAddress.setText(o.getAddress());
        tvCreateTime.setText(o.getCreateTime());
        // The background is mutated first, so the tints below recolor this row's status only.
        Drawable wrap = DrawableCompat.wrap(tvStatus.getBackground()).mutate();

        // A non-null state must be 0 to 3, because it indexes statusNames directly. For example,
        // state 1 with type 0 shows "申请通过", while state 4 throws IndexOutOfBoundsException from
        // the list.
        if (o.getState()!=null) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(statusNames.get(o.getState()));
            // States 2 and 3 share the red badge. State 0 is shown yellow and state 1 is shown
            // with the yes_ex colors.
            switch (o.getState()) {
                case 0:
                    tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
                    DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.wupin_bg_bg));
                    break;
                case 1:
                    tvStatus.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                    DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.yes_ex_bg));
                    break;
                case 2:
                case 3:
                    tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                    DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
                    break;
            }
        }else {
            tvStatus.setVisibility(View.GONE);
        }

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects any insertions or removals
                // made since this bind.
                listener.onItemClick(view,holder.getAdapterPosition(),o);
            }
        });

        // Only the first occurrence is colored. When the keyword is absent, indexOf returns -1,
        // setSpan rejects the negative range and the catch leaves the text plain. The two fields
        // have separate try blocks, so a miss in the name does not stop the USCC highlight.
        if (!StringUtils.isEmpty(keyword)) {
            try {
                int index = tvCompanyName.getText().toString().indexOf(keyword);
                int end = index + keyword.length();
                Spannable spannable = new SpannableStringBuilder(tvCompanyName.getText().toString());
                ForegroundColorSpan redSpan = highlightSpan;
                spannable.setSpan(redSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCompanyName.setText(spannable);
            } catch (Exception ignored) {
            }
            try {
                int index = tvUscc.getText().toString().indexOf(keyword);
                int end = index + keyword.length();
                Spannable spannable = new SpannableStringBuilder(tvUscc.getText().toString());
                ForegroundColorSpan redSpan = highlightSpan;
                spannable.setSpan(redSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvUscc.setText(spannable);
            } catch (Exception ignored) {
            }
        }
    }

    public void setKeyword(String keyword) {
        // No refresh happens here, so the caller must notify the adapter for rows already on
        // screen to show the new highlight.
        this.keyword = keyword;
    }
}
