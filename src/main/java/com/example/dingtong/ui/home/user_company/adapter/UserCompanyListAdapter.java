/*
 * Binds personnel records into a list where the user picks people to sync, with an optional search
 * keyword coloured in each name. In mode 0 a row tap goes through toggleSelection, which keeps
 * selectedItems (matched by id, capped at ten) and redraws every row; convert then shows the check
 * mark on rows whose id is in that list. Tapping the photo only forwards the item to the listener.
 * Callers read the result through getSelectedItems or getSelectedCount, and call setKeyword before
 * a refresh to change the highlight.
 */
package com.example.dingtong.ui.home.user_company.adapter;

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
import com.example.dingtong.home.entity.SysPersonnelFiles;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringUtils;
import app.util.ToastUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCompanyListAdapter extends BaseQuickAdapter<SysPersonnelFiles, BaseViewHolder> {
    public ItemClickListener<SysPersonnelFiles> clickListener;
    public final ImageLoader imageLoader;
    public Context context;
    /**
     * Substring coloured in each name at bind time; null or empty means no highlight. setKeyword
     * does not notify, so a change shows only after rows are rebound.
     */
    public String keyword;
    //模式 0 可点击多选 1 隐藏勾选框
    public int mode = 0;
    /**
     * Created lazily by toggleSelection or getSelectedItems; getSelectedItems returns this same
     * list, so changes the caller makes to it change which rows show as checked.
     */
    public List<SysPersonnelFiles> selectedItems;  // 选中的项列表
    /**
     * Uses the app's main colour, the same colour as the synced status text.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));

    public UserCompanyListAdapter(Context context, ItemClickListener<SysPersonnelFiles> clickListener) {
        super(R.layout.item_user_company_list);
        this.context = context;
        this.clickListener = clickListener;
        imageLoader = new ImageLoader();
    }

    // 切换项的选中状态：已选中则移除，否则添加
    public void toggleSelection(SysPersonnelFiles item) {
        // 确保 selectedItems 不为空
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        // Items match by id rather than by reference, so another object with a selected id still
        // deselects it; every matching entry is removed, not just the first.
        boolean addItem = true;
        Iterator<SysPersonnelFiles> iterator = selectedItems.iterator();
        while (iterator.hasNext()) {
            SysPersonnelFiles selectedItem = iterator.next();
            if (item.getId().equals(selectedItem.getId())) {
                addItem = false;
                iterator.remove();
            }
        }
        if (addItem) {
            // The cap is checked before adding: with 10 already selected an eleventh is refused
            // with a toast and no redraw, while deselecting is never blocked.
            if (selectedItems != null && selectedItems.size() >= 10) {
                ToastUtils.show(context, "每次最多同步10人");
                return;
            }
            selectedItems.add(item);
        }

        // A full refresh is needed because every row's check mark depends on this list, not only
        // the tapped row's.
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, SysPersonnelFiles item) {
        LinearLayout llItem = holder.getView(R.id.ll_item);
        TextView tvName = holder.getView(com.kc.openset.R.id.tv_name);
        TextView tvOrgCode = holder.getView(R.id.tv_dept);
        TextView tvDeviceStatus = holder.getView(R.id.tv_sync_status);
        RoundedImageView headImage = holder.getView(com.kc.openset.R.id.iv_image);
        FrameLayout layCheckBox = holder.getView(R.id.fl_checkBox);
        ImageView ivSelected = holder.getView(R.id.im_selected);
        tvName.setText(item.getName());
        tvOrgCode.setText(item.getDeptName());
        if (StringUtils.isEmpty(item.getPhoto())) {
            headImage.setImageDrawable(context.getDrawable(R.mipmap.image_null));
            headImage.setColorFilter(context.getColor(R.color.transparent_all));
        } else {
            imageLoader.load(headImage, item.getPhoto());
            headImage.setColorFilter(context.getColor(R.color.transparent_all));
        }
        // 模式 1 不显示勾选框
        if (mode == 1) {
            layCheckBox.setVisibility(View.GONE);
        }
        // Any status other than 0 is shown as synced.
        if (item.getFaceDeviceStatus() == 0) {
            tvDeviceStatus.setText("未同步");
            tvDeviceStatus.setTextColor(ColorUtils.getColor(R.color.qmui_config_color_red));
        } else {
            tvDeviceStatus.setText("已同步");
            tvDeviceStatus.setTextColor(ColorUtils.getColor(R.color.main));
        }
        // Rows without a photo cannot be selected. Selection is toggled before the listener runs,
        // so the listener already sees the updated selection; the position is read at tap time.
        if (mode == 0) {
            llItem.setOnClickListener(v -> {
                if (StringUtils.isEmpty(item.getPhoto())) {
                    ToastUtils.show(context, "未上传照片，请选择有照片的人员");
                    return;
                }
                toggleSelection(item);
                clickListener.onItemClick(v, holder.getAdapterPosition(), item);
            });
        }

        headImage.setOnClickListener(v -> {
            clickListener.onItemClick(v, holder.getAdapterPosition(), item);
        });
        // The mark shows only if some selected entry shares this item's id; once a match is found,
        // later entries are not compared.
        boolean findItem = false;
        if (selectedItems != null) {
            for (SysPersonnelFiles selectedItem : selectedItems) {
                if (!findItem) {
                    if (item.getId().equals(selectedItem.getId())) {
                        findItem = true;
                    }
                }
            }
            ivSelected.setVisibility(findItem ? View.VISIBLE : View.GONE);
        }
        try {
            // Only the first occurrence is coloured, matched case-sensitively; for keyword "明" in
            // "王小明", start is 2 and end is 3. Any exception here is dropped, and the name stays
            // plain.
            if (!StringUtils.isEmpty(keyword) && !StringUtils.isEmpty(tvName.getText().toString())) {
                int startIndex = tvName.getText().toString().indexOf(keyword);
                if (startIndex != -1) {
                    int endIndex = startIndex + keyword.length();
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(tvName.getText().toString());
                    spannableString.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvName.setText(spannableString);
                }
            }
        } catch (Exception e) {
        }

    }

    // 获取选中项
    public List<SysPersonnelFiles> getSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        return selectedItems;
    }

    // 获取选中项数量
    public int getSelectedCount() {
        // Returns 0 without creating the list.
        if (selectedItems != null) {
            return selectedItems.size();
        }
        return 0;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Like the two-argument constructor but sets mode; any mode other than 0 leaves row taps
     * without a listener, and mode 1 also hides the check box.
     */
    public UserCompanyListAdapter(Context context, ItemClickListener<SysPersonnelFiles> clickListener, int mode) {
        super(R.layout.item_user_company_list);
        this.context = context;
        this.clickListener = clickListener;
        this.mode = mode;
        imageLoader = new ImageLoader();
    }
}
