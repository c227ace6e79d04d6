/*
 * Renders one step of an approval timeline for each ExExamineProcess row. The row at position 0 is
 * always drawn as the submission step, whatever its state. Later rows take their label, text
 * color, border color and icon from exstate (0, 1, -1, 2 or -2, with -2 relabelling the step as
 * completion). The last row hides its lower connector line. Each row also shows a name, the total
 * time, a formatted review time, an avatar and an optional remark, with fixed fallbacks when the
 * name, time or avatar is null.
 */
package com.example.dingtong.ui.work_bench.examine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.ExExamineProcess;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circleview.CircleView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class ExProcessAdapter extends BaseQuickAdapter<ExExamineProcess, BaseViewHolder> {

    /**
     * Used in convert to fetch the state icons with getDrawable.
     */
    public Context context;

    public final ImageLoader imageLoader;

    public ExProcessAdapter(Context context) {
        super(R.layout.item_ex_process);
        this.context = context;
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ExExamineProcess process) {
        View vTop = holder.getView(R.id.v_top);
        View vBottom = holder.getView(R.id.v_bottom);
        CircleView cvStatus = holder.getView(R.id.cv_status);
        TextView tvTotalTime = holder.getView(R.id.tv_total_time);
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        TextView tvStatus = holder.getView(R.id.tv_status);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvRemark = holder.getView(R.id.tv_ex_remark);
        TextView tvFinal = holder.getView(R.id.tv_final);
        RoundedImageView ivAvatar = holder.getView(R.id.iv_avatar);
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        FrameLayout flIcon = holder.getView(R.id.fl_icon);

        // The icon frame is made visible on every bind.
        flIcon.setVisibility(View.VISIBLE);

        int position = holder.getAdapterPosition();
        if (position == 0) {
            // Only the first row's upper connector is painted white. The submission step also
            // skips the border color of the status circle.
            vTop.setBackgroundColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
            tvType.setText("提交");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.green));
            tvStatus.setText("已提交");
            ivIcon.setImageDrawable(context.getDrawable(R.mipmap.checkbox));
            ivIcon.setColorFilter(ColorUtils.getColor(R.color.green));
        } else {
            tvType.setText("审核");
            // An exstate outside the five handled values sets none of the text, colors or icon in
            // this branch, so the view keeps what it showed before.
            if (process.getExstate() == 0) {
                cvStatus.setBorderColor(ColorUtils.getColor(R.color.ing_ex)); //边框
                tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
                tvStatus.setText("审核中");
                ivIcon.setImageDrawable(context.getDrawable(R.mipmap.ex_ing));
                ivIcon.setColorFilter(ColorUtils.getColor(R.color.ing_ex));
            } else if (process.getExstate() == 1) {
                cvStatus.setBorderColor(ColorUtils.getColor(R.color.green));
                tvStatus.setTextColor(ColorUtils.getColor(R.color.green));
                tvStatus.setText("已审核");
                ivIcon.setImageDrawable(context.getDrawable(R.mipmap.checkbox));
                ivIcon.setColorFilter(ColorUtils.getColor(R.color.green));
            } else if (process.getExstate() == -1) {
                cvStatus.setBorderColor(ColorUtils.getColor(R.color.main));
                tvStatus.setTextColor(ColorUtils.getColor(R.color.main));
                tvStatus.setText("未审核");
                ivIcon.setImageDrawable(context.getDrawable(R.mipmap.no_ex));
                ivIcon.setColorFilter(ColorUtils.getColor(R.color.main));
            } else if (process.getExstate() == 2) {
                cvStatus.setBorderColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                tvStatus.setText("已驳回");
                ivIcon.setImageDrawable(context.getDrawable(R.mipmap.delete_x));
                ivIcon.setColorFilter(ColorUtils.getColor(R.color.qmui_config_color_red));
            } else if (process.getExstate() == -2) {
                // -2 overrides the step label set above, so the row reads as a completion step
                // instead of a review step.
                tvType.setText("完成");
                cvStatus.setBorderColor(ColorUtils.getColor(R.color.green));
                tvStatus.setTextColor(ColorUtils.getColor(R.color.green));
                tvStatus.setText("已完成");
                ivIcon.setImageDrawable(context.getDrawable(R.mipmap.checkbox));
                ivIcon.setColorFilter(ColorUtils.getColor(R.color.green));
            }
        }

        // With 4 items, only position 3 hides vBottom, so no connector runs below the last step.
        if (position == getItemCount() - 1) {
            vBottom.setVisibility(View.GONE);
        }

        // Only an isfinal of 1 reveals the final marker; any other value hides it.
        if (process.getIsfinal() == 1) {
            tvFinal.setVisibility(View.VISIBLE);
        } else {
            tvFinal.setVisibility(View.GONE);
        }

        // A null user name falls back to a fixed placeholder name.
        tvName.setText(process.getUserName() != null ? process.getUserName() : "示例助手");
        tvTotalTime.setText(process.getTotalTime());

        // exTime is parsed with DateUtil.PATTERN and reformatted. When it is null, the total time
        // is shown here as well, so tvTime and tvTotalTime carry the same text.
        if (process.getExTime() != null) {
            tvTime.setText(DateUtil.format(DateUtil.parse(DateUtil.PATTERN, process.getExTime())));
        } else {
            tvTime.setText(process.getTotalTime());
        }

        // A null avatar URL falls back to a fixed default image URL.
        imageLoader.load(ivAvatar,
                process.getExUserAvater() != null ? process.getExUserAvater()
                : "https://www.app.example:400/files/robot/robot.png");

        // The remark view is shown only when StringUtils.isEmpty reports the remark as non-empty.
        // Otherwise it is hidden.
        if (!StringUtils.isEmpty(process.getExRemark())) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(process.getExRemark());
        } else {
            tvRemark.setVisibility(View.GONE);
        }
    }
}
