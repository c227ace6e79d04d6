/*
 * Binds purchase-order lines (ErpPuorderlist) into the shared item_expect_delivery_list layout. It
 * hides the ll_ware_quantity block and shows the stored quantity (whq) together with quantity
 * minus whq. In selectMode 1, a tap runs toggleSelect, which keeps selectedList limited to lines
 * with the same conumber. A line from another order is refused with a toast, a line already
 * selected by id is removed, and any other line is added. notifyDataSetChanged then rebinds the
 * rows so convert can show the check image for selected ids and highlight the keyword from
 * setKeyword in three fields.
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
import com.example.dingtong.work.erp_entity.ErpPuorderlist;

import app.util.ItemClickListener;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import math.MathUtil;

public class ExpectPuWareingAdapter extends BaseQuickAdapter<ErpPuorderlist, BaseViewHolder> {
    /**
     * 1 shows the checkbox and enables tap-to-select; any other value hides the checkbox and sets
     * no click listener.
     */
    public int selectMode=0;
    /**
     * Kept so toggleSelect can show its toast.
     */
    public Context context;
    /**
     * Null until set, toggled or fetched; rows are compared with it by getId.
     */
    public List<ErpPuorderlist> selectedList;
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    public String keyword;


    public ItemClickListener<ErpPuorderlist> itemClickListener;
    /**
     * itemClickListener must be non-null in selectMode 1, because every row tap calls it after
     * toggleSelect.
     */
    public ExpectPuWareingAdapter(Context context, int selectMode , ItemClickListener<ErpPuorderlist> itemClickListener) {
        super(R.layout.item_expect_delivery_list);
        new ImageLoader();
        this.context=context;
        this.selectMode = selectMode;
        this.itemClickListener=itemClickListener;
    }


    /**
     * 切换选中数据状态
     *
     */
    public void toggleSelect(ErpPuorderlist item) {
        // Lazily created so the first tap works without a prior setSelectedList.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        // Stays true only if the loop neither refused the item nor removed a matching id; in that
        // case the item is appended.
        boolean isExist = true;
        for (Iterator<ErpPuorderlist> iterator = selectedList.iterator(); iterator.hasNext(); ) {
            ErpPuorderlist data = iterator.next();

            // Each entry is checked by conumber before id, and the loop breaks at the first
            // mismatch, so a line from a different order is neither added nor removed. Example:
            // with [A(order C1)] selected, tapping B(order C2) shows the toast and keeps [A].
            // Tapping C(order C1) appends it, and tapping A again removes it. The argument's
            // getConumber must not be null.
            if (!item.getConumber().equals(data.getConumber())){
                ToastUtils.show(context,"选择的数据不属于同一订单！");
                isExist=false;
                break;
            }

            // Removing through the Iterator is what allows dropping the entry mid-walk; with no
            // break, later entries are still checked.
            if (item.getId().equals(data.getId())) {
                iterator.remove();
                isExist = false;
            }
        }
        if (isExist) {
            selectedList.add(item);
        }

        // Rebinds all rows so every check image reflects the new selection.
        notifyDataSetChanged();
    }


    /**
     * Lint requires API 26 or higher for direct calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void convert(@NonNull BaseViewHolder helper, ErpPuorderlist item) {
        // Hides the shared layout's ware-quantity block and relabels the d1/d2 pair as stored and
        // not stored.
        LinearLayout ll_ware_quantity = helper.getView(R.id.ll_ware_quantity);
        ll_ware_quantity.setVisibility(View.GONE);
        TextView mTv_d1 = helper.getView(R.id.tv_d1);
        mTv_d1.setText("已入库："  );
        TextView mTv_d2 = helper.getView(R.id.tv_d2);
        mTv_d2.setText("未入库：" );

        TextView mTvConNumber = helper.getView(R.id.tv_co_number);
        TextView mTvMoney = helper.getView(R.id.tv_money);
        TextView mTvProName = helper.getView(R.id.tv_pro_name);
        TextView mTvProNum = helper.getView(R.id.tv_pro_num);
        TextView mTvProSpe = helper.getView(R.id.tv_pro_spe);
        TextView mTvQuantity = helper.getView(R.id.tv_quantity);
        TextView mTvPrice = helper.getView(R.id.tv_price);
        TextView tv_de_quantity = helper.getView(R.id.tv_de_quantity);
        TextView tv_un_de_quantity = helper.getView(R.id.tv_un_de_quantity);
        TextView tv_ware_quantity = helper.getView(R.id.tv_ware_quantity);
        FrameLayout fl_item = helper.getView(R.id.fl_item);
        FrameLayout fl_checkBox = helper.getView(R.id.fl_checkBox);
        ImageView im_selected = helper.getView(R.id.im_selected);

        mTvConNumber.setText(item.getConumber());
        mTvMoney.setText(item.getMoney());
        mTvProName.setText(item.getPurpose());
        mTvProNum.setText(item.getPronumber());
        mTvProSpe.setText(item.getSpe());
        mTvQuantity.setText(item.getQuantity());
        mTvPrice.setText(item.getPrice());
        tv_de_quantity.setText(item.getWhq());
        // quantity and whq must both parse as doubles; a null or non-numeric value throws here and
        // the bind fails. E.g. quantity "10" and whq "4" pass 10.0 and 4.0 to MathUtil.subtract,
        // and the result becomes text through string concatenation.
        tv_un_de_quantity.setText(""+ MathUtil.subtract(Double.parseDouble(item.getQuantity()), Double.parseDouble(item.getWhq())));

        // Tints the money label's background through a compat wrapper rather than replacing it.
        Drawable wrap = DrawableCompat.wrap(mTvMoney.getBackground());
        mTvMoney.setTextColor(ColorUtils.getColor(R.color.yes_ex));
        DrawableCompat.setTint(wrap, ColorUtils.getColor(R.color.yes_ex_bg));

        if (selectMode == 1) {

            fl_checkBox.setVisibility(View.VISIBLE);
            // Reassigned on every bind so a recycled row acts on its current item. The selection
            // is toggled before the listener is told, so the listener sees the new state.
            fl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(item);
                    itemClickListener.onItemClick(v,helper.getAdapterPosition(),item);
                }
            });


            //根据选中状态决定显示哪个图片
            if (selectedList != null) {
                boolean exist = false;
                // Scanning ends at the first id match.
                for (Iterator<ErpPuorderlist> iterator = selectedList.iterator(); iterator.hasNext() && !exist; ) {
                    ErpPuorderlist data = iterator.next();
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



        // Only the first, case-sensitive occurrence per text is coloured. E.g. keyword "AB" in
        // "XAB1" gives indexOf 1, so span 1 to 3. Exceptions are caught and ignored, leaving the
        // unhighlighted text.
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
     * Stored only; rows show the highlight the next time they are bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Keeps the caller's list reference, so toggles mutate that list directly.
     */
    public void setSelectedList(List<ErpPuorderlist> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Never returns null: an empty list is created on first access.
     */
    public List<ErpPuorderlist> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    /**
     * Reports 0 while no list exists, without creating one.
     */
    public int getSelectedCount() {
        if (selectedList != null) {
            return selectedList.size();
        }
        return 0;
    }


}
