/*
 * Shows reconciliation detail lines for invoicing, reusing the item_expect_delivery_list layout
 * with the second detail row hidden. In that layout the warehouse-quantity field shows the invoice
 * amount instead. In mode 1 a row click toggles the line in selectedItems by id, redraws the list,
 * then reports the click to the listener. Lines are combined with no check on their ctnumber.
 * convert also marks selected rows and highlights keyword matches in product number, product name
 * and ctnumber.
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
import com.example.dingtong.work.erp_entity.ErpRecondetail;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 开票明细
 */
public class ExpectInvoiceDetailAdapter extends BaseQuickAdapter<ErpRecondetail, BaseViewHolder> {
    /**
     * Search text to highlight; null or empty turns highlighting off until it is set again and the
     * list refreshes.
     */
    public String keyword;
    /**
     * Only 1 shows the checkbox and makes rows clickable; other values hide the checkbox.
     */
    public int mode;
    /**
     * Null until the first toggle or getSelectedItems call; entries are identified by id.
     */
    public List<ErpRecondetail> selectedItems;
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    private final ImageLoader imageLoader = new ImageLoader();
    public ItemClickListener<ErpRecondetail> listener;

    /**
     * Uses the same row layout as the delivery list; convert relabels and hides parts of it for
     * invoice lines.
     */
    public ExpectInvoiceDetailAdapter(Context context, int mode, ItemClickListener<ErpRecondetail> listener) {
        super(R.layout.item_expect_delivery_list);
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Removes every entry whose id equals the item's, or appends the item when none matched, then
     * redraws all rows. Example: selecting D1, D2, then D1 again leaves only D2. item.getId() must
     * be non-null.
     */
    public void toggleSelection(ErpRecondetail item) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        ErpRecondetail erpRecondetail;

        boolean isSelected = true;
        // An explicit iterator allows removal mid-walk, and there is no break, so all entries with
        // the id are dropped.
        for (Iterator<ErpRecondetail> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
            erpRecondetail = iterator.next();

            if (item.getId().equals(erpRecondetail.getId())) {
                iterator.remove();
                isSelected = false;
            }
        }

        if (isSelected) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpRecondetail item) {
        TextView tv_co_number = holder.getView(R.id.tv_co_number);
        TextView tv_money = holder.getView(R.id.tv_money);
        TextView tv_pro_name = holder.getView(R.id.tv_pro_name);
        TextView tv_pro_num = holder.getView(R.id.tv_pro_num);
        TextView tv_pro_spe = holder.getView(R.id.tv_pro_spe);
        TextView tv_quantity = holder.getView(R.id.tv_quantity);
        TextView tv_ware_quantity = holder.getView(R.id.tv_ware_quantity);
        TextView tv_price = holder.getView(R.id.tv_price);

        TextView tv_t1 = holder.getView(R.id.tv_t1);
        FrameLayout fl_item = holder.getView(R.id.fl_item);
        FrameLayout fl_checkBox = holder.getView(R.id.fl_checkBox);
        ImageView im_selected = holder.getView(R.id.im_selected);
        LinearLayout ll_d2 = holder.getView(R.id.ll_d2);
        // The second detail row of the shared layout is hidden for invoice lines.
        ll_d2.setVisibility(View.GONE);

        // Relabels the first field as the invoice amount and shows getInvoicMoney in red in the
        // view the layout names for warehouse quantity.
        tv_t1.setText("开票金额：");
        tv_ware_quantity.setText(item.getInvoicMoney());
        tv_ware_quantity.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));

        // ctnumber goes into the order-number slot, so keyword highlighting below covers it too.
        tv_co_number.setText(item.getCtnumber());
        tv_money.setText(item.getMoney());
        tv_pro_name.setText(item.getPurpose());
        tv_pro_num.setText(item.getPronumber());
        tv_pro_spe.setText(item.getSpe());
        tv_quantity.setText(item.getQuantity());
        tv_price.setText(item.getPrice());

        // The money badge always uses the yes_ex text color and the yes_ex_bg tint.
        Drawable drawableBorder = DrawableCompat.wrap(tv_money.getBackground());
        tv_money.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(drawableBorder, ColorUtils.getColor(R.color.yes_ex_bg));

        if (mode == 1) {
            fl_checkBox.setVisibility(View.VISIBLE);

            fl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(item);
                    // The position is read when clicked, so it reflects the row's current place in
                    // the list.
                    listener.onItemClick(v, holder.getAdapterPosition(), item);
                }
            });

            if (selectedItems != null) {
                boolean isSelected = false;
                for (ErpRecondetail erpRecondetail : selectedItems) {
                    // Matched by id, the same key toggleSelection uses.
                    if (item.getId().equals(erpRecondetail.getId())) {
                        isSelected = true;
                        break;
                    }
                }
                im_selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        } else {
            fl_checkBox.setVisibility(View.GONE);
        }

        // Only the first occurrence is highlighted in each field. For example, keyword 55 in 1550
        // colors indexes 1 to 2. Any exception is swallowed and the field keeps plain text.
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
     * itself, so editing it changes the selection.
     */
    public List<ErpRecondetail> getSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        return selectedItems;
    }

    /**
     * Returns 0 without creating the list when nothing has been selected.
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
     * Stores the given list as the selection without redrawing; check marks update on the next
     * refresh.
     */
    public void setSelectedItems(List<ErpRecondetail> selectedItems) {
        this.selectedItems = selectedItems;
    }
}
