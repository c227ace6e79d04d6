/*
 * Shows punch records as a ranking, each row with avatar, name, group, punch time and a rank
 * number taken from the row position. The first three rows are coloured yellow and the rest green
 * with a black number. A non-zero status then turns the time red.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.os.Build;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.utlis.MyImageView;
import com.example.dingtong.work.entity.Punch;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.time.format.DateTimeFormatter;

import date.DateUtil;

/**
 * Needs API 26 because binding uses java.time formatting.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class PunchRankAdapter extends BaseQuickAdapter<Punch, BaseViewHolder> {
    public final ImageLoader imageLoader = new ImageLoader();

    public PunchRankAdapter() {
        super(R.layout.item_punch_rank);
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, Punch item) {
        MyImageView ivAvatar = myHolder.getView(R.id.iv_avatar);
        TextView tvName = myHolder.getView(com.kc.openset.R.id.tv_name);
        TextView tvGroupName = myHolder.getView(R.id.tv_punch_group_name);
        TextView tvPunchTime = myHolder.getView(R.id.tv_punch_time);
        TextView tvNum = myHolder.getView(R.id.tv_num);

        imageLoader.loadImage(ivAvatar, item.getUserAvatar());
        tvName.setText(item.getUserName());
        tvGroupName.setText(item.getPunchGroupName());
        // Only the time of day is shown, as "HH:mm:ss".
        tvPunchTime.setText(DateUtil.parseDateTime(item.getPunchTime()).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        tvNum.setText("" + (myHolder.getAdapterPosition() + 1));

        // Positions 0 to 2 are ranks 1 to 3, e.g. position 2 shows "3" in yellow.
        if (myHolder.getAdapterPosition() < 3) {
            tvPunchTime.setTextColor(ColorUtils.getColor(R.color.yellow));
            tvNum.setTextColor(ColorUtils.getColor(R.color.yellow));
        } else {
            tvPunchTime.setTextColor(ColorUtils.getColor(R.color.green));
            tvNum.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        }

        //打卡状态异常时时间显示为红色
        if (item.getStatus() > 0) {
            tvPunchTime.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }
    }
}
