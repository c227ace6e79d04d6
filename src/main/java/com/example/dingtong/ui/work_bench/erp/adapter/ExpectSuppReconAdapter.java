/*
 * Binds ErpPuwarelist records into product cards that show in-number, money, purpose, product
 * number, spec, quantity and price, with optional multi-select and keyword highlighting. When
 * selectMode is 1, tapping a card calls toggleSelect, which adds or removes the record in
 * selectedList by id and redraws every row, and then notifies the caller's listener. Each later
 * bind looks the record up in selectedList to show or hide its tick. A keyword set through
 * setKeyword gets its first match colored in the product number, purpose and in-number. The
 * selection list is shared state: setSelectedList installs a caller's list, and getSelectedList
 * hands back the live list.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.example.dingtong.work.erp_entity.ErpPuwarelist;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpectSuppReconAdapter extends BaseQuickAdapter<ErpPuwarelist, BaseViewHolder> {
    /**
     * Search text to color in each bound row, where null or empty turns highlighting off; it is
     * only read in convert, so a change shows once the rows are rebound.
     */
    public String keyword;
    /**
     * Selected records, matched by getId() rather than by object identity; it stays null until the
     * first toggleSelect, getSelectedList or setSelectedList call.
     */
    public List<ErpPuwarelist> selectedList;
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    /**
     * A value of 1 shows the checkbox area and makes each card toggle selection on tap; any other
     * value hides the checkbox, and no click listener is set on the card.
     */
    public int selectMode;
    public ItemClickListener<ErpPuwarelist> itemClickListener;

    public ExpectSuppReconAdapter(Context context, int selectMode, ItemClickListener<ErpPuwarelist> itemClickListener) {
        super(R.layout.item_expect_delivery_list);
        new ImageLoader();
        this.selectMode = selectMode;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Scans the whole list and removes every entry whose id equals the item's, so duplicates are
     * cleared together; the item is appended only when nothing matched. Example: with ids [3, 7],
     * toggling 7 leaves [3] and toggling 5 gives [3, 5]. item.getId() must not be null, since
     * equals is called on it.
     */
    public void toggleSelect(ErpPuwarelist item) {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        boolean isContain = true;
        Iterator<ErpPuwarelist> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            ErpPuwarelist json = iterator.next();
            if (item.getId().equals(json.getId())) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause inside this loop.
                iterator.remove();
                isContain = false;
            }
        }
        if (isContain) {
            selectedList.add(item);
        }

        // A full refresh is used because the toggled row's position is not known here, and every
        // visible tick may need redrawing.
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder holder, ErpPuwarelist esps) {
        // The warehouse-quantity and d2 rows of the shared layout are hidden for every record in
        // this list.
        LinearLayout llWareQuantity = holder.getView(R.id.ll_ware_quantity);
        LinearLayout llD2 = holder.getView(R.id.ll_d2);
        llWareQuantity.setVisibility(View.GONE);
        llD2.setVisibility(View.GONE);
        TextView tvCoNumber = holder.getView(R.id.tv_co_number);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvProName = holder.getView(R.id.tv_pro_name);
        TextView tvProNum = holder.getView(R.id.tv_pro_num);
        TextView tvProSpe = holder.getView(R.id.tv_pro_spe);
        TextView tvQuantity = holder.getView(R.id.tv_quantity);
        TextView tvPrice = holder.getView(R.id.tv_price);
        FrameLayout flItem = holder.getView(R.id.fl_item);
        FrameLayout flCheckBox = holder.getView(R.id.fl_checkBox);
        ImageView ivSelected = holder.getView(R.id.im_selected);
        // Setting plain strings on each bind also clears highlight spans that a recycled view kept
        // from an earlier keyword.
        tvCoNumber.setText(esps.getInnumber());
        tvMoney.setText(esps.getMoney());
        tvProName.setText(esps.getPurpose());
        tvProNum.setText(esps.getPronumber());
        tvProSpe.setText(esps.getSpe());
        tvQuantity.setText(esps.getQuantity());
        tvPrice.setText(esps.getPrice());
        // The money badge gets the same yes_ex text color and yes_ex_bg tint on every row,
        // whatever the data.
        Drawable wrapDrawable = DrawableCompat.wrap(tvMoney.getBackground());
        tvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrapDrawable, ColorUtils.getColor(R.color.yes_ex_bg));
        if (selectMode == 1) {
            flCheckBox.setVisibility(View.VISIBLE);
            flItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is toggled before the listener fires, so the listener already
                    // sees the updated getSelectedList and getSelectedCount. The position is read
                    // at click time so it stays current after inserts; it can be
                    // RecyclerView.NO_POSITION while the row is being removed.
                    toggleSelect(esps);
                    itemClickListener.onItemClick(v, holder.getAdapterPosition(), esps);
                }
            });

            // This is a linear search by id that stops at the first match; the tick shows only
            // when this record's id is in the list.
            if (selectedList != null) {
                boolean isSelected = false;
                Iterator<ErpPuwarelist> iterator = selectedList.iterator();
                while (iterator.hasNext() && !isSelected) {
                    ErpPuwarelist item = iterator.next();
                    if (esps.getId().equals(item.getId())) {
                        isSelected = true;
                    }
                }
                if (isSelected) {
                    ivSelected.setVisibility(View.VISIBLE);
                } else {
                    ivSelected.setVisibility(View.GONE);
                }
            }
        } else {
            flCheckBox.setVisibility(View.GONE);
        }

        //关键字高亮显示
        if (!StringUtils.isEmpty(keyword)) {
            // Any exception while building spans is caught and ignored, which leaves the plain
            // text set above.
            try {
                if (!StringUtils.isEmpty(tvProNum.getText().toString())) {
                    int startPos = tvProNum.getText().toString().indexOf(keyword);
                    if (startPos != -1) {
                        int endPos = startPos + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvProNum.getText().toString());
                        style.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvProNum.setText(style);
                    }
                }

                if (!StringUtils.isEmpty(tvProName.getText().toString())) {
                    int startPos = tvProName.getText().toString().indexOf(keyword);
                    if (startPos != -1) {
                        int endPos = startPos + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvProName.getText().toString());
                        style.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvProName.setText(style);
                    }
                }

                if (!StringUtils.isEmpty(tvCoNumber.getText().toString())) {
                    int startPos = tvCoNumber.getText().toString().indexOf(keyword);
                    if (startPos != -1) {
                        int endPos = startPos + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvCoNumber.getText().toString());
                        style.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCoNumber.setText(style);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates an empty list on first use and returns the same live object, so changes the caller
     * makes appear as ticks on the next rebind.
     */
    public List<ErpPuwarelist> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    /**
     * Returns 0 while no list exists, without creating one.
     */
    public int getSelectedCount() {
        return selectedList != null ? selectedList.size() : 0;
    }

    /**
     * Takes effect only on the next bind, so the caller has to refresh the list for it to show.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Stores the given list object itself; later toggles add to and remove from that same list.
     */
    public void setSelectedList(List<ErpPuwarelist> selectedList) {
        this.selectedList = selectedList;
    }
}
