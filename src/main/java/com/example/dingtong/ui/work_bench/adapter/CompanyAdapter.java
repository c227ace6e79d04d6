/*
 * Binds each Company row of a list to the item_company layout: a loaded or gray default logo, a
 * display name, a certification tag and a selection mark. The tag's state comes from the company's
 * expire time, and the mark comes from the current company id and a personal flag, both cached per
 * user. Every view touched in convert is set on each branch, so a recycled row never keeps the
 * previous company's state.
 */
package com.example.dingtong.ui.work_bench.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.Company;

import app.util.AppInitializer;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.time.LocalDateTime;

import date.DateUtil;

public class CompanyAdapter extends BaseQuickAdapter<Company, BaseViewHolder> {

    public  final image.ImageLoader imageLoader; //图片加载

    public Context context;

    public final AppInitializer cacheManager; //缓存管理

    public Integer userId; // 用户id

    /**
     * userId is only used to build the per-user cache keys checked in convert.
     */
    public CompanyAdapter(Context context,Integer userId) {
        super(R.layout.item_company);
        this.context = context;
        this.imageLoader = new image.ImageLoader();
        this.userId = userId;
        this.cacheManager = AppInitializer.getInstance(context);
    }

    /**
     * Needed because the expiry check uses java.time.LocalDateTime, available from API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, Company item) {
        ImageView iv_logo = holder.getView(R.id.iv_logo);
        TextView tv_company_name = holder.getView(R.id.tv_company_name);
        LinearLayout ll_authe = holder.getView(R.id.ll_authe);
        ImageView iv_authe = holder.getView(R.id.iv_authe);
        TextView tv_authe = holder.getView(R.id.tv_authe);
        TextView tv_tips = holder.getView(R.id.tv_tips);
        ImageView iv_select = holder.getView(R.id.iv_select);

        if(StringUtils.isNotEmpty(item.getLogo())){
            //显示图片
            imageLoader.load(iv_logo, item.getLogo());
            // A transparent filter leaves the loaded logo untinted and clears the gray tint a
            // recycled row may carry from the default branch.
            iv_logo.setColorFilter(ColorUtils.getColor(R.color.transparent_all));
        }else {
            //加载默认logo
            iv_logo.setImageDrawable(context.getDrawable(R.mipmap.company));
            iv_logo.setColorFilter(ColorUtils.getColor(R.color.gray_d8));
        }

        //名称
        tv_company_name.setText(StringUtils.isNotEmpty(item.getSystemNickname()) ? item.getSystemNickname():item.getName());

        // 无id时显示提示
        if(item.getId()==null){
            // A company without an id gets the tip line and no certification tag.
            tv_tips.setVisibility(View.VISIBLE);
            ll_authe.setVisibility(View.GONE);
        }else {
            tv_tips.setVisibility(View.GONE);
            ll_authe.setVisibility(View.VISIBLE);
        }

        // 是否过期
        if(item.getExpireTime()!=null){
            LocalDateTime time = DateUtil.parse(item.getExpireTime()); // 过期时间
            // Certified only while the expiry is strictly after now, so an expiry equal to now
            // already reads as expired.
            if(time.isAfter(LocalDateTime.now())){

                ll_authe.setBackground(context.getDrawable(R.drawable.tag_main_5dp));
                iv_authe.setColorFilter(ColorUtils.getColor(R.color.main));
                tv_authe.setTextColor(ColorUtils.getColor(R.color.main));
                tv_authe.setText("已认证");
            }else {

                ll_authe.setBackground(context.getDrawable(R.drawable.tag_gray_5dp));
                iv_authe.setColorFilter(ColorUtils.getColor(R.color.text_color));
                tv_authe.setTextColor(ColorUtils.getColor(R.color.text_color));
                tv_authe.setText("已过期");
            }
        }else {
            // With no expire time the tag is styled like the expired case but says not certified;
            // it is styled even when hidden for a null id.
            ll_authe.setBackground(context.getDrawable(R.drawable.tag_gray_5dp));
            iv_authe.setColorFilter(ColorUtils.getColor(R.color.text_color));
            tv_authe.setTextColor(ColorUtils.getColor(R.color.text_color));
            tv_authe.setText("未认证");
        }

        //判断是否选中
        if(cacheManager.getInt("currentCompanyId_"+userId,0).equals(item.getId()) && !cacheManager.getBoolean("personal_"+userId,false)){
            //选中
            iv_select.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the mark's space so rows stay aligned.
            iv_select.setVisibility(View.INVISIBLE);
        }

    }
}
