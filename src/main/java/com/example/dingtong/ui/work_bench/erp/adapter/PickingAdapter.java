/*
 * Binds each ErpPicking requisition into an item_erp_pureq row. Each row shows fixed labels, the
 * two numbers, type, department, requester, request time and avatar, then a status badge coloured
 * from getExstate. The order number and number views then get a keyword highlight. The keyword
 * lives in the adapter and is set through setKeyword, so every row bound afterwards uses it. The
 * Context passed in is used only to load the fallback avatar drawable. BaseQuickAdapter calls
 * convert for each visible row, possibly with a recycled view holder, so every view is set again
 * on each bind.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpPicking;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class PickingAdapter extends BaseQuickAdapter<ErpPicking, BaseViewHolder> {

    /**
     * One span object, coloured from R.color.main, reused for every highlight this adapter
     * applies.
     */
    public final ForegroundColorSpan highlightSpan;
    public String keyword;
    public final ImageLoader imageLoader;
    public Context context;

    public PickingAdapter(Context context) {
        super(R.layout.item_erp_pureq);
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        this.imageLoader= new ImageLoader();
        this.context = context;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPicking item) {
        LinearLayout llStatus = helper.getView(R.id.ll_status);
        TextView tv_type_tips = helper.getView(R.id.tv_type_tips);
        // The layout is shared, so this adapter writes its own label text for the type and
        // department lines in code.
        tv_type_tips.setText("领料类型：");
        TextView tv_co_number = helper.getView(R.id.tv_co_number);
        TextView tv_status = helper.getView(R.id.tv_status);
        TextView tv_order_number = helper.getView(R.id.tv_order_number);
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_d2 = helper.getView(R.id.tv_d2);
        tv_d2.setText("隶属部门：");
        TextView tv_pu_name = helper.getView(R.id.tv_pu_state);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_create_time = helper.getView(R.id.tv_create_time);
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);


        // The department text gets the plain text colour on every bind, so a recycled holder shows
        // it the same way for each row.
        tv_pu_name.setTextColor(ColorUtils.getColor(R.color.text_color));

        tv_co_number.setText(item.getNumber());
        tv_order_number.setText(item.getOrdernumber());


        tv_type.setText(item.getTypeTitle());
        tv_pu_name.setText(item.getDeptName());

        tv_create_time.setText(item.getReqtime());
        tv_user_name.setText(item.getRequName());


        // Rows with no image path, as StringUtils.isEmpty judges it, show the bundled user picture
        // instead of going through the loader.
        if(!StringUtils.isEmpty(item.getImgpath())){
            imageLoader.load(iv_avatar,item.getImgpath());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }




        // mutate gives this view's background its own drawable state, so tinting it does not
        // recolour the same background drawn in other rows. The wrap lets DrawableCompat tint it
        // on older platforms as well.
        Drawable drawable = tv_status.getBackground().mutate();
        Drawable wrap = DrawableCompat.wrap(drawable);

        // Each known state sets text, text colour and badge tint together: -1 revoked, 0 not
        // submitted, 1 in review, 2 approved, 3 rejected. States -1, 0 and 3 share the
        // red-on-warning look. Any other value matches no branch, and the badge keeps what the
        // layout or an earlier bound row gave it.
        if(item.getExstate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        }
        else if(item.getExstate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        }
        else if(item.getExstate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.wupin_bg_bg));
        }
        else if(item.getExstate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.ing_ex_bg));
        }
        else if(item.getExstate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.warning));
        }

        // highlight the search keyword
        try {
            // Only the first match in each view is coloured, since indexOf returns the first
            // index. For example, keyword "12" in "PO-0123" gives i = 4 and j = 6. Any exception
            // inside is caught and ignored, which leaves the plain text already set.
            if (!StringUtils.isEmpty(keyword)) {
                if(!StringUtils.isEmpty(tv_order_number.getText().toString())){
                    // The index is taken from the item's order number, the same string just shown
                    // in tv_order_number, so the span offsets line up with the view text.
                    int i = item.getOrdernumber().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tv_order_number.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_order_number.setText(sb);
                    }
                }
                if(!StringUtils.isEmpty(tv_co_number.getText().toString())){
                    int i = tv_co_number.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tv_co_number.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_co_number.setText(sb);
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Only stores the keyword. Rows already on screen keep their old highlighting until they are
     * bound again, for instance after the caller notifies the adapter.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
