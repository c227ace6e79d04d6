/*
 * Binds BusPrintContent records into item_print_content rows for a BaseQuickAdapter list. Each row
 * shows the batch number, size, content and creation time. It marks the record as printed or not
 * printed depending on whether printTime is empty, and gives the row at selectedPosition a
 * bordered background. An optional keyword colours its first match in the batch number with the
 * main colour. setSelectedPosition redraws all rows, while clearSelection only resets the index.
 */
package com.example.dingtong.ui.work_bench.equipment.inkjet.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.example.dingtong.work.entity.BusPrintContent;

import util.StringUtils;

import dingtong.saichuang.R;

import date.DateUtil;

public class PrintContentAdapter extends BaseQuickAdapter<BusPrintContent, BaseViewHolder> {
    /**
     * Adapter position of the bordered row; starts at the first row.
     */
    public int selectedPosition = 0; // 选中的项
    public final ForegroundColorSpan highlightSpan; // 高亮的Span
    public String highlightKeyword;

    public Context context;

    public PrintContentAdapter(Context context) {
        super(R.layout.item_print_content);
        this.context = context;
        highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, BusPrintContent item) {
        LinearLayout createTimeLayout = holder.getView(R.id.ll_create_time); // 创建时间布局
        TextView batchNumber = holder.getView(R.id.tv_batch_number); // 批次号
        TextView status = holder.getView(R.id.tv_status); // 打印状态
        TextView packageNumber = holder.getView(R.id.tv_batch_size); // 数量
        TextView creatTime = holder.getView(R.id.tv_create_time); // 创建时间
        TextView printTime = holder.getView(R.id.tv_print_time); // 打印时间
        TextView content = holder.getView(R.id.tv_content); // 内容
        // 打印时间布局
        LinearLayout printTimeLayout = holder.getView(R.id.ll_print_time);
        LinearLayout ll_item = holder.getView(R.id.ll_item); // 内容布局

        // Both branches set a background because recycled row views otherwise keep whatever
        // background they were last given.
        if (selectedPosition == holder.getAdapterPosition()) {
            ll_item.setBackground(context.getDrawable(R.drawable.round_border_gray));
        }else{
            ll_item.setBackground(context.getDrawable(R.drawable.round_tag_white));
        }

        batchNumber.setText(item.getBatchNumber());
        packageNumber.setText(item.getSize());

        // A null creation time hides its whole row instead of showing an empty label.
        if (item.getCreateTime()!=null){
            creatTime.setText(DateUtil.formatDate(item.getCreateTime()));
            createTimeLayout.setVisibility(View.VISIBLE);
        }else {
            createTimeLayout.setVisibility(View.GONE);
        }
        // The status background is wrapped and mutated before tinting, so the tint does not reach
        // other views that share the same drawable.
        Drawable background = status.getBackground();
        Drawable wrappedDrawable = DrawableCompat.wrap(background).mutate();
        // An empty printTime means the record has not been printed yet, and the print-time row is
        // hidden. Otherwise the time is formatted and shown.
        if (StringUtils.isEmpty(item.getPrintTime())) {
            // 未喷码
            status.setText("未喷印");
            status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.warning));
            printTimeLayout.setVisibility(View.GONE);
        } else {
            // 已喷码
            status.setText("已喷印");
            status.setTextColor(ColorUtils.getColor(R.color.yes_ex));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
            printTimeLayout.setVisibility(View.VISIBLE);
            printTime.setText(DateUtil.formatDateTime(item.getPrintTime(),true));
        }
        content.setText(item.getContent());
        // Colours the first occurrence of the keyword in the batch number. For batch "AB123" and
        // keyword "12", start is 2 and end is 4. If the keyword is absent, start is -1, setSpan
        // throws, and the catch leaves the plain text.
        if (!StringUtils.isEmpty(highlightKeyword)) {
            try {
                int start = item.getBatchNumber().indexOf(highlightKeyword);
                int end = highlightKeyword.length() + start;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(batchNumber.getText().toString());
                spannableStringBuilder.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                batchNumber.setText(spannableStringBuilder);
            } catch (Exception e) {

            }
        }

    }

    public BusPrintContent getSelectedItem() {
        // Returns the record at selectedPosition in the current data.
        return getItem(selectedPosition);
    }

    public void clearSelection() {
        // Sets the index back to 0 without notifying the adapter, so rows already drawn keep their
        // backgrounds until they are bound again.
        selectedPosition = 0;
    }

    public void setHighlightKeyword(String highlightKeyword) {
        // Takes effect the next time rows are bound; this setter does not refresh the list itself.
        this.highlightKeyword = highlightKeyword;
    }

    public void setSelectedPosition(int position){
        // Redraws every row so that both the old and the new selected row change background.
        selectedPosition = position;
        notifyDataSetChanged();
    }

}
