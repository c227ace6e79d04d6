/*
 * RecyclerView adapter that binds UserCompany rows showing an avatar, name and department name,
 * with an edit icon in mode 0 and a checkbox in modes 4 and 5. Selection is kept in the PgUserDept
 * list taken from Myapplication.getDeptList(). Checkbox taps add or remove entries in that list,
 * and on every bind each row rebuilds its checkmark from the list. Row and checkbox taps both go
 * to the ItemClickListener. setKeyword sets text that convert highlights in the name and
 * department labels.
 */
package com.example.dingtong.ui.work_bench.dept;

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
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.work.entity.PgUserDept;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringChecks;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class UserCompanyListAdapter extends BaseQuickAdapter<UserCompany, BaseViewHolder> {

    public ItemClickListener<UserCompany> itemClickListener;
    /**
     * 0 shows the edit icon; 4 and 5 show the checkbox.
     */
    public int mode;
    public final ImageLoader imageLoader;
    /**
     * The selection list obtained from the application; it is changed in place by checkbox taps.
     */
    public final List<PgUserDept> selectedUsers;
    /**
     * Null or empty turns highlighting off.
     */
    public String keyword;
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));

    public UserCompanyListAdapter(Context context, int mode, ItemClickListener<UserCompany> listener) {
        super(R.layout.item_user_company);
        this.itemClickListener = listener;
        this.mode = mode;
        imageLoader = new ImageLoader();
        // The cast needs the app's Application object to be a Myapplication.
        selectedUsers = ((Myapplication) context.getApplicationContext()).getDeptList();
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, UserCompany item) {
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        ImageView ivEdit = helper.getView(R.id.iv_edit);
        LinearLayout llItem = helper.getView(R.id.ll_item);
        ImageView imSelected = helper.getView(R.id.im_selected);
        FrameLayout frameLayout = helper.getView(R.id.fl_checkBox);
        TextView tvDeptName = helper.getView(R.id.tv_dept_name);
        tvDeptName.setVisibility(View.VISIBLE);
        tvDeptName.setText(item.getDeptName());
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap passes the checkmark view, the current adapter position and the item
                // on to the listener.
                itemClickListener.onItemClick(imSelected, helper.getAdapterPosition(), item);
            }
        });
        ivEdit.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        imageLoader.display(ivAvatar, item.getUserAvatar());
        tvName.setText(item.getName());
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkmark's visibility is the toggle state: visible means selected, so this
                // tap deselects.
                if (imSelected.getVisibility() == View.VISIBLE) {
                    imSelected.setVisibility(View.GONE);
                    // Removes only the first entry whose userId matches, then stops.
                    for (Iterator<PgUserDept> iterator = selectedUsers.listIterator(); iterator.hasNext(); ) {
                        PgUserDept user = iterator.next();
                        if (item.getUserId().equals(user.getUserId())) {
                            iterator.remove();
                            break;
                        }
                    }
                } else {
                    // Builds a selection entry from the item's id, avatar and name.
                    PgUserDept user = new PgUserDept();
                    user.setUserId(item.getUserId());
                    user.setUserAvatar(item.getUserAvatar());
                    user.setUserName(item.getName());
                    selectedUsers.add(user);
                    imSelected.setVisibility(View.VISIBLE);
                }
                // The listener is told after the list has been updated, with the checkbox frame as
                // the view.
                itemClickListener.onItemClick(frameLayout, helper.getAdapterPosition(), item);
            }
        });
        // Only modes 4 and 5 set the checkbox visibility here.
        if (mode == 4 || mode == 5) {//可勾选
            frameLayout.setVisibility(View.VISIBLE);
            // The checkmark is reset before the scan because holders are reused; entries with a
            // null userId never match.
            imSelected.setVisibility(View.GONE);
            for (PgUserDept user : selectedUsers) {
                if (user.getUserId() != null && user.getUserId().equals(item.getUserId())) {
                    imSelected.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        try {
            //高亮显示 搜索内容
            if (!StringChecks.isEmpty(keyword)) {
                if (!StringChecks.isEmpty(tvName.getText().toString())) {
                    // Highlights only the first, case-sensitive match: for the name "Zhang Wei"
                    // and keyword "Wei", index is 6 and end is 9.
                    int index = tvName.getText().toString().indexOf(keyword);
                    if (index != -1) {
                        int end = index + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvName.getText().toString());
                        style.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvName.setText(style);
                    }
                }
                if (!StringChecks.isEmpty(tvDeptName.getText().toString())) {
                    int index = tvDeptName.getText().toString().indexOf(keyword);
                    if (index != -1) {
                        int end = index + keyword.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(tvDeptName.getText().toString());
                        style.setSpan(highlightSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvDeptName.setText(style);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The keyword is only stored here; rows already on screen change only when they are bound
     * again.
     */
    public void setKeyword(String content) {
        this.keyword = content;
    }
}
