/*
 * Shows a list of places as rows with a title, phone numbers, distance and detail, four action
 * buttons and an optional checkbox for selecting several rows. convert binds each row and forwards
 * every action tap to one shared ItemClickListener. Selection is kept in selectedList, and
 * toggleSelect, isSelected and selectAll all change or read it. selectMode decides whether a row
 * shows the checkbox or the action bar. The search keyword is drawn in the main color wherever it
 * appears in a title.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.home.entity.Location;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import app.util.NumberFormatUtil;
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TokerAdapter extends BaseQuickAdapter<Location, BaseViewHolder> {

    /**
     * Text to highlight in each title while binding; null or empty turns highlighting off.
     */
    public String keyword;

    public final ImageLoader imageLoader;
    /**
     * Checked rows, matched by getId; convert overwrites that id with the row's adapter position,
     * so entries match by position rather than by record. setSelectedList replaces the reference,
     * so the caller's list is then the one being changed.
     */
    public List<Location> selectedList = new ArrayList<>();
    /**
     * True shows each row's checkbox and hides its action bar; convert reads it, so rows must be
     * redrawn after it changes.
     */
    public boolean selectMode;

    /**
     * A single color span, built once from the main color and reused for every title highlight.
     */
    public final ForegroundColorSpan highlightSpan;
    public ItemClickListener<Location> listener;

    public TokerAdapter(ItemClickListener<Location> listener, Context context) {
        super(R.layout.item_toker);
        this.listener = listener;
        highlightSpan = new ForegroundColorSpan(
                context.getResources().getColor(R.color.main)
        );
        imageLoader = new ImageLoader();
    }

    /**
     * 切换选择状态
     *
     * @return true 表示选中，false 表示取消
     */
    public final boolean toggleSelect(Location item) {
        for (Iterator<Location> iterator = selectedList.iterator(); iterator.hasNext(); ) {
            if (item.getId() == iterator.next().getId()) {
                iterator.remove();
                return false;
            }
        }
        selectedList.add(item);
        return true;
    }


    public final boolean isSelected(int id) {
        for (Location my_location : selectedList) {
            if (id == my_location.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Location my_location) {
        // Stores the row position as the item's id, so toggleSelect and isSelected key on
        // position.
        my_location.setId(helper.getAdapterPosition());

        MyCheckView myCheckView = helper.getView(R.id.my_check);
        LinearLayout llItem = helper.getView(R.id.ll_item);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_address = helper.getView(R.id.tv_address);
        TextView tv_phone = helper.getView(R.id.tv_phone);
        RoundedImageView ivImage = helper.getView(com.kc.openset.R.id.iv_image);
        tv_title.setText(my_location.getTitle().trim());

        LinearLayout ll_handle = helper.getView(R.id.ll_handle);
        LinearLayout ll_call_phone = helper.getView(R.id.ll_call_phone);
        LinearLayout ll_send_msg = helper.getView(R.id.ll_send_msg);
        LinearLayout ll_add_crm = helper.getView(R.id.ll_add_crm);
        LinearLayout ll_add_mail = helper.getView(R.id.ll_add_mail);
        // Checkbox and action bar are exclusive: exactly one of them is visible, depending on
        // selectMode.
        myCheckView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        ll_handle.setVisibility(selectMode ? View.GONE : View.VISIBLE);

        myCheckView.update(isSelected(my_location.getId()));

        // All four action buttons and the image call the same listener with the tapped view, so
        // the listener tells actions apart by that view. The position is read at click time
        // because the holder may have been rebound since this bind.
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, helper.getAdapterPosition(), my_location);
            }
        });
        ll_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, helper.getAdapterPosition(), my_location);
            }
        });
        ll_add_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, helper.getAdapterPosition(), my_location);
            }
        });
        ll_add_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, helper.getAdapterPosition(), my_location);
            }
        });

        if (my_location.getImage() != null) {
            imageLoader.load(ivImage, my_location.getImage());
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, helper.getAdapterPosition(), my_location);
                }
            });
        } else {
            // With no image, a placeholder is shown and the old click handler is cleared, so a
            // recycled row does not keep a previous item's listener.
            ivImage.setImageResource(R.mipmap.image_null);
            ivImage.setOnClickListener(null);
        }

        // Splits on ';', formats each part and joins the parts with ','. For example "a;b" becomes
        // formatted a + "," + formatted b, with no comma after the last part.
        String phone2Str = "";
        String[] split = my_location.getPhone().split(";");
        for (int i = 0; i < split.length; i++) {
            String result = StringUtils.formatPhone(split[i]);
            phone2Str += result;
            if (i != split.length - 1) {
                phone2Str += ",";
            }
        }

        if (StringUtils.isNotEmpty(phone2Str)) {
            tv_phone.setText(phone2Str);
            tv_phone.setVisibility(View.VISIBLE);
        } else {
            tv_phone.setVisibility(View.GONE);
        }

        // If the keyword is absent, indexOf gives -1 and setSpan throws; the catch leaves the
        // plain title in place.
        if (!StringUtils.isEmpty(keyword)) {
            try {
                int start = my_location.getTitle().indexOf(keyword);
                int end = start + keyword.length();
                SpannableStringBuilder spannable = new SpannableStringBuilder(tv_title.getText().toString());
                spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_title.setText(spannable);
            } catch (Exception e) {
            }
        }

        if (my_location.getDistance() != null) {
            // Distance is formatted and followed by " | detail" only when the trimmed detail is
            // non-empty; otherwise it is just the distance.
            tv_address.setText(NumberFormatUtil.formatDistance(my_location.getDistance().intValue()) + (StringUtils.isEmpty(my_location.getDetail().trim()) ? "" : " | " + my_location.getDetail()));
        } else {
            tv_address.setText(my_location.getDetail());
        }

        // A tap on the whole row toggles selection and updates only this checkbox, without
        // notifying the adapter.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = toggleSelect(my_location);
                myCheckView.update(result);
            }
        });
    }

    public List<Location> getSelectedList() {
        return selectedList;
    }

    public void selectAll(boolean isSelectAll) {
        // Clears first so that select-all never leaves duplicates, then copies every loaded row
        // when selecting; the full redraw refreshes all checkboxes.
        selectedList.clear();
        if (isSelectAll) {
            selectedList.addAll(getData());
        }
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedList(List<Location> selectedList) {
        this.selectedList = selectedList;
    }

    public void setPosition(int position) {
    }
}
