/*
 * Fills one list row per face device with its name, number, place, type label, online state and
 * image, then highlights the keyword inside the number, name and place texts. The keyword is read
 * on every bind, so a new value from setKeyword only reaches rows that are bound after it is set.
 * One span object and one image loader are created per adapter and reused for every row.
 */
package com.example.dingtong.ui.work_bench.equipment.face_device.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.BusFaceDevice;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class FaceDeviceAdapter extends BaseQuickAdapter<BusFaceDevice, BaseViewHolder> {

    /**
     * Search text to highlight; when it is null or empty, rows are bound without any highlight.
     */
    public String keyword;

    /**
     * Span in the main theme color, built once and applied to every match in every row.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));

    public final ImageLoader imageLoader;

    /**
     * Rows use the item_face_device layout; the image loader lives as long as the adapter.
     */
    public FaceDeviceAdapter() {
        super(R.layout.item_face_device);
        imageLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BusFaceDevice item) {
        TextView tv_face_device_name = helper.getView(R.id.tv_face_device_name);
        TextView tv_face_device_num = helper.getView(R.id.tv_face_device_num);
        TextView tv_place = helper.getView(R.id.tv_place);
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_run_state = helper.getView(R.id.tv_run_state);
        RoundedImageView imageView = helper.getView(R.id.right_im_msg);
        tv_face_device_name.setText(item.getName());
        tv_face_device_num.setText(item.getNumber());
        // A missing or empty place shows placeholder text in the muted color. Both branches set
        // the color because a recycled row would otherwise keep the color of the row it showed
        // before.
        if (StringUtils.isEmpty(item.getPalce())) {
            tv_place.setTextColor(ColorUtils.getColor(R.color.text_color));
            tv_place.setText("未设置");
        } else {
            tv_place.setText(item.getPalce());
            tv_place.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        }
        // An unset type shows no label. Type 0 shows as attendance machine; any other value shows
        // as access-control machine.
        tv_type.setText(item.getType() == null ? "" : item.getType() == 0 ? "考勤机" : "门禁机");
        // Online 0 means offline in the muted color; every other value counts as online and uses
        // the main color.
        if (item.getOnline() == 0) {
            tv_run_state.setTextColor(ColorUtils.getColor(R.color.text_color));
            tv_run_state.setText("设备离线");
        } else {
            tv_run_state.setTextColor(ColorUtils.getColor(R.color.main));
            tv_run_state.setText("设备在线");
        }
        imageLoader.loadImage(imageView, item.getImg());
        // Matching reads the text back from the views, so the place placeholder can be matched
        // too. It is case-sensitive and marks only the first hit: keyword "12" on number "A123"
        // gives first 1 and last 3, coloring "12".
        try {
            if (!StringUtils.isEmpty(keyword)) {
                if (!StringUtils.isEmpty(tv_face_device_num.getText().toString())) {
                    int first = tv_face_device_num.getText().toString().indexOf(keyword);
                    if (first != -1) {
                        int last = first + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_face_device_num.getText().toString());
                        spannable.setSpan(highlightSpan, first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_face_device_num.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_face_device_name.getText().toString())) {
                    int first = tv_face_device_name.getText().toString().indexOf(keyword);
                    if (first != -1) {
                        int last = first + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_face_device_name.getText().toString());
                        spannable.setSpan(highlightSpan, first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_face_device_name.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_place.getText().toString())) {
                    int first = tv_place.getText().toString().indexOf(keyword);
                    if (first != -1) {
                        int last = first + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_place.getText().toString());
                        spannable.setSpan(highlightSpan, first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_place.setText(spannable);
                    }
                }
            }
        } catch (Exception e) {
            // highlighting is best-effort; failures are ignored
        }
    }

    /**
     * Only stores the value; rows already on screen keep their old highlight until they are bound
     * again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
