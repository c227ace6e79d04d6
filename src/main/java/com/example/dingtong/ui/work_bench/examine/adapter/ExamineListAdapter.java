/*
 * Binds each Examine to an item_examine row and forwards taps on the row to the ItemClickListener
 * given at construction. Each row shows the submitter, type, customer or supplier name, order
 * number, submission time, a coloured status and an optional remark. The click handler looks up
 * the listener and the holder's adapter position when the tap happens, not when the row is bound.
 */
package com.example.dingtong.ui.work_bench.examine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.Examine;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import date.DateUtil;

public class ExamineListAdapter extends BaseQuickAdapter<Examine, BaseViewHolder> {

    public Context context;
    /**
     * Receives every row tap, with the tapped view, the position and the Examine item.
     */
    public ItemClickListener<Examine> listener;

    public ExamineListAdapter(ItemClickListener<Examine> listener, Context context) {
        super(R.layout.item_examine);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Examine examine) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvSubName = holder.getView(R.id.sub_name);
        TextView tvType = holder.getView(R.id.tv_type_name);
        TextView tvCus = holder.getView(R.id.tv_cus_name);
        TextView tvOrderNum = holder.getView(R.id.tv_order_num);
        TextView tvSubTime = holder.getView(R.id.tv_sub_time);
        TextView tvStatus = holder.getView(R.id.tv_status);
        LinearLayout llRemark = holder.getView(R.id.ll_remark);
        TextView tvRemark = holder.getView(R.id.tv_remark);

        tvSubName.setText(examine.getSubname() + "提交了审核");
        tvType.setText(examine.getTypename());

        // The customer name is used when present, then the supplier name. When both are null, a
        // fixed no-partner text is shown.
        tvCus.setText(examine.getCusname() != null ? examine.getCusname() : examine.getSuppname() != null ? examine.getSuppname() : "无对应的客户/供应商");
        tvOrderNum.setText(examine.getOrdernumber());

        // A null subtime clears the time text. Otherwise its epoch milliseconds go to
        // DateUtil.formatTime.
        if (examine.getSubtime() != null) {
            tvSubTime.setText(DateUtil.formatTime(examine.getSubtime().getTime()));
        } else {
            tvSubTime.setText("");
        }

        // Only exstate 0, 1 and 2 set the status. Any other value leaves the text and color
        // already on the view.
        if (examine.getExstate() == 0) {
            tvStatus.setText("审核中");
            tvStatus.setTextColor(context.getColor(R.color.selected_background));
        }

        if (examine.getExstate() == 1) {
            tvStatus.setText("已审核");
            tvStatus.setTextColor(context.getColor(R.color.main));
        }

        if (examine.getExstate() == 2) {
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(context.getColor(R.color.qmui_config_color_red));
        }

        // The remark row is hidden for a null, empty or whitespace-only remark. The text view
        // still receives the untrimmed remark, or an empty string for null.
        llRemark.setVisibility(examine.getRemark() == null || StringUtils.isEmpty(examine.getRemark().trim()) ? View.GONE : View.VISIBLE);
        tvRemark.setText(examine.getRemark() != null ? examine.getRemark() : "");

        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects moves made since binding. The
                // item is the one captured when the row was bound.
                getListener(ExamineListAdapter.this).onItemClick(v, holder.getAdapterPosition(), examine);
            }
        });
    }

    /**
     * Reads the listener field at call time, so assigning a new listener later also affects rows
     * that are already bound.
     */
    public static ItemClickListener getListener(ExamineListAdapter adapter) {
        return adapter.listener;
    }
}
