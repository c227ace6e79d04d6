/*
 * Binds each BusHaltRecord to an item_halt_record row, showing the device number, name,
 * description, halt and restore times, stop duration, device and user images, and the responsible
 * user. When the activity has set a search keyword, the first match in the name and in the
 * description is coloured with one shared span. The keyword is only stored, so it shows after the
 * activity next passes data through setNewData.
 */
package com.example.dingtong.ui.work_bench.equipment.halt_record;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusHaltRecord;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class HaltRecordAdapter extends BaseQuickAdapter<BusHaltRecord, BaseViewHolder> {

    public Context context;
    public String searchKeyword;
    public final ForegroundColorSpan highlightSpan;

    public final ImageLoader imageLoader;

    public HaltRecordAdapter(Context context) {
        super(R.layout.item_halt_record);
        // A single span, coloured with R.color.main, is created once and reused for every
        // highlighted row.
        this.highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main));
        this.imageLoader = new ImageLoader();
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BusHaltRecord item) {
        TextView deviceName = helper.getView(R.id.tv_device_name);
        TextView deviceDescription = helper.getView(R.id.tv_halt_desc);
        TextView haltTime = helper.getView(R.id.tv_halt_time);
        TextView restoreTime = helper.getView(R.id.tv_restore_time);
        TextView stopTime = helper.getView(R.id.tv_stop_time);

        TextView userName = helper.getView(R.id.tv_user_name);
        TextView deviceNum = helper.getView(R.id.tv_device_num);

        RoundedImageView deviceImg = helper.getView(R.id.right_im_msg);
        RoundedImageView userImg = helper.getView(R.id.iv_avatar);

        deviceNum.setText(item.getDeviceNum());
        deviceName.setText(item.getNaming());
        // A null description is shown as "手动暂停", and that shown text is also searched for
        // highlighting below.
        deviceDescription.setText(item.getDescription() == null ? "手动暂停" : item.getDescription());
        haltTime.setText(item.getHaltTime());
        restoreTime.setText(item.getRestoreTime());

        // The duration is computed only when both times are present. Otherwise it is cleared,
        // since a recycled row may still hold an earlier record's value.
        if (item.getHaltTime() != null && item.getRestoreTime() != null) {
            String sTime = DateUtil.getTimeDifference(item.getHaltTime(), item.getRestoreTime());
            stopTime.setText(sTime);
        } else {
            stopTime.setText("");
        }
        imageLoader.loadImage(deviceImg, item.getDeviceImg());
        imageLoader.loadImage(userImg, item.getImgpath());

        // When there is no user name, placeholder text and the default avatar are shown in place
        // of the image requested just above.
        if (item.getUserName() == null) {
            userName.setText("未设置负责人");
            userImg.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        } else {
            userName.setText(item.getUserName());
        }

        // 高亮显示搜索关键字
        try {
            // Only the first match is highlighted, and it must match exactly, case included. For
            // example, the name "Pump A2" with the keyword "A" colours index 5 up to 6.
            if (!StringUtils.isEmpty(searchKeyword)) {
                if (!StringUtils.isEmpty(deviceName.getText().toString())) {
                    int start = deviceName.getText().toString().indexOf(searchKeyword);
                    if (start != -1) {
                        int end = start + searchKeyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(deviceName.getText().toString());
                        builder.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        deviceName.setText(builder);
                    }
                }

                if (!StringUtils.isEmpty(deviceDescription.getText().toString())) {
                    int start = deviceDescription.getText().toString().indexOf(searchKeyword);
                    if (start != -1) {
                        int end = start + searchKeyword.length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(deviceDescription.getText().toString());
                        builder.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        deviceDescription.setText(builder);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * The keyword is only stored here, and each row reads it the next time convert runs for it.
     */
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }
}
