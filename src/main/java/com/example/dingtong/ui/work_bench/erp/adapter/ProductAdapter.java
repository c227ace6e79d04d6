/*
 * Shows SysProduct entries in item_sys_product rows and, depending on mode, lets the user pick
 * them. Mode 1 toggles any number of products in selectedItems, mode 2 replaces the selection with
 * the tapped product, and any other mode only forwards clicks. Products are matched by getNumber,
 * not by object identity, so a product loaded again from a new list still shows as selected. After
 * a selection changes, notifyDataSetChanged rebinds every row so convert can redraw each check
 * mark from selectedItems. Callers read or seed the selection through getSelectedList,
 * getSelectedCount and setSelectedList.
 */
package com.example.dingtong.ui.work_bench.erp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.erp_entity.SysProduct;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<SysProduct, BaseViewHolder> {


    public final ForegroundColorSpan highlightSpan;
    public String keyword;
    public ItemClickListener<SysProduct> itemClickListener;
    /**
     * 0 is a plain list with the add-image placeholder, 1 is multi-select and 2 is single-select.
     * Other values behave like 0 except that they use the empty-image placeholder.
     */
    public int mode = 0;
    /**
     * Created lazily; null means nothing has been selected yet. This may be the very list handed
     * in through setSelectedList.
     */
    public List<SysProduct> selectedItems; // Selected items
    public final ImageLoader imageLoader;
    /**
     * Removes every entry whose number equals item's, and adds item only if none was removed. For
     * example, with selection [A, B], toggling B leaves [A] and toggling C gives [A, C]. The
     * iterator's remove is used so entries can be dropped while looping. Both numbers must be
     * non-null for the equals check.
     */
    public void toggleSelection(SysProduct item) {

        if (selectedItems == null)  selectedItems = new ArrayList<>();
        // Toggle selection state for the item
        boolean isSelected = true;
        for (Iterator<SysProduct> iterator = selectedItems.iterator(); iterator.hasNext();) {
            SysProduct loop = iterator.next();
            if(item.getNumber().equals(loop.getNumber())){
                iterator.remove();
                isSelected = false;
            }
        }

        if (isSelected) {
            selectedItems.add(item);
        }

        // Notify the adapter to update the view
        notifyDataSetChanged();
    }


    public Context context;

    public  ProductAdapter(Context context, int mode, ItemClickListener<SysProduct> itemClickListener){
        super(R.layout.item_sys_product);
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
        this.context = context;
        this.mode = mode;
        this.itemClickListener = itemClickListener;
        this.imageLoader= new ImageLoader();

    }


    @Override
    public void convert(@NonNull BaseViewHolder helper, SysProduct item) {
        TextView tvTitle = helper.getView(R.id.tv_ware_name);
        TextView tvContent = helper.getView(R.id.tv_product_name);
        TextView tvDetail = helper.getView(R.id.tv_pro_num);
        TextView tvDetail2 = helper.getView(R.id.tv_pro_unit);
        TextView tvDetail3 = helper.getView(R.id.tv_quantity);
        RoundedImageView coverIv = helper.getView(com.kc.openset.R.id.iv_image);

        FrameLayout flCheckBox = helper.getView(R.id.fl_checkBox);
        ImageView imSelected = helper.getView(R.id.im_selected);
        LinearLayout llItem = helper.getView(R.id.ll_item);


        tvContent.setText(item.getPurpose());
        tvDetail.setText(item.getNumber());
        tvDetail2.setText(item.getSpeName());
        tvDetail3.setText(item.getQuantity().toString());

        if(!StringUtils.isEmpty(item.getImgpath())){
            imageLoader.load(coverIv,item.getImgpath());
        } else {
            // With no image path, mode 0 shows an add-image picture and every other mode shows an
            // empty-image picture.
            if(mode == 0){
                coverIv.setImageDrawable(context.getDrawable(R.mipmap.add_image));
            } else {
                coverIv.setImageDrawable(context.getDrawable(R.mipmap.image_null));
            }

        }


        tvTitle.setText(item.getTitle());


        if(mode == 1){
            // 显示 选择框
            flCheckBox.setVisibility(View.VISIBLE);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is toggled before the listener runs, so the callback already sees
                    // the updated selectedItems.
                    toggleSelection(item);
                    // getAdapterPosition is read at click time, so the listener gets the row's
                    // current position rather than its position at bind time.
                    itemClickListener.onItemClick(v,helper.getAdapterPosition(), item);
                }
            });

            // The check mark is only updated when a selection list exists. With selectedItems
            // null, im_selected keeps whatever visibility the holder had.
            boolean isSelect = false;
            if(selectedItems != null) {
                for (Iterator<SysProduct> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
                    SysProduct loop = iterator.next();
                    if (item.getNumber().equals(loop.getNumber())) {
                        isSelect = true;
                    }
                }
                imSelected.setVisibility(isSelect?View.VISIBLE:View.GONE);
            }
        }

        else if(mode == 2){
            // 显示 选择框
            flCheckBox.setVisibility(View.VISIBLE);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: the list is emptied and refilled with this item, so it holds
                    // exactly this entry when the listener runs. All rows are then redrawn to move
                    // the check mark.
                    if(selectedItems == null) selectedItems = new ArrayList<>();
                    selectedItems.clear();
                    selectedItems.add(item);

                    itemClickListener.onItemClick(v,helper.getAdapterPosition(), item);
                    notifyDataSetChanged();

                }
            });

            boolean isSelect = false;
            // Only the first entry is compared. With a null or empty list, the check mark keeps
            // the visibility the holder last had.
            if(selectedItems != null && selectedItems.size() > 0){
                isSelect=selectedItems.get(0).getNumber().equals(item.getNumber());
                imSelected.setVisibility(isSelect?View.VISIBLE:View.GONE);
            }


            // 只能选一个 获取 选中的但一项。

        } else {
            // 隐藏选择框
            flCheckBox.setVisibility(View.GONE);
            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v,helper.getAdapterPosition(), item);
                }
            });
        }



        // The cover image forwards clicks in every mode without touching the selection, so in
        // modes 1 and 2 tapping the picture does not toggle the check mark.
        coverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,helper.getAdapterPosition(), item);
            }
        });





        // highlight the search keyword
        try {
            // The product name, number and spec views are searched; title and quantity are never
            // highlighted. Each view gets only its first match coloured. An exception in one view
            // skips the views after it.
            if (!StringUtils.isEmpty(keyword)) {
                if(!StringUtils.isEmpty(tvContent.getText().toString())){
                    int i = tvContent.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tvContent.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvContent.setText(sb);
                    }
                }
                if(!StringUtils.isEmpty(tvDetail.getText().toString())){
                    int i = tvDetail.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tvDetail.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDetail.setText(sb);
                    }
                }

                if(!StringUtils.isEmpty(tvDetail2.getText().toString())){
                    int i = tvDetail2.getText().toString().indexOf(keyword);
                    if (i != -1) {
                        int j = i + keyword.length();
                        SpannableStringBuilder sb = new SpannableStringBuilder(tvDetail2.getText().toString());
                        sb.setSpan(highlightSpan, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDetail2.setText(sb);
                    }
                }
            }



        } catch (Exception e) {
        }



    }

    /**
     * Returns the adapter's own list, creating an empty one if needed. Changes a caller makes to
     * it change the selection directly but do not redraw rows.
     */
    public List<SysProduct> getSelectedList() {
        if(selectedItems == null) selectedItems = new ArrayList<>();
        return selectedItems;
    }

    /**
     * Unlike getSelectedList, this never creates the list; null counts as 0.
     */
    public int getSelectedCount() {
        if(selectedItems != null) return selectedItems.size();
        return 0;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Keeps the given list itself rather than a copy, and does not redraw, so rows show the new
     * check marks once they are rebound. Passing null makes the adapter treat the selection as
     * empty.
     */
    public void setSelectedList(List<SysProduct> selectedList) {
        this.selectedItems = selectedList;
    }
}
