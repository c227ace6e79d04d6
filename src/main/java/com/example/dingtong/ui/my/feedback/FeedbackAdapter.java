/*
 * Binds each reason's title to an item_report_reason row and shows the check image only on the row
 * whose id equals selectedId. While selectedId is null, no row shows it.
 */
package com.example.dingtong.ui.my.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.FeedbackReason;

import dingtong.saichuang.R;

/**
 * 反馈原因
 */
public class FeedbackAdapter extends BaseQuickAdapter<FeedbackReason, BaseViewHolder> {

    //选择某个原因
    public Integer selectedId;

    public FeedbackAdapter() {
        super(R.layout.item_report_reason);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FeedbackReason item) {
        TextView textView;
        //描述
        textView = holder.getView(R.id.tv_description);
        ImageView imageView;
        //选项
        imageView = holder.getView(R.id.im_selected);
        //判断状态
        imageView.setVisibility(item.getId().equals(selectedId) ? View.VISIBLE : View.GONE);
        //设置描述
        textView.setText(item.getTitle());
    }

    /**
     * A full refresh is needed because the previously checked row, whose position isn't kept, must
     * also be cleared.
     */
    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }
}
