/*
 * Binds each Demand to one row of the user's own demand list: poster, title, view count, an
 * optional deadline and a status label. Taps on the row, the edit button and the status label all
 * go to one listener, together with the row position and the demand. The listener tells the three
 * taps apart by view id. Status and type together choose the label's text and background.
 */
package com.example.dingtong.ui.find.finds.demand.my;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.find.Demand;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.Date;

import date.DateUtil;

import listener.ItemChildClickListener;

public class DemandListAdapter extends BaseQuickAdapter<Demand, BaseViewHolder> {

    /**
     * Source of the status label backgrounds used in convert.
     */
    public final Context context;
    public final ItemChildClickListener listener;


    public final ImageLoader imageLoader;


    public DemandListAdapter(@Nullable Context context, ItemChildClickListener listener) {
        super(R.layout.item_my_demand);
        this.context = context;
        this.listener = listener;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Demand demand) {
        //条目对应的控件
        RoundedImageView ivPoster = holder.getView(R.id.iv_poster);//海报图片
        LinearLayout llItem = holder.getView(R.id.ll_item);//整个条目
        TextView tvTitle = holder.getView(R.id.tv_title);//条目标题
        TextView tvLooknum = holder.getView(R.id.tv_looknum);//浏览人数
        TextView tvUpdate = holder.getView(R.id.tv_update_demand);//编辑按钮
        TextView tvState = holder.getView(R.id.tv_state);//状态

        LinearLayout llTime = holder.getView(R.id.ll_time);//时间布局
        TextView tvTime = holder.getView(R.id.tv_time);//时间

        // A null time hides the deadline row. Otherwise the time is compared with the current
        // moment converted by DateUtil.toMillis: an earlier time shows the expired text and a
        // later one shows the formatted date.
        if (demand.getTime() != null) {
            llTime.setVisibility(View.VISIBLE);
            long currentTime = DateUtil.toMillis(new Date());
            if (currentTime > demand.getTime()) {//已过期
                tvTime.setText("已过期");
            } else {
                tvTime.setText(DateUtil.formatDate(demand.getTime()));
            }
        } else {
            llTime.setVisibility(View.GONE);
        }

        imageLoader.display(ivPoster, demand.getPoster());//背景图
        tvTitle.setText(demand.getTitle());//标题
        tvLooknum.setText(demand.getLookNum().toString());//浏览人数


        int status = demand.getStatus();
        // Status 0 shows 完成 for type 0 or 下架 for other types. Status 1 shows 已完成 for type 0 or 未上架
        // for other types. Any other status leaves the label as it was last bound.
        switch (status) {

            case 0:
                if (demand.getType() == 0) {
                    tvState.setBackground(context.getDrawable(R.drawable.round_right_bottom_main));
                    tvState.setText("完成");
                } else {
                    tvState.setBackground(context.getDrawable(R.drawable.round_right_bottom_red));
                    tvState.setText("下架");
                }
                break;
            case 1:
                if (demand.getType() == 0) {
                    tvState.setBackground(context.getDrawable(R.drawable.round_right_bottom_authe));
                    tvState.setText("已完成");
                } else {
                    tvState.setBackground(context.getDrawable(R.drawable.round_right_bottom_gray));
                    tvState.setText("未上架");
                }
                break;
        }

        // The position is read from the holder at click time rather than captured at bind time, so
        // it reflects the row's current place in the list.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, holder.getLayoutPosition(), demand);
            }
        });
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, holder.getLayoutPosition(), demand);
            }
        });
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemChildClick(v, holder.getLayoutPosition(), demand);
            }
        });


    }
}
