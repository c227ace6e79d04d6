/*
 * Binds each BusContacts record into one item_contacts row: avatar, sales owner, creation time,
 * company, name, an optional position and address, a tinted contact-count badge and a phone
 * number. The phone number comes from the telephone field first and falls back to the phone field,
 * both for display and for the dial button, which phoneMode shows or hides. After setKeyword has
 * stored a keyword, convert colours the first match of it in the company, name, position and phone
 * texts with the theme colour.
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
import com.example.dingtong.work.erp_entity.BusContacts;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.NumberFormatUtil;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ContactsAdapter extends BaseQuickAdapter<BusContacts, BaseViewHolder> {


    public Context context;
    public int phoneMode;  //0显示拨号按钮  否则隐藏
    public final ImageLoader imageLoader;
    public String keyword; //搜索高亮
    /**
     * One span object is created once and reused for every highlighted range this adapter sets.
     */
    public final ForegroundColorSpan highlightSpan;

    public ContactsAdapter(Context context, int phoneMode) {
        super(R.layout.item_contacts);
        highlightSpan = new ForegroundColorSpan(context.getColor(R.color.main)); // 主题色高亮
        this.context = context;
        this.phoneMode = phoneMode;
        imageLoader = new ImageLoader();
    }

    /**
     * Only stores the keyword, which convert reads at bind time, so rows already on screen keep
     * their old highlight until they are bound again, for example after notifyDataSetChanged or
     * setNewData.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Each visibility is set in both branches on every bind, so a recycled row never keeps the
     * hidden or shown state of its previous record.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, BusContacts contacts) {

        TextView tv_company_name = helper.getView(R.id.tv_company_name);
        TextView tv_name = helper.getView(com.kc.openset.R.id.tv_name);
        TextView tv_post = helper.getView(R.id.tv_post);
        TextView tv_phone = helper.getView(R.id.tv_phone);
        TextView tv_address = helper.getView(R.id.tv_address);
        TextView tv_contacts_num = helper.getView(R.id.tv_contacts_num);
        FrameLayout fl_phone = helper.getView(R.id.fl_phone);
        LinearLayout ll_address = helper.getView(R.id.ll_address);
        RoundedImageView iv_avatar = helper.getView(R.id.iv_avatar);
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        TextView tv_create_time = helper.getView(R.id.tv_create_time);
        LinearLayout ll_post = helper.getView(R.id.ll_post);

        //人头
        imageLoader.load(iv_avatar, contacts.getUserAvatar());
        tv_create_time.setText(contacts.getCreateTime());
        tv_user_name.setText(contacts.getCoSalseName());

        // A null company or name becomes an empty string, so the highlight checks below see empty
        // text and skip that view.
        tv_company_name.setText(contacts.getCusName() != null ? contacts.getCusName() : "");
        tv_name.setText(contacts.getName() != null ? contacts.getName() : "");
        if (StringUtils.isEmpty(contacts.getPosition())) {
            //岗位无
            ll_post.setVisibility(View.GONE);
        } else {
            ll_post.setVisibility(View.VISIBLE);
            tv_post.setText(contacts.getPosition());
        }
        //联系次数
        tv_contacts_num.setText("已联系" + NumberFormatUtil.formatCountWithSuffix(contacts.getRecordCount().intValue(), "次"));
        // The tint goes on the wrapped background drawable, so the badge colour comes from
        // ing_ex_bg rather than from the layout.
        Drawable wrappedDrawable = DrawableCompat.wrap(tv_contacts_num.getBackground());
        DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(R.color.ing_ex_bg));

        // Display order is telephone, then phone, then the placeholder 未设置, and the click handler
        // below follows the same order.
        if (!StringUtils.isEmpty(contacts.getTelephone())) {
            tv_phone.setText(contacts.getTelephone());
        } else if (!StringUtils.isEmpty(contacts.getPhone())) {
            tv_phone.setText(contacts.getPhone());
        } else {
            tv_phone.setText("未设置");
        }

        if (!StringUtils.isEmpty(contacts.getAddress())) {
            ll_address.setVisibility(View.VISIBLE);
            tv_address.setText(contacts.getAddress());
        } else {
            ll_address.setVisibility(View.GONE);
        }


        // phoneMode 0 shows the dial button and any other value hides it, while the click listener
        // is still attached in both cases.
        if (phoneMode == 0) {
            fl_phone.setVisibility(View.VISIBLE);
        } else {
            fl_phone.setVisibility(View.GONE);
        }
        // The number is read from the record again at click time rather than from tv_phone, whose
        // text may be the placeholder or a highlighted span. When both fields are empty, a toast
        // appears and no dial screen opens.
        fl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber;
                if (!StringUtils.isEmpty(contacts.getTelephone())) {
                    phoneNumber = contacts.getTelephone();
                } else if (StringUtils.isEmpty(contacts.getPhone())) {
                    ToastUtils.show(context, "电话为空");
                    return;
                } else {
                    phoneNumber = contacts.getPhone();
                }

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            }
        });

        // Each block colours only the first occurrence found by indexOf, and the match is
        // case-sensitive. For keyword 138 and phone text 13800138000, start is 0 and end is 3, so
        // only the leading 138 is coloured. An exception here is swallowed, and the row keeps
        // whatever texts were set up to that point.
        try {
            if (!StringUtils.isEmpty(keyword)) {
                // 公司名
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    int start = tv_company_name.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(spannable);
                    }
                }
                // 联系人
                if (!StringUtils.isEmpty(tv_name.getText().toString())) {
                    int start = tv_name.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_name.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_name.setText(spannable);
                    }
                }
                // 岗位
                if (!StringUtils.isEmpty(tv_post.getText().toString())) {
                    int start = tv_post.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_post.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_post.setText(spannable);
                    }
                }
                //电话
                if (!StringUtils.isEmpty(tv_phone.getText().toString())) {
                    int start = tv_phone.getText().toString().indexOf(keyword);
                    if (start != -1) {
                        int end = start + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_phone.getText().toString());
                        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_phone.setText(spannable);
                    }
                }
            }
        } catch (Exception e) {
            //高亮失败时忽略
        }

    }
}
