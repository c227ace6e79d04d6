/*
 * Draws each complaint reason as a row of text with a check icon that shows only on the row whose
 * id equals selectedId. The activity calls setSelectedId on each tap, which stores the id and
 * redraws the whole list.
 */
package com.example.dingtong.ui.home.complaint;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.ReportReason;

import dingtong.saichuang.R;

/**
 * 举报原因适配器
 */
public class ComplainAdapter extends BaseQuickAdapter<ReportReason, BaseViewHolder> {

    /**
     * Starts as null, so no row is marked until the first tap.
     */
    public Integer selectedId; // 记录选中的ID

    public ComplainAdapter() {
        super(R.layout.item_report_reason);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ReportReason item) {
        TextView description = helper.getView(R.id.tv_description);
        ImageView imSelected = helper.getView(R.id.im_selected);

        // 标记选中的项
        boolean isSelected = item.getId().equals(selectedId);
        // GONE rather than INVISIBLE, so unselected rows keep no space for the icon.
        imSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // 设置举报原因的文本
        description.setText(item.getReason());
    }

    // 设置选中项的ID
    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged(); // 刷新列表显示
    }
}
