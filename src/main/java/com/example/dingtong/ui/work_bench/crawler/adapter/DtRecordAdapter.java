/*
 * Renders crawl record rows in one of two layouts, chosen by the adapter-wide isEdit flag. In
 * normal mode a row shows the platform name and a bold clue count with a clue suffix, and its tint
 * cycles through five color pairs by position. In edit mode the row turns white and shows the full
 * creation time, clue and video counts, a colored status badge, the platform logo and a delete
 * icon. Delete taps go to the adapter's child click listener, and setEditMode only changes the
 * flag, so the caller must refresh the rows to switch layouts.
 */
package com.example.dingtong.ui.work_bench.crawler.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dingtong.common.my_view.IconFontView;
import com.example.dingtong.crawler.DtRecord;

import dingtong.saichuang.R;

import java.util.Arrays;
import java.util.List;

import date.DateUtil;

public class DtRecordAdapter extends BaseQuickAdapter<DtRecord, BaseViewHolder> {
    public Context context;
    public boolean isEdit;
    /**
     * Parallel lists: entry i here pairs with entry i of colorTexts. Both hold five entries to
     * match the modulo in convert.
     */
    public List<Integer> colorBackgrounds = Arrays.asList(R.color.crawler_1, R.color.crawler_2, R.color.crawler_3, R.color.crawler_4, R.color.crawler_5);
    public List<Integer> colorTexts = Arrays.asList(R.color.crawler_text_1, R.color.crawler_text_2, R.color.crawler_text_3, R.color.crawler_text_4, R.color.crawler_text_5);

    public DtRecordAdapter(Context context) {
        super(R.layout.item_crawler_record);
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DtRecord item) {
        LinearLayout ll_item         = holder.getView(R.id.ll_item);
        TextView tv_keywords         = holder.getView(R.id.tv_keywords);
        TextView tv_clue_count       = holder.getView(R.id.tv_clue_count);
        TextView tv_platform         = holder.getView(R.id.tv_platform);
        TextView tv_create_time      = holder.getView(R.id.tv_create_time);
        TextView tv_clue_title       = holder.getView(R.id.tv_clue_title);
        LinearLayout ll_show_platform= holder.getView(R.id.ll_show_platform);
        IconFontView ic_del          = holder.getView(R.id.ic_del);
        LinearLayout ll_show_video   = holder.getView(R.id.ll_show_video);
        TextView tv_video_count      = holder.getView(R.id.tv_video_count);
        TextView tv_status           = holder.getView(R.id.tv_status);
        ImageView iv_platform_logo   = holder.getView(R.id.iv_platform_logo);
        tv_keywords.setText(item.getKeywords());
        // Registers the delete icon with BaseQuickAdapter so its taps reach the adapter's item
        // child click listener along with the row position.
        holder.addOnClickListener(R.id.ic_del);

        // Stays empty for platform codes the switch does not list, and in that case the logo keeps
        // whatever drawable the recycled view last showed.
        String platform = "";
        switch (item.getPlatform()) {
            case "dy":
                platform = "抖音";
                iv_platform_logo.setImageDrawable(context.getDrawable(R.mipmap.douyin));
                break;
            case "xhs":
                platform = "小红书";
                iv_platform_logo.setImageDrawable(context.getDrawable(R.mipmap.xhs));
                break;
            case "ks":
                platform = "快手";
                iv_platform_logo.setImageDrawable(context.getDrawable(R.mipmap.kuaishou));
                break;
            case "tieba": // 百度贴吧使用小红书的LOGO
                platform = "小红书";
                iv_platform_logo.setImageDrawable(context.getDrawable(R.mipmap.xhs));
                break;
        }

        // mutate gives this row its own drawable state, so the tint does not spread to other rows
        // that share the same background resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(ll_item.getBackground()).mutate();
        // 是否编辑模式
        if (isEdit) {
            // Both branches set every visibility and the clue count style, because rows are
            // recycled between modes and would otherwise keep the other mode's look.
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(com.kwad.sdk.R.color.white));
            tv_create_time.setText(DateUtil.format(item.getCreateTime(), DateUtil.DEFAULT_FORMAT));
            tv_clue_title.setVisibility(View.VISIBLE);
            ll_show_video.setVisibility(View.VISIBLE);
            iv_platform_logo.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.VISIBLE);
            ic_del.setVisibility(View.VISIBLE);
            ll_show_platform.setVisibility(View.GONE);
            tv_clue_count.setTypeface(Typeface.DEFAULT);
            tv_clue_count.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
            tv_clue_count.setText(item.getClueCount() + "条");
            tv_video_count.setText(item.getVideoCount() + "条");
            // A separate mutated wrapper for the badge background keeps each row's status tint
            // independent.
            Drawable wrappedDrawable_text = DrawableCompat.wrap(tv_status.getBackground()).mutate();
            // Status 0 means searching, 1 done and 2 failed. Any other value leaves the badge text
            // and colors from the view's previous bind.
            if (item.getStatus() == 0) {
                tv_status.setText("检索中");
                tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
                DrawableCompat.setTint(wrappedDrawable_text, ColorUtils.getColor(R.color.wupin_bg_bg));
            }else if (item.getStatus() == 1) { // 已完成
                tv_status.setText("已完成");
                tv_status.setTextColor(ColorUtils.getColor(R.color.yes_ex));
                DrawableCompat.setTint(wrappedDrawable_text, ColorUtils.getColor(R.color.yes_ex_bg));
            }else if (item.getStatus() == 2) { // 失败
                tv_status.setText("检索失败");
                tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
                DrawableCompat.setTint(wrappedDrawable_text, ColorUtils.getColor(R.color.warning));
            }
        }else {
            tv_clue_count.setText(item.getClueCount() + "条线索");
            ic_del.setVisibility(View.GONE);
            tv_clue_title.setVisibility(View.GONE);
            ll_show_video.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
            iv_platform_logo.setVisibility(View.GONE);
            ll_show_platform.setVisibility(View.VISIBLE);
            // The color pair cycles by adapter position. For example, position 7 gives 7 % 5 = 2,
            // which picks the crawler_3 background with crawler_text_3 text.
            final int COLOR_INDEX = holder.getAdapterPosition() % 5;
            tv_platform.setText(platform);
            tv_clue_count.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_clue_count.setTextColor(ColorUtils.getColor(colorTexts.get(COLOR_INDEX)));
            DrawableCompat.setTint(wrappedDrawable, ColorUtils.getColor(colorBackgrounds.get(COLOR_INDEX)));
            // Normal mode uses DateUtil.formatDate, while edit mode formats with DEFAULT_FORMAT.
            tv_create_time.setText(DateUtil.formatDate(item.getCreateTime()));
        }
    }

    /**
     * Only stores the flag; rows already bound keep their layout until the adapter is told to
     * rebind them.
     */
    public void setEditMode(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
