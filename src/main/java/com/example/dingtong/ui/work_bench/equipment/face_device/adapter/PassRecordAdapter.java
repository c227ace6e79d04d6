/*
 * Fills one list row per pass record with how the door was opened, the formatted pass time, the
 * person, the result and a snapshot image. Rows that have an image send taps on it, with the row
 * position and record, to the listener given by the owning screen. Rows without an image get a
 * default drawable and lose their tap listener. The context is used only to load that default
 * drawable.
 */
package com.example.dingtong.ui.work_bench.equipment.face_device.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusFaceDevicePassRecord;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class PassRecordAdapter extends BaseQuickAdapter<BusFaceDevicePassRecord, BaseViewHolder> {

    public Context context;

    public final ImageLoader imageLoader;

    /**
     * Called with the tapped image view itself, so the receiver can switch on its id.
     */
    public ItemClickListener<BusFaceDevicePassRecord> itemClickListener;
    
    public PassRecordAdapter(Context context, ItemClickListener<BusFaceDevicePassRecord> itemClickListener) {
        super(R.layout.item_pass_record);
        imageLoader = new ImageLoader();
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BusFaceDevicePassRecord item) {
        TextView tv_open_type = helper.getView(R.id.tv_open_type);
        TextView tv_open_time = helper.getView(R.id.tv_open_time);
        TextView tv_open_user = helper.getView(R.id.tv_open_user);
        TextView tv_open_result = helper.getView(R.id.tv_open_result);
        RoundedImageView imageView = helper.getView(com.kc.openset.R.id.iv_image);
        // Pass types 0, 1 and 2 each get a label; any other value leaves the view's current text
        // in place.
        switch (item.getPassType()) {
            case 0 :
                tv_open_type.setText("识别开门");
                break;
            case 1 :
                tv_open_type.setText("远程开门");
                break;
            case 2 :
                tv_open_type.setText("二维码识别");
                break;
        }
        tv_open_time.setText(DateUtil.formatTime(item.getPassTime(),true));
        // An empty or missing user name shows a placeholder in the muted color instead of the name
        // in black.
        if (!StringUtils.isEmpty(item.getUserName())) {
            tv_open_user.setText(item.getUserName());
            tv_open_user.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        } else {
            tv_open_user.setText("未识别");
            tv_open_user.setTextColor(ColorUtils.getColor(R.color.text_color));
        }
        // Result 0 is success in the main color; every other value is shown as failure in red.
        if (item.getResult() == 0) {
            tv_open_result.setText("成功");
            tv_open_result.setTextColor(ColorUtils.getColor(R.color.main));
        } else {
            tv_open_result.setText("失败");
            tv_open_result.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        }
        if (!StringUtils.isEmpty(item.getImg())) {
            imageLoader.loadImage(imageView, item.getImg());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // matches the row's current place in the list.
                    itemClickListener.onItemClick(view,helper.getAdapterPosition(),item);
                }
            });
        } else {
            imageView.setImageDrawable(context.getDrawable(R.mipmap.image_null));
            // Clearing the listener stops a recycled row from still sending taps for the record it
            // showed before.
            imageView.setOnClickListener(null);
        }
    }
}
