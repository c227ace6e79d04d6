/*
 * Binds supplier reconciliation statements into item_erp rows. convert sets the header text views
 * and rebuilds ll_content with two InfoRowView rows, the total amount and the paid amount. It
 * loads the avatar or a default drawable, and turns the exstate code, from -1 to 3, into a label,
 * text colour and tinted badge. It then colours the first keyword match in the company name and
 * the statement number. The keyword is stored by setKeyword and read on each bind.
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
import com.example.dingtong.work.erp_entity.ErpSuprecon;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SuppReconAdapter extends BaseQuickAdapter<ErpSuprecon, BaseViewHolder> {

    /**
     * Used to build the InfoRowView children and to load the default avatar. The constructor sets
     * it.
     */
    public Context context;
    /**
     * Search term shared by all rows. When it is empty, no highlighting is done.
     */
    public String keyword;
    /**
     * A single span coloured with R.color.main, reused for every highlight.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * One loader shared by all rows for avatar images.
     */
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * Every view holder inflates item_erp, the same layout the payment list uses.
     */
    public SuppReconAdapter(Context con) {
        super(R.layout.item_erp);
        this.context = con;
    }
    /**
     * Marks convert as needing API level 26 (Android O) for lint checks.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSuprecon erpSuprecon) {
        LinearLayout ll_content = baseViewHolder.getView(R.id.ll_content);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        TextView tv_company_name = baseViewHolder.getView(R.id.tv_company_name);
        TextView tv_co_number = baseViewHolder.getView(R.id.tv_co_number);
        TextView tvOrderTime = baseViewHolder.getView(R.id.tv_create_time);
        TextView tv_user_name = baseViewHolder.getView(R.id.tv_user_name);
        RoundedImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);

        // Clearing the rows added for the previous item keeps a recycled row at exactly two
        // InfoRowViews.
        ll_content.removeAllViews();
        InfoRowView irv_drderId = new InfoRowView(context);
        irv_drderId.setContentColor(ColorUtils.getColor(R.color.main));
        // getMoney() and getPayment() must be non-null here. toString is called on them directly,
        // outside the try block that guards the highlighting.
        irv_drderId.setInfo("合计金额：",erpSuprecon.getMoney().toString());
        InfoRowView irv_oinv_number = new InfoRowView(context);
        irv_oinv_number.setInfo("已付金额：",erpSuprecon.getPayment().toString());
        // The total is shown in the main colour and the paid amount in red.
        irv_oinv_number.setContentColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        ll_content.addView(irv_drderId);
        ll_content.addView(irv_oinv_number);

        tv_company_name.setText(erpSuprecon.getFullname());
        tv_co_number.setText(erpSuprecon.getNumber());
        tvOrderTime.setText(erpSuprecon.getRecontime());
        tv_user_name.setText(erpSuprecon.getUserName());

        // Only a null path falls back to the bundled userpic drawable.
        if (erpSuprecon.getImgpath() != null) {
            imageLoader.load(iv_avatar, erpSuprecon.getImgpath());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // The codes map as follows: -1 revoked, 0 not submitted, 1 under review, 2 approved, 3
        // failed. Codes -1, 0 and 3 share the red/warning colours. Any other code leaves the
        // status of the recycled view unchanged.
        Drawable tv_status = DrawableCompat.wrap(tvStatus.getBackground());
        if(erpSuprecon.getExstate()==-1){
            tvStatus.setText("已撤销");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.warning));
        }else if(erpSuprecon.getExstate()==0){
            tvStatus.setText("未提交");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.warning));
        }else if(erpSuprecon.getExstate()==1){
            tvStatus.setText("审核中");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.wupin_bg_bg));
        }else if(erpSuprecon.getExstate()==2){
            tvStatus.setText("已审核");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.ing_ex_bg));
        }else if(erpSuprecon.getExstate()==3){
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tv_status,ColorUtils.getColor(R.color.warning));
        }

        // Only the first, case-sensitive match in each field is coloured. Any exception is
        // swallowed and the plain text stays.
        if (!StringUtils.isEmpty(keyword)) {
            try {
                //使用SpannableString处理关键词高亮
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    // The match is searched in getFullname(), which is the same string just set
                    // into the view, so its indices line up with the builder made from the view
                    // text. If getFullname() is null, the view text is empty and the check above
                    // skips this lookup.
                    int start = erpSuprecon.getFullname().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_co_number.getText().toString())) {
                    // Example: keyword "07" in number "R0701" gives start 1 and end 3.
                    int start = tv_co_number.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_co_number.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_co_number.setText(spannable);
                    }
                }
            } catch (Exception e) {

            }

        }
    }
    /**
     * Only stores the term. Visible rows show it once they are bound again.
     */
    public void setKeyword(String mKeyword) {
        this.keyword = mKeyword;
    }
}
