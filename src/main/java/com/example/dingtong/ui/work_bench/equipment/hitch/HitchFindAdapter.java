/*
 * Fills each row of the fault-record list from a BusHitchFind: device name, number and image,
 * fault time, description, title, and the responsible user with an avatar. While a keyword is set,
 * the first occurrence of it in the device name, description and device number is shown in the
 * app's main colour. The activity sets the keyword before every request, and it is used when rows
 * are next bound.
 */
package com.example.dingtong.ui.work_bench.equipment.hitch;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusHitchFind;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class HitchFindAdapter extends BaseQuickAdapter<BusHitchFind, BaseViewHolder> {
    /**
     * Kept only to look up the placeholder avatar drawable.
     */
    private Context context;

    public HitchFindAdapter(Context context) {
        super(R.layout.item_hitc);
        // A single colour span object is created once and reused for every highlight the adapter
        // makes.
        highlightSpan = new ForegroundColorSpan(context.getResources()
                .getColor(R.color.main));
        imageLoader = new ImageLoader();
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BusHitchFind item) {
        TextView deviceName = helper.getView(R.id.tv_device_name);
        TextView deviceNum = helper.getView(R.id.tv_device_num);
        TextView hitchTime = helper.getView(R.id.tv_hitch_time);
        RoundedImageView image = helper.getView(R.id.right_im_msg);
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView titleDesc = helper.getView(R.id.tv_hitch_desc);
        TextView userName = helper.getView(R.id.tv_user_name);
        TextView type = helper.getView(R.id.tv_type);

        // Each bind first writes plain text, so highlighting left by an earlier item in a reused
        // view is cleared.
        deviceName.setText(item.getDeviceName());
        deviceNum.setText(item.getDeviceNum());
        hitchTime.setText(item.getHitchTime());
        titleDesc.setText(item.getDescription());
        imageLoader.load(image, item.getDeviceImg());
        type.setText(item.getTitle());
        // A record with no user name shows placeholder text and the default avatar; the avatar
        // load below is still called for every row.
        if(item.getUserName()==null){
            userName.setText("未设置负责人");
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }else {
            userName.setText(item.getUserName());
        }
        imageLoader.load(iv_avatar,item.getImgpath());

        // Any exception while highlighting is swallowed, and the row keeps the plain text set
        // above.
        try {
            // 高亮关键字
            if (!StringUtils.isEmpty(keyword)) {
                // 创建 SpannableStringBuilder 对象，并设置 ForegroundColorSpan（文字颜色）
                if (!StringUtils.isEmpty(deviceName.getText()
                        .toString())) {
                    // The match is case-sensitive, and only the first occurrence counts: keyword
                    // "ab" in "xabab" gives start 1 and end 3, so only the first "ab" is coloured.
                    int startIndex = deviceName.getText()
                            .toString()
                            .indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        // The builder is made from the plain string, so the span covers only
                        // [startIndex, endIndex) of the current text.
                        SpannableStringBuilder textViewTextBuilder = new SpannableStringBuilder(deviceName.getText()
                                .toString());
                        textViewTextBuilder.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        deviceName.setText(textViewTextBuilder);
                    }
                }
                if (!StringUtils.isEmpty(titleDesc.getText()
                        .toString())) {
                    int startIndex1 = titleDesc.getText()
                            .toString()
                            .indexOf(keyword);
                    if (startIndex1 != -1) {
                        int endIndex1 = startIndex1 + keyword.length();
                        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(titleDesc.getText()
                                .toString());
                        titleBuilder.setSpan(highlightSpan, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleDesc.setText(titleBuilder);
                    }
                }
                if (!StringUtils.isEmpty(deviceNum.getText()
                        .toString())) {
                    int startIndex1 = deviceNum.getText()
                            .toString()
                            .indexOf(keyword);
                    if (startIndex1 != -1) {
                        int endIndex1 = startIndex1 + keyword.length();
                        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(deviceNum.getText()
                                .toString());
                        titleBuilder.setSpan(highlightSpan, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        deviceNum.setText(titleBuilder);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * A null or empty keyword turns highlighting off.
     */
    private String keyword;
    private final ForegroundColorSpan highlightSpan;
    private final ImageLoader imageLoader;

    /**
     * This only stores the keyword and does not refresh any views; it takes effect when rows are
     * next bound, such as after setNewData.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
