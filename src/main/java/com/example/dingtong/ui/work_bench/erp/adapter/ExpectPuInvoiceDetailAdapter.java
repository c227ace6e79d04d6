/*
 * Binds invoice-detail records (ErpSuprecondetail) into rows of the shared
 * item_expect_delivery_list layout. It hides the ll_d2 section and reuses the
 * tv_t1/tv_ware_quantity pair to show the invoice amount in red. When selectMode is 1, tapping a
 * row calls toggleSelect, which adds or removes the record in selectedList by id and then calls
 * notifyDataSetChanged. convert then runs again and shows the check image for each row whose id is
 * in that list. A non-empty keyword set through setKeyword colours its first match in the product
 * number, name and stnumber texts on the next bind.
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
import com.example.dingtong.work.erp_entity.ErpSuprecondetail;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpectPuInvoiceDetailAdapter extends BaseQuickAdapter<ErpSuprecondetail, BaseViewHolder> {
    /**
     * 1 turns on the checkbox column and tap-to-select; any other value hides the checkbox and
     * attaches no click listener in convert.
     */
    public int selectMode=0;
    /**
     * Null until setSelectedList, toggleSelect or getSelectedList is called; rows are matched
     * against it by getId, not by object identity.
     */
    public List<ErpSuprecondetail> selectedList;
    /**
     * One span instance is created per adapter and reused for every highlighted text.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    public String keyword;
    public ItemClickListener<ErpSuprecondetail> itemClickListener;
    /**
     * itemClickListener must be non-null when selectMode is 1, since each row tap in convert calls
     * it right after toggleSelect.
     */
    public ExpectPuInvoiceDetailAdapter(Context context, int selectMode ,ItemClickListener<ErpSuprecondetail> itemClickListener) {
        super(R.layout.item_expect_delivery_list);
        new ImageLoader();
        this.selectMode = selectMode;
        this.itemClickListener=itemClickListener;
    }

    /**
     * 切换选中数据状态
     *
     */
    public void toggleSelect(ErpSuprecondetail deliverylist) {
        // Lazily creates the list so the first tap works even if setSelectedList was never called.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // Stays true only when no entry with the same id was found; then the record is appended,
        // otherwise it has been removed. For example, with ids [3, 5] selected, toggling 5 leaves
        // [3] and toggling 7 gives [3, 7].
        boolean isExist = true;
        // An explicit Iterator is needed because entries are removed while walking. The loop does
        // not stop at the first match, so every entry with that id is dropped. The argument's
        // getId must not be null.
        for (Iterator<ErpSuprecondetail> iterator = selectedList.iterator(); iterator.hasNext(); ) {
            ErpSuprecondetail data = iterator.next();
            if (deliverylist.getId().equals(data.getId())) {
                iterator.remove();
                isExist = false;
            }

        }
        if (isExist) {
            selectedList.add(deliverylist);
        }

        // Rebinds every row so the check images match the updated list.
        notifyDataSetChanged();
    }


    /**
     * Lint requires API 26 or higher for direct calls to convert.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpSuprecondetail item) {

        TextView mTvConNumber = helper.getView(R.id.tv_co_number);
        TextView mTvMoney = helper.getView(R.id.tv_money);
        TextView mTvProName = helper.getView(R.id.tv_pro_name);
        TextView mTvProNum = helper.getView(R.id.tv_pro_num);
        TextView mTvProSpe = helper.getView(R.id.tv_pro_spe);
        TextView mTvQuantity = helper.getView(R.id.tv_quantity);
        TextView mTvWareQuantity = helper.getView(R.id.tv_ware_quantity);
        TextView mTvPrice = helper.getView(R.id.tv_price);

        TextView mTv_t1 = helper.getView(R.id.tv_t1);
        FrameLayout fl_item = helper.getView(R.id.fl_item);
        FrameLayout fl_checkBox = helper.getView(R.id.fl_checkBox);
        ImageView im_selected = helper.getView(R.id.im_selected);
        LinearLayout ll_d2 = helper.getView(R.id.ll_d2);
        ll_d2.setVisibility(View.GONE);
        // The shared layout's label and value pair are repurposed here to show the invoice amount
        // in red.
        mTv_t1.setText("开票金额：");
        mTvWareQuantity.setText(item.getInvoicMoney());
        mTvWareQuantity.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        mTvConNumber.setText(item.getStnumber());
        mTvMoney.setText(item.getMoney());
        mTvProName.setText(item.getPurpose());
        mTvProNum.setText(item.getPronumber());
        mTvProSpe.setText(item.getSpe());
        mTvQuantity.setText(item.getQuantity());
        mTvPrice.setText(item.getPrice());
        // Tints the money label's background through a compat wrapper rather than replacing the
        // drawable.
        Drawable wrap = DrawableCompat.wrap(mTvMoney.getBackground());
        mTvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.yes_ex_bg));

        if (selectMode == 1) {

            fl_checkBox.setVisibility(View.VISIBLE);
            // Set again on each bind, replacing the listener from the row's previous item, so it
            // always refers to the current item. toggleSelect runs first, so the listener already
            // sees the updated selection.
            fl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(item);
                    itemClickListener.onItemClick(v,helper.getAdapterPosition(),item);
                }
            });


            //根据选中状态决定显示哪个图片
            if (selectedList != null) {
                // The loop condition stops scanning at the first id match.
                boolean exist = false;
                for (Iterator<ErpSuprecondetail> iterator = selectedList.iterator(); iterator.hasNext() && !exist; ) {
                    ErpSuprecondetail data = iterator.next();
                    if (item.getId().equals(data.getId())) {
                        exist = true;
                    }

                }
                if (exist) {
                    im_selected.setVisibility(View.VISIBLE);
                } else {
                    im_selected.setVisibility(View.GONE);
                }
            }

        }else{
            fl_checkBox.setVisibility(View.GONE);
        }



        // Highlights only the first, case-sensitive occurrence in each of three texts. E.g.
        // keyword "12" in "P-123" gives indexOf 2, so characters 2 up to 4 (exclusive) are
        // coloured. Any exception is caught and ignored, leaving the plain text already set.
        if (!StringUtils.isEmpty(keyword)) {
            try {
                if (!StringUtils.isEmpty(mTvProNum.getText().toString())) {
                    int i = mTvProNum.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int endIndex = i + keyword.length();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mTvProNum.getText().toString());
                        spannableStringBuilder.setSpan(highlightSpan, i, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvProNum.setText(spannableStringBuilder);
                    }
                }
                if (!StringUtils.isEmpty(mTvProName.getText().toString())) {
                    int i = mTvProName.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int endIndex = i + keyword.length();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mTvProName.getText().toString());
                        spannableStringBuilder.setSpan(highlightSpan, i, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvProName.setText(spannableStringBuilder);
                    }
                }
                if (!StringUtils.isEmpty(mTvConNumber.getText().toString())) {
                    int i = mTvConNumber.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int endIndex = i + keyword.length();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mTvConNumber.getText().toString());
                        spannableStringBuilder.setSpan(highlightSpan, i, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvConNumber.setText(spannableStringBuilder);
                    }
                }
            } catch (Exception e) {
            }
        }



    }

    /**
     * Does not refresh rows itself; the highlight appears when rows are next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Keeps the given reference, so later toggles change the caller's list too.
     */
    public void setSelectedList(List<ErpSuprecondetail> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Creates an empty list on first call, so the result is never null.
     */
    public List<ErpSuprecondetail> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    /**
     * Returns 0 without creating the list when nothing has been selected yet.
     */
    public int getSelectedCount() {
        if (selectedList != null) {
            return selectedList.size();
        }
        return 0;
    }


}
