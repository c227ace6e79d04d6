/*
 * Binds production order records into rows of the item_erp layout and, in some modes, lets the
 * user pick one of them. convert fills the header texts and rebuilds four InfoRowView lines:
 * product name, delivery date, quantity, and an execution state colored from impstate. It then
 * colors a review badge from exstate and highlights the first keyword match in three texts. In
 * modes 1 and 2 a row click stores the item in selectedItem and redraws the whole list, so only
 * the row whose number equals the selected number shows the check mark. Callers set keyword or
 * selectedItem and then refresh the list, because neither setter redraws.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpEngorder;
import com.makeramen.roundedimageview.RoundedImageView;

import util.StringUtils;

import app.view.InfoRowView;

import dingtong.saichuang.R;

import image.ImageLoader;

/**
 * 生产单
 */
public class EngorderAdapter extends BaseQuickAdapter<ErpEngorder, BaseViewHolder> {
    /**
     * Search text to highlight; null or empty turns highlighting off. It is read only during
     * binding, so a change shows after the list is refreshed.
     */
    public String keyword;
    public Context context;
    /**
     * 1 or 2 shows the checkbox, hides the create time and makes rows selectable by click.
     */
    public int mode;
    /**
     * The chosen order, matched to rows by number. It starts as a fresh ErpEngorder instead of
     * null, so getSelectedItem returns an object until setSelectedItem replaces it.
     */
    public ErpEngorder selectedItem = new ErpEngorder();
    /**
     * One span object reused for every highlighted match in every row.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    public final ImageLoader imageLoader = new ImageLoader();

    /**
     * Every row inflates R.layout.item_erp; the context is kept to build InfoRowView instances and
     * to load the fallback avatar.
     */
    public EngorderAdapter(Context context, int mode) {
        super(R.layout.item_erp);
        this.context = context;
        this.mode = mode;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpEngorder item) {
        LinearLayout itemLayout = holder.getView(R.id.ll_item);
        ImageView im_icon = holder.getView(R.id.im_icon);
        im_icon.setVisibility(View.GONE);

        TextView tv_d1 = holder.getView(R.id.tv_d1);
        // The shared item_erp layout gets its first label set to the product-number caption for
        // this list.
        tv_d1.setText("产品编号：");

        LinearLayout ll_content = holder.getView(R.id.ll_content);       //内容区域
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_company_name = holder.getView(R.id.tv_company_name);
        TextView tv_co_number = holder.getView(R.id.tv_co_number);
        TextView tv_create_time = holder.getView(R.id.tv_create_time);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        FrameLayout fl_checkBox = holder.getView(R.id.fl_checkBox);
        ImageView im_selected = holder.getView(R.id.im_selected);
        RoundedImageView iv_avatar = holder.getView(R.id.iv_avatar);

        // Holders are recycled, so rows added by an earlier bind are cleared first; without this
        // each rebind would append four more rows.
        ll_content.removeAllViews();
        InfoRowView infoRow0 = new InfoRowView(context);
        infoRow0.setTitleAndContent("产品名称：", item.getPurpose());
        InfoRowView infoRow1 = new InfoRowView(context);
        infoRow1.setTitleAndContent("交货日期：", item.getDeliverytime());
        InfoRowView infoRow2 = new InfoRowView(context);
        infoRow2.setTitleAndContent("生产数量：", item.getQuantity());
        InfoRowView infoRow3 = new InfoRowView(context);
        String statusText = "";
        int statusColor = 0;
        // Maps impstate 0 to 4 to a label and color. For example, 1 gives 已投产 in the main color,
        // and both 3 and 4 use yellow. Any other value keeps the empty text and color 0.
        switch (item.getImpstate()) {
            case 0:
                statusText = "未投产";
                statusColor = ColorUtils.getColor(R.color.qmui_config_color_red);
                break;
            case 1:
                statusText = "已投产";
                statusColor = ColorUtils.getColor(R.color.main);
                break;
            case 2:
                statusText = "已完成";
                statusColor = ColorUtils.getColor(R.color.green);
                break;
            case 3:
                statusText = "入库中";
                statusColor = ColorUtils.getColor(R.color.yellow);
                break;
            case 4:
                statusText = "部分入库";
                statusColor = ColorUtils.getColor(R.color.yellow);
                break;
        }
        infoRow3.setTitleAndContent("执行状态：", statusText);
        infoRow3.setContentColor(statusColor);

        // The order of addView sets the top-to-bottom order of the detail lines.
        ll_content.addView(infoRow0);
        ll_content.addView(infoRow1);
        ll_content.addView(infoRow2);
        ll_content.addView(infoRow3);

        tv_company_name.setText(item.getNumber());
        tv_co_number.setText(item.getPronumber());
        tv_create_time.setText(item.getProtime());
        tv_user_name.setText(item.getBiddername());
        // Only a null image path falls back to the bundled userpic image; any non-null path, even
        // an empty one, goes to ImageLoader.
        if (item.getImgpath() != null) {
            imageLoader.load(iv_avatar, item.getImgpath());
        } else {
            iv_avatar.setImageDrawable(context.getDrawable(R.mipmap.userpic));
        }

        // mutate() gives this badge its own drawable state, so the tint below does not spread to
        // other views sharing the same background resource.
        Drawable drawableBorder = DrawableCompat.wrap(tv_status.getBackground().mutate());
        // exstate picks the review badge: -1, 0 and 3 use red text on the warning tint, 1 uses
        // yellow on wupin_bg_bg, and 2 uses the ing_ex colors.
        if (item.getExstate() == -1) {
            tv_status.setText("已撤销");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 0) {
            tv_status.setText("未提交");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.warning));
        } else if (item.getExstate() == 1) {
            tv_status.setText("审核中");
            tv_status.setTextColor(ColorUtils.getColor(R.color.yellow));
            DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.wupin_bg_bg));
        } else if (item.getExstate() == 2) {
            tv_status.setText("已审核");
            tv_status.setTextColor(ColorUtils.getColor(R.color.ing_ex));
            DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.ing_ex_bg));
        } else if (item.getExstate() == 3) {
            tv_status.setText("审核失败");
            tv_status.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
            DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.warning));
        }


        // Only the first occurrence is highlighted in each of order number, product number and
        // product name. Example: text PO1234 with keyword 12 gives start 2 and end 4, so
        // characters 2 and 3 take the main color. Any exception is swallowed and the row keeps
        // plain text.
        if (!StringUtils.isEmpty(keyword)) {
            try {
                if (!StringUtils.isEmpty(tv_company_name.getText().toString())) {
                    int startIndex = tv_company_name.getText().toString().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_company_name.getText().toString());
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_company_name.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_co_number.getText().toString())) {
                    int startIndex = tv_co_number.getText().toString().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_co_number.getText().toString());
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_co_number.setText(spannable);
                    }
                }
                // The product name lives inside the InfoRowView built above, so its content
                // TextView is reached through getTvContent.
                if (!StringUtils.isEmpty(infoRow0.getTvContent().getText().toString())) {
                    int startIndex = infoRow0.getTvContent().getText().toString().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(infoRow0.getTvContent().getText().toString());
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        infoRow0.getTvContent().setText(spannable);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        if (this.mode == 1 || this.mode == 2) {
            fl_checkBox.setVisibility(View.VISIBLE);
            tv_create_time.setVisibility(View.GONE);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中当前项
                    selectItem(item);
                    // Rebinds every row so the check mark moves: the previously chosen row loses
                    // it and the clicked row gains it.
                    notifyDataSetChanged();
                }
            });

            // Skipped when the chosen order has no number. Otherwise rows are compared by number
            // string, which requires item.getNumber() to be non-null.
            if (selectedItem != null && selectedItem.getNumber() != null) {
                im_selected.setVisibility(item.getNumber().equals(selectedItem.getNumber()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns the stored object itself; it changes when a row is clicked in selection mode.
     */
    public ErpEngorder getSelectedItem() {
        return selectedItem;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces the choice without redrawing, so the check marks update only on the next refresh.
     */
    public void setSelectedItem(ErpEngorder selectedItem) {
        this.selectedItem = selectedItem;
    }

    /**
     * Called from the row click handler, which redraws the list right after.
     */
    private void selectItem(ErpEngorder item) {
        selectedItem = item;
    }
}
