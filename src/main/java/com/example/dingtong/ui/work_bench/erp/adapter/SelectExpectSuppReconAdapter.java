/*
 * Shows ErpPuwarelist entries chosen for an expected supplier reconciliation as removable rows
 * with purpose, specification and quantity in the shared selection layout. A delete tap removes
 * the row from the adapter's data and then passes the removed item and its former index to the
 * constructor's listener.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPuwarelist;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

public class SelectExpectSuppReconAdapter extends BaseQuickAdapter<ErpPuwarelist, BaseViewHolder> {
    /**
     * Fired after removal, so the adapter no longer holds the item when the listener runs.
     */
    public ItemClickListener<ErpPuwarelist> listener = null;

    public SelectExpectSuppReconAdapter(ItemClickListener<ErpPuwarelist> listener) {
        super(R.layout.item_selected_expect_delivery);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpPuwarelist item) {
        TextView tv_pro_name = holder.getView(R.id.tv_pro_name);
        TextView tv_spe_name = holder.getView(R.id.tv_spe_name);
        TextView tv_quantity = holder.getView(R.id.tv_quantity);
        ImageView iv_del = holder.getView(R.id.iv_del);

        tv_pro_name.setText(item.getPurpose());
        tv_spe_name.setText("规格：" + item.getSpe());
        tv_quantity.setText("数量：" + item.getQuantity());

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each tap because earlier deletions shift rows; a negative position
                // means the holder is not bound to any row, so nothing is removed.
                int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // The listener sees the item's former index; removing the second of three rows
                // passes 1, which now holds the former third row.
                remove(position);
                listener.onItemClick(v, position, item);
            }
        });
    }
}
