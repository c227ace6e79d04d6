/*
 * Binds Location items into rows with a title, a distance and detail line, and a selection mark.
 * One row, found by adapter position and starting at 0, is marked as selected. A non-blank keyword
 * is drawn in the main color inside the title. The setters only change fields, and rows show the
 * change when next bound.
 */
package com.example.dingtong.ui.home.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.home.entity.Location;

import app.util.ItemClickListener;
import app.util.NumberFormatUtil;
import util.StringUtils;

import dingtong.saichuang.R;

public class LocationAdapter extends BaseQuickAdapter<Location, BaseViewHolder> {
    public int selectedPosition;
    public ItemClickListener<Location> itemClickListener;
    public String keyword;
    public boolean hideSelected;
    public final ForegroundColorSpan highlightSpan;

    public LocationAdapter(ItemClickListener<Location> itemClickListener, Context context) {
        super(R.layout.item_position_list);
        this.itemClickListener = itemClickListener;
        selectedPosition = 0;
        highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Location item) {
        LinearLayout baseLayout = holder.getView(R.id.item);
        LinearLayout llSelected = holder.getView(R.id.ll_selected);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        // Only the first case-sensitive match is colored: for the title "City Park" and the
        // keyword "Park", i is 5 and r is 9. With no match, i is -1, setSpan throws, and the catch
        // keeps the plain title set above.
        if(!StringUtils.isBlank(keyword)) {
            try{
                int i = item.getTitle().indexOf(keyword);
                int r = i + keyword.length();
                SpannableStringBuilder style = new SpannableStringBuilder(tvTitle.getText().toString());
                style.setSpan(highlightSpan, i, r, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvTitle.setText(style);
            }catch (Exception e){

            }
        }
        TextView tvAddress = holder.getView(R.id.tv_address);
        ImageView ivSelected = holder.getView(R.id.selected);
        if(item.getDistance()!=null){
            // With a distance, the line is the formatted distance plus " | " and the detail, or
            // the distance alone when the detail is blank. The detail must be non-null because it
            // is trimmed.
            tvAddress.setText(NumberFormatUtil.formatDistance(item.getDistance())+(StringUtils.isBlank(item.getDetail().trim())?"":" | "+item.getDetail()));
        }else{
            tvAddress.setText(item.getDetail());
        }
        if(holder.getAdapterPosition() == selectedPosition){
            ivSelected.setVisibility(View.VISIBLE);
        }else{
            ivSelected.setVisibility(View.GONE);
        }
        llSelected.setVisibility(hideSelected?View.GONE:View.VISIBLE);
        baseLayout.setOnClickListener(v->{
            // A tap records this row and calls the listener with a null view. Rows are not
            // rebound, so marks change only on their next bind.
            selectedPosition = holder.getAdapterPosition();
            itemClickListener.onItemClick(null,selectedPosition,item);
        });

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setHideSelected(boolean hideSelected) {
        this.hideSelected = hideSelected;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
