/*
 * Binds supplier contact records into item_cus_record rows. convert sets the contact and supplier
 * names and shows a contact-method label for type codes 0 to 5, hiding the type row when the type
 * is null. It shows the last-time row only when that value is non-empty. It then fills the
 * content, avatar, reminder badge, record time and user name. Last, it colours the first keyword
 * match in the contact name and the supplier name. The keyword is stored by setKeyword and read on
 * every bind.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSupprecord;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SuppRecordAdapter   extends BaseQuickAdapter<ErpSupprecord, BaseViewHolder> {

    /**
     * One loader shared by all rows for avatar images.
     */
    public final ImageLoader imageLoader = new ImageLoader();
    /**
     * Search term shared by all rows. When it is empty, convert skips highlighting.
     */
    public String keyword;
    /**
     * A single span coloured with R.color.main, reused for each highlight.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * No Context is kept, because this adapter builds no child views and sets no default avatar
     * drawable.
     */
    public SuppRecordAdapter() {
        super(R.layout.item_cus_record);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, ErpSupprecord erpSupprecord) {
        TextView tv_name = baseViewHolder.getView(com.kc.openset.R.id.tv_name);
        TextView tv_company_name = baseViewHolder.getView(R.id.tv_company_name);
        TextView tv_type = baseViewHolder.getView(R.id.tv_type);
        LinearLayout ll_type = baseViewHolder.getView(R.id.ll_type);
        LinearLayout ll_last_time = baseViewHolder.getView(R.id.ll_last_time);
        TextView tv_last_time = baseViewHolder.getView(R.id.tv_last_time);
        TextView tv_record_content = baseViewHolder.getView(R.id.tv_record_content);
        RoundedImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);
        TextView tv_remind = baseViewHolder.getView(R.id.tv_remind);
        TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        TextView tv_user_name = baseViewHolder.getView(R.id.tv_user_name);

        // The name caption of the shared record layout is set to the supplier caption on every
        // bind.
        TextView tv_name_tips = baseViewHolder.getView(R.id.tv_name_tips);
        tv_name_tips.setText("供应商：");

        tv_name.setText(erpSupprecord.getContactsName());
        tv_company_name.setText(erpSupprecord.getFullname());
        // The type is checked for null before it is unboxed into an int, because unboxing null
        // would throw a NullPointerException.
        if (erpSupprecord.getType() != null) {
            ll_type.setVisibility(View.VISIBLE);
            int type = erpSupprecord.getType();
            // The codes map as follows: 0 meeting, 1 phone, 2 email, 3 in-app chat, 4 WeChat, 5
            // other. Any other code keeps the row visible but leaves the label from the item the
            // recycled view showed before.
            switch (type) {
                case 0:
                    tv_type.setText("客户面谈");
                    break;
                case 1:
                    tv_type.setText("电话交流");
                    break;
                case 2:
                    tv_type.setText("邮件往来");
                    break;
                case 3:
                    tv_type.setText("叮通交流");
                    break;
                case 4:
                    tv_type.setText("微信交流");
                    break;
                case 5:
                    tv_type.setText("其他方式");
                    break;
            }
        } else {
            ll_type.setVisibility(View.GONE);
        }

        // An empty last time hides its whole row. Otherwise the row is shown again, since a
        // recycled view may have been hidden.
        if (StringUtils.isEmpty(erpSupprecord.getLasttime())) {
            ll_last_time.setVisibility(View.GONE);
        } else {
            ll_last_time.setVisibility(View.VISIBLE);
            tv_last_time.setText(erpSupprecord.getLasttime());
        }

        tv_record_content.setText(erpSupprecord.getContent());
        // No default drawable is set here. What is shown for a missing avatar is left to
        // ImageLoader.
        imageLoader.load(iv_avatar, erpSupprecord.getUserAvatar());
        // The badge background is tinted through its DrawableCompat wrapper.
        Drawable tv_remind_wrap = DrawableCompat.wrap(tv_remind.getBackground());
        // Only the value 1 means "no reminder" and uses the red/warning colours. Every other value
        // shows "remind" with the ing_ex colours.
        if (erpSupprecord.getRemind() == 1) {
            tv_remind.setText("不提醒");
            tv_remind.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(tv_remind_wrap, ColorUtils.getColor(R.color.warning));
        } else {
            tv_remind.setText("提醒");
            tv_remind.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(tv_remind_wrap, ColorUtils.getColor(R.color.ing_ex_bg));
        }
        tv_time.setText(erpSupprecord.getRecordtime());
        tv_user_name.setText(erpSupprecord.getUsername());

        //使用SpannableString处理关键词高亮
        if (!StringUtils.isEmpty(keyword)) {
            // Any exception while highlighting is caught and ignored, so the plain text set above
            // stays.
            try {
                if (!StringUtils.isEmpty(tv_name.getText().toString())) {
                    int start = tv_name.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_name.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_name.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    int start = tv_company_name.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(spannable);
                    }
                }
            } catch (Exception e) {

            }
        }

    }
    /**
     * Only stores the term. Visible rows pick it up when they are bound again.
     */
    public void setKeyword(String mKeyword) {
        this.keyword = mKeyword;
    }
}
