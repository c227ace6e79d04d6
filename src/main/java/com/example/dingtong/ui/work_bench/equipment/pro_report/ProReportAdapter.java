/*
 * Binds each production report to a list row: the title, then four label and value rows rebuilt on
 * every bind, with the current search keyword coloured in the title. The list screen sets the
 * keyword before each load, and every bind reads it.
 */
package com.example.dingtong.ui.work_bench.equipment.pro_report;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusProReport;

import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import math.MathUtil;

public class ProReportAdapter extends BaseQuickAdapter<BusProReport, BaseViewHolder> {
    /**
     * Made once with the main colour and reused for every row's highlight.
     */
    private final ForegroundColorSpan highlightSpan;
    private String keyword;

    private Context context;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ProReportAdapter(Context context) {
        super(R.layout.item_pro_report);
        highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main));
        this.context = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BusProReport item) {
        final TextView nameText = helper.getView(R.id.tv_report_title);
        final LinearLayout contentLayout = helper.getView(R.id.ll_content);

        nameText.setText(item.getTitle());

        // Rows are recycled, so the previous info rows are removed first; otherwise they would
        // pile up on each bind.
        contentLayout.removeAllViews();
        InfoRowView nameLayout = new InfoRowView(context);
        InfoRowView codeLayout = new InfoRowView(context);
        InfoRowView runLayout = new InfoRowView(context);
        InfoRowView numLayout = new InfoRowView(context);

        nameLayout.setInfo("设备名称：", item.getNaming());
        codeLayout.setInfo("设备编号：", item.getDeviceNum());
        runLayout.setInfo("运行时长：", item.getTotalRunTime() + "h");
        // The production count is divided by 1e4 and suffixed with 万 (ten thousand), so 25000
        // becomes 2.5 before formatting.
        numLayout.setInfo("生产数量：", MathUtil.divide(item.getTotalProNum(), 1e4) + "万");

        contentLayout.addView(nameLayout);
        contentLayout.addView(codeLayout);
        contentLayout.addView(runLayout);
        contentLayout.addView(numLayout);
        // Any exception while highlighting is swallowed, leaving the plain title.
        try {
            // Highlight the search keyword in the report title
            if (!StringUtils.isEmpty(keyword) && !StringUtils.isEmpty(nameText.getText().toString())) {
                // Only the first occurrence is coloured; end is exclusive, so the span covers
                // exactly keyword.length() characters.
                final int start = nameText.getText().toString().indexOf(keyword);
                if (start != -1) {
                    final int end = start + keyword.length();
                    SpannableStringBuilder spannable = new SpannableStringBuilder(nameText.getText().toString());
                    spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameText.setText(spannable);
                }
            }
        } catch (Exception e) {
        }
    }
}
