/*
 * Shows customer order lines in item_expect_delivery_list rows and, in mode 1, lets the user pick
 * several lines, all from one customer order. convert fills the text fields, computes the
 * undelivered quantity, tints the money badge, marks selected rows by id and highlights keyword
 * matches. A row click runs toggleSelection, which adds or removes the line in selectedItems and
 * redraws the list, and then reports the click to the listener. getSelectedItems and
 * getSelectedCount read the selection; setSelectedItems replaces it without redrawing.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.ErpCusorderlist;

import app.util.ItemClickListener;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import math.MathUtil;

/**
 * 期望交货
 */
public class ExpectDeliveryAdapter extends BaseQuickAdapter<ErpCusorderlist, BaseViewHolder> {
    public String keyword;
    public int mode;
    /**
     * Null until the first toggle or getSelectedItems call. Entries added through toggleSelection
     * all share one conumber because it refuses lines from other orders.
     */
    public List<ErpCusorderlist> selectedItems;
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    private final ImageLoader imageLoader = new ImageLoader();
    /**
     * Called on each row click in mode 1, after the selection has already been toggled.
     */
    public ItemClickListener<ErpCusorderlist> listener;
    public Context context;

    public ExpectDeliveryAdapter(Context context, int mode, ItemClickListener<ErpCusorderlist> listener) {
        super(R.layout.item_expect_delivery_list);
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Adds the line if no entry has its id, removes it if one does, and rejects lines from another
     * order with a toast. Example: with A1 of order C1 selected, clicking B1 of order C2 shows the
     * toast and changes nothing, while clicking A1 again removes it.
     */
    public void toggleSelection(ErpCusorderlist item) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        ErpCusorderlist erpCusorderlist;

        boolean isSelected = true;
        // An explicit iterator lets entries be removed during the walk. The order check comes
        // before the id check, so a mismatch ends the loop before any removal.
        for (Iterator<ErpCusorderlist> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
            erpCusorderlist = iterator.next();
            // The clicked item's conumber must be non-null. Because the kept entries share one
            // conumber, a foreign order is caught at the first entry.
            if (!item.getConumber().equals(erpCusorderlist.getConumber())) {
                ToastUtils.show(context, "选择的数据不属于同一订单！");
                isSelected = false;
                break;
            }

            // No break here, so every entry with this id is removed.
            if (item.getId().equals(erpCusorderlist.getId())) {
                iterator.remove();
                isSelected = false;
            }
        }

        // Still true only when the list was empty or no entry matched the id and no order mismatch
        // occurred.
        if (isSelected) {
            selectedItems.add(item);
        }
        // Redraws all rows so check marks follow the selection, even when the toast rejected the
        // click.
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpCusorderlist item) {
        TextView tv_co_number = holder.getView(R.id.tv_co_number);
        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_pro_name = holder.getView(R.id.tv_pro_name);
        TextView tv_pro_num = holder.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = holder.getView(R.id.tv_pro_spe);
        TextView tv_quantity = holder.getView(R.id.tv_quantity);
        TextView tv_price = holder.getView(R.id.tv_price);
        TextView tv_de_quantity = holder.getView(R.id.tv_de_quantity);
        TextView tv_un_de_quantity = holder.getView(R.id.tv_un_de_quantity);
        TextView tv_ware_quantity = holder.getView(R.id.tv_ware_quantity);
        FrameLayout fl_item = holder.getView(R.id.fl_item);
        FrameLayout fl_checkBox = holder.getView(R.id.fl_checkBox);
        ImageView im_selected = holder.getView(R.id.im_selected);

        tv_co_number.setText(item.getConumber());
        tv_money.setText(item.getMoney());
        tv_pro_name.setText(item.getPurpose());
        tv_pro_num.setText(item.getPronumber());
        tv_pro_spe.setText(item.getSpe());
        tv_quantity.setText(item.getQuantity());
        tv_price.setText(item.getPrice());
        tv_de_quantity.setText(item.getDequantity());
        // Undelivered quantity: both strings are parsed as doubles and passed to
        // MathUtil.subtract; for example, "10" and "3" become 10.0 and 3.0. Both must be numeric,
        // because null or text makes Double.parseDouble throw outside any catch.
        tv_un_de_quantity.setText("" + MathUtil.subtract(Double.parseDouble(item.getQuantity()), Double.parseDouble(item.getDequantity())));//数量-已交货数量
        tv_ware_quantity.setText(item.getReservequantity());

        // The money badge always gets the yes_ex text color and the yes_ex_bg tint in this list.
        Drawable drawableBorder = DrawableCompat.wrap(tv_money.getBackground());
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.yes_ex_bg));

        if (mode == 1) {
            fl_checkBox.setVisibility(View.VISIBLE);

            fl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(item);
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // position rather than the one at bind time.
                    listener.onItemClick(v, holder.getAdapterPosition(), item);
                }
            });

            if (selectedItems != null) {
                boolean isSelected = false;
                for (ErpCusorderlist erpCusorderlist : selectedItems) {
                    // Matched by id, the same key toggleSelection uses for removal.
                    if (item.getId().equals(erpCusorderlist.getId())) {
                        isSelected = true;
                        break;
                    }
                }
                im_selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        } else {
            fl_checkBox.setVisibility(View.GONE);
        }

        // Highlights the first occurrence of keyword in product number, product name and order
        // number. For example, PN-0815 with keyword 08 colors indexes 3 to 4. Any exception is
        // swallowed and the text stays plain.
        if (!StringUtils.isEmpty(keyword)) {
            try {
                if (!StringUtils.isEmpty(tv_pro_num.getText().toString())) {
                    int startIndex = tv_pro_num.getText().toString().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_pro_num.getText().toString());
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_pro_num.setText(spannable);
                    }
                }
                if (!StringUtils.isEmpty(tv_pro_name.getText().toString())) {
                    int startIndex = tv_pro_name.getText().toString().indexOf(keyword);
                    if (startIndex != -1) {
                        int endIndex = startIndex + keyword.length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(tv_pro_name.getText().toString());
                        spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_pro_name.setText(spannable);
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
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Creates the list on first use so callers never get null. The returned list is the field
     * itself, so editing it edits the selection.
     */
    public List<ErpCusorderlist> getSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        return selectedItems;
    }

    /**
     * Returns 0 without creating the list when nothing has been selected yet.
     */
    public int getSelectedCount() {
        if (selectedItems != null) {
            return selectedItems.size();
        }
        return 0;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Stores the given list as the selection without redrawing; check marks change on the next
     * refresh.
     */
    public void setSelectedItems(List<ErpCusorderlist> selectedItems) {
        this.selectedItems = selectedItems;
    }
}
