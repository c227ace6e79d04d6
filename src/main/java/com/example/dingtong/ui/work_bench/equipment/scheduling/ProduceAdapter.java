/*
 * Binds one BusProduce to an item_produce row: the device name and number, counts and times, two
 * images loaded through ImageLoader, the owner's name with a fallback text, and a state text
 * coloured by device state. When a keyword has been set, the first match in the device name is
 * coloured with the main colour. ProduceActivity sets the keyword before each load and keeps this
 * adapter's data in its own list.
 */
package com.example.dingtong.ui.work_bench.equipment.scheduling;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusProduce;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

/**
 * @Description: 生产记录
 */
public class ProduceAdapter extends BaseQuickAdapter<BusProduce, BaseViewHolder> {
    public Context context;
    /**
     * Made once in the main colour and shared by every highlighted row.
     */
    public final ForegroundColorSpan highlightSpan;

    public ProduceAdapter(Context context) {
        super(R.layout.item_produce);
        highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main));
        imageLoader = new ImageLoader();
        this.context = context;
    }

    public final ImageLoader imageLoader;
    /**
     * Search text from ProduceActivity; rows bound while it is null or empty get no highlight.
     */
    public String keyword;

    @Override
    public void convert(@NonNull BaseViewHolder holder, BusProduce item) {
        TextView tv_device_name = holder.getView(R.id.tv_device_name);
        TextView tv_device_num = holder.getView(R.id.tv_device_num);
        TextView tv_pro_num = holder.getView(R.id.tv_pro_num);
        TextView tv_run_time = holder.getView(R.id.tv_run_time);
        TextView tv_pro_time = holder.getView(R.id.tv_pro_time);
        TextView tv_run_state = holder.getView(R.id.tv_run_state);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        TextView tv_type = holder.getView(R.id.tv_type);
        RoundedImageView right_im_msg = holder.getView(R.id.right_im_msg);
        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);
        tv_device_name.setText(item.getNaming());
        tv_device_num.setText(item.getDeviceNum());
        // Concatenating with "" gives a String whatever the value's type, so setText never treats
        // the value as a resource id.
        tv_pro_num.setText(item.getProduceNumber() + "");
        tv_run_time.setText(item.getRunTime() + "");
        tv_pro_time.setText(item.getProductTime() + "");
        imageLoader.display(right_im_msg, item.getDeviceImg());
        imageLoader.display(iv_avatar, item.getImgpath());
        // An empty owner name shows a fixed placeholder text.
        if (StringUtils.isEmpty(item.getDeviceUsername())) {
            tv_user_name.setText("未设置负责人");
        } else {
            tv_user_name.setText(item.getDeviceUsername() + "");
        }

        tv_type.setText(item.getTitle());
        int deviceState = item.getDeviceState();
        // State 1 is yellow, 2 is green, 100 uses the normal text colour and overwrites the item's
        // own description, and any other state is red.
        switch (deviceState) {
            case 1:
                tv_run_state.setTextColor(context.getColor(R.color.yellow));
                break;
            case 2:
                tv_run_state.setTextColor(context.getColor(R.color.green));
                break;
            case 100:
                tv_run_state.setTextColor(context.getColor(R.color.text_color));
                item.setDescription("设备停止");
                break;
            default:
                tv_run_state.setTextColor(context.getColor(R.color.liji_material_red_500));
                break;
        }
        tv_run_state.setText(item.getDescription());
        try {
            // The name was set as plain text above, so a row recycled from a highlighted one loses
            // its old colour before this early return.
            if (StringUtils.isEmpty(keyword) || StringUtils.isEmpty(tv_device_name.getText().toString())) return;
            // Only the first match is coloured, and the match is case-sensitive: name "Press-02"
            // with keyword "02" gives index 6 and end 8.
            int index = tv_device_name.getText().toString().indexOf(keyword);
            if (index != -1) {
                int end = index + keyword.length();
                SpannableStringBuilder spannable = new SpannableStringBuilder(tv_device_name.getText().toString());
                spannable.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_device_name.setText(spannable);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Only rows bound after this call use the new keyword; the adapter does not refresh itself
     * here.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
