/*
 * Lists attendance locations with title, detail and allowed range in metres, and removes a
 * location from the adapter's data when its delete icon is tapped.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkPunchGps;

import dingtong.saichuang.R;

public class PunchGpsAdapter extends BaseQuickAdapter<WorkPunchGps, BaseViewHolder> {

    public PunchGpsAdapter() {
        super(R.layout.item_punch_gps);
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, WorkPunchGps item) {
        TextView tvTitle = myHolder.getView(R.id.tv_title);
        TextView tvDetail = myHolder.getView(R.id.tv_detail);
        TextView tvDistance = myHolder.getView(R.id.tv_distance);
        ImageView ivDelete = myHolder.getView(R.id.iv_delete);

        tvTitle.setText(item.getTitle());
        tvDetail.setText(item.getDetail());
        tvDistance.setText("考勤范围：" + item.getDistance() + "米");

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift rows after
                // binding. NO_POSITION, returned while the row is being removed or laid out, ends
                // the click without any change.
                int position = myHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                remove(position);
            }
        });
    }
}
