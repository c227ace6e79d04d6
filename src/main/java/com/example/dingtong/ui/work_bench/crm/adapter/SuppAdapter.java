/*
 * Binds ErpSupp supplier records into the item_customer row layout, changing the label in front of
 * the address to a supplier address label. Each bind fills the avatar, name, address, owner and
 * main product. It derives a status badge from the days since the latest order date, forwards row
 * taps to the listener, and highlights the first match of the shared keyword in the supplier name.
 * The keyword is adapter state, so a new value takes effect only on rows bound after it changes.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpSupp;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import date.DateUtil;

import lombok.Setter;

public class SuppAdapter extends BaseQuickAdapter<ErpSupp, BaseViewHolder> {
    /**
     * Called with the tapped view, the holder's adapter position and the supplier; it is used
     * without a null check, so it must be supplied.
     */
    public ItemClickListener<ErpSupp> clickListener;

    /**
     * A single span in the main color, made once and attached to every matching name.
     */
    public final ForegroundColorSpan highlightSpan;

    /**
     * Search text to highlight; null or empty skips highlighting. Rows already on screen need
     * rebinding to reflect a change.
     */
    @Setter
    public String keyword;

    public final ImageLoader imageLoader;

    public Context context;


    /**
     * The context is stored for the default avatar drawable.
     */
    public SuppAdapter(ItemClickListener<ErpSupp> listener, int position, Context context) {
        super(R.layout.item_customer);
        this.clickListener = listener;
        highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        imageLoader = new ImageLoader();
        this.context = context;
    }

    /**
     * API 26 is required because of the java.time classes used for the order-age badge.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpSupp supp) {
        // 关键数据

        TextView d1 = helper.getView(R.id.tv_d1);
        TextView companyNamecontext = helper.getView(R.id.tv_company_name);
        TextView userName = helper.getView(R.id.tv_user_name);
        TextView mainProduct = helper.getView(R.id.tv_mainproduct);
        TextView statusTextView = helper.getView(R.id.tv_status);

        TextView address = helper.getView(R.id.tv_cus_address);
        TextView createTime = helper.getView(R.id.tv_create_time);

        LinearLayout llItem = helper.getView(R.id.ll_item);

        RoundedImageView userChatAvatar = helper.getView(R.id.iv_avatar);

        // The shared layout's label is overwritten on every bind, so this adapter can reuse the
        // customer row layout.
        d1.setText("供应商地址：");

        // Only a null avatar uses userpic; an image is set on every bind so recycled rows don't
        // show another supplier's avatar.
        if (supp.getUserAvatar() != null) {
            imageLoader.load(userChatAvatar, supp.getUserAvatar());
        } else {
            userChatAvatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }
        // 创建日期
        createTime.setText(supp.getCreatetime());

        companyNamecontext.setText(supp.getFullname());
        // 地址
        if (!StringUtils.isEmpty(supp.getAddress())) {
            address.setText(supp.getAddress());
        } else {
            address.setText("");
        }

        // 原创者
        if (!StringUtils.isEmpty(supp.getUsername())) {
            userName.setText(supp.getUsername());
        } else {
            userName.setText("");
        }
        mainProduct.setText(supp.getMainproduct());

        // 获取 TextView 的背景并转换为可变的 Drawable
        Drawable background = statusTextView.getBackground();
        // Mutating first keeps the tint local to this badge instead of changing the drawable state
        // shared by other rows.
        Drawable wrappedDrawable = DrawableCompat.wrap(background.mutate());

        // 设置状态并根据日期改变颜色
        if (supp.getMaxOrderDate() != null) {
// 将字符串日期转换为 LocalDate
            LocalDate orderDate = DateUtil.parseLocalDate(supp.getMaxOrderDate());
            LocalDate today = LocalDate.now();

// 计算日期差
            int daysBetween = (int) ChronoUnit.DAYS.between(orderDate, today);

            if (daysBetween == 0) {
                statusTextView.setText("今日下单");
                statusTextView.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                // 修改背景颜色
                DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.yes_ex_bg));
            } else if (daysBetween == 1) {
                statusTextView.setText("昨日下单");
                statusTextView.setTextColor(ColorUtils.getColor(R.color.ing_ex));
                // 修改背景颜色
                DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.ing_ex_bg));
            } else if (daysBetween < 4) {
                statusTextView.setText("3天内下单");
                statusTextView.setTextColor(ColorUtils.getColor(R.color.yellow));  // 浅黄色字体
                // 修改背景颜色
                DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.wupin_bg_bg));
            } else {
                statusTextView.setText(daysBetween + "天前下单");
                statusTextView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));   // 红色字体
                // 修改背景颜色
                DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.warning));
            }
        }else{
            // No order date yields the red "还未下单" badge on the warning background.
            statusTextView.setText("还未下单");
            statusTextView.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));   // 红色字体
            // 修改背景颜色
            DrawableCompat.setTint(wrappedDrawable,ColorUtils.getColor(R.color.warning));
        }

        // item
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, helper.getAdapterPosition(), supp);
            }
        });

        // 高亮关键词
        if (!StringUtils.isEmpty(keyword)) {
            try {
                // Only the first case-sensitive occurrence is marked. A missing keyword gives
                // start -1; setSpan then throws, and the exception is swallowed, leaving the name
                // unhighlighted.
                int start = supp.getFullname().indexOf(keyword);
                int end = start + keyword.length();
                // The text comes from the view, where the full name was just set, so the computed
                // offsets apply to the same string.
                SpannableStringBuilder style = new SpannableStringBuilder(companyNamecontext.getText().toString());
                style.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                companyNamecontext.setText(style);
            } catch (Exception e) {
            }
        }
    }

}
