/*
 * Shows one statistic's punch records, with the layout chosen by the statistic type given to the
 * constructor. Types 0 (hours) and 4 (absence) use a per-day layout with the weekday and either
 * worked hours or an absence badge. Types 1–3 and 5–8 use a detail layout with required time,
 * punch time, date and a coloured badge, and leave, going out and business trips relabel the field
 * titles. Any other type leaves both layouts hidden, so the row is blank.
 */
package com.example.dingtong.ui.work_bench.punch.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.Punch;

import dingtong.saichuang.R;

import java.time.DayOfWeek;
import java.time.LocalDate;

@RequiresApi(api = Build.VERSION_CODES.O)
public class PunchStatisRecordAdapter extends BaseQuickAdapter<Punch, BaseViewHolder> {
    public int statisType;//统计类型：0工时、1迟到、2早退、3缺卡、4旷工、5外勤、6请假、7外出、8出差

    /**
     * While statisType stays unchanged, every row takes the same branch, so field titles and
     * visibilities set by another type's branch never show up in recycled rows.
     */
    public PunchStatisRecordAdapter(int statisType) {
        super(R.layout.item_punch_statis_record);

        this.statisType = statisType;
    }

    @Override
    public void convert(@NonNull BaseViewHolder myHolder, Punch item) {
        LinearLayout llNkRecord = myHolder.getView(R.id.ll_nk_record);
        LinearLayout llBeLate = myHolder.getView(R.id.ll_beLate);
        TextView tvNwTime = myHolder.getView(R.id.tv_nw_time);
        TextView tvWeek = myHolder.getView(R.id.tv_week);
        TextView tvStatus = myHolder.getView(R.id.tv_status);
        TextView tvWorkTime = myHolder.getView(R.id.tv_work_time);

        TextView tvStatus1 = myHolder.getView(R.id.tv_status1);
        TextView tvRequireTime = myHolder.getView(R.id.tv_require_time);
        TextView tvPunchTime = myHolder.getView(R.id.tv_punch_time);
        TextView tvCreateTime = myHolder.getView(R.id.tv_create_time);
        TextView tvPlace = myHolder.getView(R.id.tv_place);
        LinearLayout llPlace = myHolder.getView(R.id.ll_place);
        //字段标题
        TextView tvT1 = myHolder.getView(R.id.tv_t1);
        TextView tvT2 = myHolder.getView(R.id.tv_t2);
        TextView tvT3 = myHolder.getView(R.id.tv_t3);

        //默认隐藏两种布局
        llNkRecord.setVisibility(View.GONE);
        llBeLate.setVisibility(View.GONE);

        //星期
        DayOfWeek dayOfWeek = LocalDate.parse(item.getCreateTime()).getDayOfWeek();
        // getValue runs from 1 for Monday to 7 for Sunday, and the substring picks one character;
        // e.g. Wednesday is 3, substring(2, 3) gives "三".
        String weekDay = "一二三四五六日".substring(dayOfWeek.getValue() - 1, dayOfWeek.getValue());

        //根据统计类型填充数据
        switch (statisType) {
            // Absence falls through to the per-day layout, and the inner check then chooses
            // between worked hours and the absence badge.
            case 4:
            case 0: {//按日记录
                llNkRecord.setVisibility(View.VISIBLE);
                tvWeek.setText("周" + weekDay);
                tvNwTime.setText(item.getCreateTime());

                if (statisType == 0) {
                    tvStatus.setVisibility(View.GONE);
                    tvWorkTime.setVisibility(View.VISIBLE);
                    tvWorkTime.setText(item.getTotalWorkTime() + "小时");
                } else {
                    // Mutated background, so the warning tint applies to this row's view only.
                    Drawable icon = DrawableCompat.wrap(tvStatus.getBackground()).mutate();
                    tvStatus.setText("旷工");
                    tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                    DrawableCompat.setTint(icon, ColorUtils.getColor(R.color.warning));

                    tvWorkTime.setVisibility(View.GONE);
                }
                break;
            }
            // All remaining known types share the detail layout; the chain below sets each type's
            // badge text and extra fields.
            case 1://迟到
            case 2://早退
            case 3://缺卡
            case 5://外勤
            case 6://请假
            case 7://外出
            case 8: {//出差
                llBeLate.setVisibility(View.VISIBLE);
                tvRequireTime.setText(item.getRequireTime());
                tvPunchTime.setText(item.getPunchTime());
                tvCreateTime.setText(item.getCreateTime() + "  周" + weekDay);

                Drawable icon = DrawableCompat.wrap(tvStatus1.getBackground()).mutate();
                if (statisType == 1) {
                    tvStatus1.setText("迟到");
                } else if (statisType == 2) {
                    tvStatus1.setText("早退");
                } else if (statisType == 3) {
                    tvStatus1.setText("缺卡");
                    // A missing punch has no punch time to show, so the placeholder replaces it in
                    // the normal text colour.
                    tvPunchTime.setText("未打卡");
                    tvPunchTime.setTextColor(ColorUtils.getColor(R.color.text_color));
                } else if (statisType == 5) {
                    tvStatus1.setText("外勤");
                    llPlace.setVisibility(View.VISIBLE);
                    tvPlace.setText(item.getPlace());
                } else if (statisType == 6) {
                    tvStatus1.setText("请假");
                    // Leave reuses the required and punch time fields as start and end, and uses
                    // the place row for the reason.
                    tvT1.setText("开始时间：");
                    tvT2.setText("结束时间：");
                    tvT3.setText("请假原因：");
                    llPlace.setVisibility(View.VISIBLE);
                    tvPlace.setText(item.getPlace());
                } else if (statisType == 7) {
                    tvStatus1.setText("外出");
                    tvT1.setText("外出时间：");
                    tvT2.setText("返回时间：");
                    tvT3.setText("外出原因：");
                    llPlace.setVisibility(View.VISIBLE);
                    tvPlace.setText(item.getPlace());
                } else if (statisType == 8) {
                    // Business trips keep the third title unchanged and hide the place row.
                    tvStatus1.setText("出差");
                    tvT1.setText("开始时间：");
                    tvT2.setText("结束时间：");
                    llPlace.setVisibility(View.GONE);
                }

                // Types 5 to 8 are shown as yellow notices, while 1 to 3 are shown as red faults.
                if (statisType == 5 || statisType == 6 || statisType == 7 || statisType == 8) {
                    tvStatus1.setTextColor(ColorUtils.getColor(R.color.yellow));
                    DrawableCompat.setTint(icon, ColorUtils.getColor(R.color.wupin_bg_bg));
                } else {
                    tvStatus1.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                    DrawableCompat.setTint(icon, ColorUtils.getColor(R.color.warning));
                }
                break;
            }
        }
    }
}
