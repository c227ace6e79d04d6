/*
 * Binds each supplier contact row of a list. It fills in the company and contact names, sales
 * owner, creation time, optional post and address, a contacted-count badge and a phone number, and
 * wires a dial button. The constructor fixes the highlight color and display mode and creates one
 * image loader, which every row reuses for its avatar. Callers set the keyword before rows are
 * bound. convert then colors the first match of it in the company, name, post and phone texts.
 */
package com.example.dingtong.ui.work_bench.crm.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSuppcontacts;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class SuppContactsAdapter extends BaseQuickAdapter<ErpSuppcontacts, BaseViewHolder> {

    public Context context;
    /**
     * Search text to highlight; null or empty turns highlighting off. It is read only in convert,
     * so a new value shows on rows bound after it is set.
     */
    public String keyword;
    /**
     * 0 shows the dial button on every row; any other value hides it.
     */
    public int displayMode;
    /**
     * Built once from R.color.main, and the same span instance is set on every highlighted field.
     */
    public final ForegroundColorSpan highlightSpan;
    public final ImageLoader avatarLoader ;


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * context must be non-null: it is read here for the highlight color and kept for starting the
     * dialer and showing toasts.
     */
    public SuppContactsAdapter(Context context,int displayMode) {
        super(R.layout.item_contacts);
        highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main)); // 使用颜色资源
        this.context = context;
        this.displayMode = displayMode;
        avatarLoader = new ImageLoader();
    }

    @Override
    public void convert(@NonNull BaseViewHolder vh, ErpSuppcontacts bean) {
        TextView tv_company_name = vh.getView(R.id.tv_company_name);
        TextView tv_name = vh.getView(R.id.tv_name);
        TextView tv_user_name = vh.getView(R.id.tv_user_name);
        TextView tv_post = vh.getView(R.id.tv_post);
        TextView tv_phone = vh.getView(R.id.tv_phone);
        TextView tv_address = vh.getView(R.id.tv_address);
        TextView tv_contacts_num = vh.getView(R.id.tv_contacts_num);
        FrameLayout fl_phone = vh.getView(R.id.fl_phone);
        RoundedImageView iv_avatar = vh.getView(R.id.iv_avatar);
        LinearLayout ll_address = vh.getView(R.id.ll_address);
        LinearLayout ll_post = vh.getView(R.id.ll_post);//联系人职位
        TextView tv_create_time = vh.getView(R.id.tv_create_time);
        // Runs on every bind because row views are recycled and would otherwise keep another
        // contact's avatar.
        avatarLoader.loadImage(iv_avatar,bean.getUserAvatar());
        tv_user_name.setText(bean.getCoSalseName());
        // Null names become "", so the highlight pass below sees empty text and skips the field.
        tv_company_name.setText(bean.getSuppName() != null ?bean.getSuppName():"");
        tv_name.setText(bean.getName() != null ? bean.getName():"");
        tv_create_time.setText(bean.getCreateTime());


        // The post row collapses when the position is null or empty, and shows it otherwise.
        if (StringUtils.isEmpty(bean.getPosition())){
            ll_post.setVisibility(View.GONE);
        }else{
            ll_post.setVisibility(View.VISIBLE);
            tv_post.setText(bean.getPosition());
        }
        // Badge text is "已联系" followed by the record count formatted with the suffix "次".
        tv_contacts_num.setText("已联系"+ NumberFormatUtil.formatCountWithSuffix(bean.getRecordCount(),"次"));
        Drawable background = tv_contacts_num.getBackground();
        // The badge background is wrapped and tinted with ing_ex_bg on each bind.
        DrawableCompat.setTint(DrawableCompat.wrap(background), ColorUtils.getColor(R.color.ing_ex_bg));

        // The telephone is preferred over the phone. When both are empty the text is set to "", so
        // a recycled row does not keep the previous contact's number.
        if (!StringUtils.isEmpty(bean.getTelephone())){
            tv_phone.setText(bean.getTelephone());
        }else if (!StringUtils.isEmpty(bean.getPhone())){
            tv_phone.setText(bean.getPhone());
        }else{
            tv_phone.setText("");
        }

        if (!StringUtils.isEmpty(bean.getAddress())) {
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(bean.getAddress());
        }else {
            ll_address.setVisibility(View.GONE);
        }
        if (displayMode ==0){
            fl_phone.setVisibility(View.VISIBLE);
        }else{
            fl_phone.setVisibility(View.GONE);
        }


        // A new listener is set on each bind so it captures this row's bean. It picks the number
        // in the same order as the display, shows a toast and stops when both are empty, and
        // ACTION_DIAL only fills in the dialer without placing the call.
        fl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击可拨打电话
                String phone = null;
                if (!StringUtils.isEmpty(bean.getTelephone())){
                    phone = bean.getTelephone();
                }else if (!StringUtils.isEmpty(bean.getPhone())){
                    phone = bean.getPhone();
                }else{
                    ToastUtils.showToast(context, "电话为空");
                    return;
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        });


        //设置高亮字段
        try {
            // 检查关键字是否为空
            if (!StringUtils.isEmpty(keyword)) {
                // 获取TextView中的文本内容
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    // Matching uses indexOf, so it is case-sensitive and colors only the first
                    // occurrence. Any exception in this pass is caught and ignored, leaving the
                    // plain text.
                    String text = tv_company_name.getText().toString();
                    // 寻找关键字在文本中的位置
                    int startIndex = text.indexOf(keyword);
                    if (startIndex != -1) {
                        // endIndex is exclusive. For text "北京供应商" and keyword "供应", startIndex is
                        // 2 and endIndex is 4, coloring exactly the two keyword characters.
                        int endIndex = startIndex + keyword.length();
                        // 创建一个SpannableStringBuilder来设置文本样式
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        // 设置关键字为高亮色
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 将Spannable应用到TextView上
                        tv_company_name.setText(spannable);
                    }
                }

                // Same search and coloring steps, applied to the contact name.
                if (!StringUtils.isEmpty(tv_name.getText().toString())) {
                    String text = tv_name.getText().toString();
                    // 寻找关键字在文本中的位置
                    int startIndex = text.indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        // 创建一个SpannableStringBuilder来设置文本样式
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_name.getText().toString());
                        // 设置关键字为高亮色
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 将Spannable应用到TextView上
                        tv_name.setText(spannable);
                    }
                }

                // Same steps for the post text.
                if (!StringUtils.isEmpty(tv_post.getText().toString())) {
                    String text = tv_post.getText().toString();
                    // 寻找关键字在文本中的位置
                    int startIndex = text.indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        // 创建一个SpannableStringBuilder来设置文本样式
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_post.getText().toString());
                        // 设置关键字为高亮色
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 将Spannable应用到TextView上
                        tv_post.setText(spannable);
                    }
                }

                // Same steps for the displayed number. For example, the keyword "138" in
                // "13800001111" colors indexes 0 to 3.
                if (!StringUtils.isEmpty(tv_phone.getText().toString())) {
                    String text = tv_phone.getText().toString();
                    // 寻找关键字在文本中的位置
                    int startIndex = text.indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        // 创建一个SpannableStringBuilder来设置文本样式
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_phone.getText().toString());
                        // 设置关键字为高亮色
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 将Spannable应用到TextView上
                        tv_phone.setText(spannable);
                    }
                }
            }
        } catch (Exception e) {
            // 高亮失败时忽略
        }

    }
}
