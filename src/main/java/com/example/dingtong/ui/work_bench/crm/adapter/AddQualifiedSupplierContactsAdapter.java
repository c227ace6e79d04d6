/*
 * Shows an editable list of supplier contacts, one WorkQualifiedSupplierContacts per row, and
 * writes every edit straight back into that row's object, so the adapter's data list always holds
 * the current input. Each bind fills the name, position, telephone, phone and sex widgets, then
 * adds text watchers and a sex listener that update the same object. The first row has no delete
 * button, and only the last row shows the add button. Adding or removing a row changes the list
 * and then rebinds every row, so numbering and button visibility are recomputed from the new item
 * count.
 */
package com.example.dingtong.ui.work_bench.crm.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkQualifiedSupplierContacts;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

/**
 * Requires API 26 or higher; the whole adapter carries this restriction.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class AddQualifiedSupplierContactsAdapter extends BaseQuickAdapter<WorkQualifiedSupplierContacts, BaseViewHolder> {
    public ItemClickListener<WorkQualifiedSupplierContacts> listener;
    public AddQualifiedSupplierContactsAdapter(Activity activity, ItemClickListener<WorkQualifiedSupplierContacts> listener) {
        super(R.layout.item_supplier_contacts);
        this.listener=listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder h, WorkQualifiedSupplierContacts o) {
        // Each bind adds new text watchers and never removes them, so the holder is kept out of
        // recycling; otherwise a reused view would still carry watchers that write into an earlier
        // item's object.
        h.setIsRecyclable(false);
        TextView tvTripNum = h.getView(R.id.tv_trip_num);
        EditText etName = h.getView(R.id.et_name);
        EditText etPosition = h.getView(R.id.et_position);
        EditText etTelephone = h.getView(R.id.et_telephone);
        EditText etPhone = h.getView(R.id.et_phone);
        etName.setText(o.getName());
        etPosition.setText(o.getPosition());
        etTelephone.setText(o.getTelephone());
        etPhone.setText(o.getPhone());
        RadioButton rbWoman = h.getView(R.id.rb_woman);
        RadioButton rbMan = h.getView(R.id.rb_man);
        RadioGroup rgSex = h.getView(R.id.rg_sex);
        // The listener is attached before the initial check below, so that check can also fire it
        // and write the sex back. Any sex value other than 1 is shown as woman, and it is stored
        // as 0 if the callback fires.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // rb_woman maps to 0 and any other checked id maps to 1, which matches the reading
                // in the check below where 1 means man.
                if (checkedId==R.id.rb_woman){
                    o.setSex(0);
                }else {
                    o.setSex(1);
                }
            }
        });
        if (o.getSex()==1){
            rbMan.setChecked(true);
        }else {
            rbWoman.setChecked(true);
        }
        LinearLayout llAddTrip = h.getView(R.id.ll_add_trip);
        ImageView ivDelTrip = h.getView(R.id.iv_del_trip);
        // Position 0 never gets a delete button, so the first contact row cannot be removed from
        // this UI.
        if (h.getAdapterPosition() == 0) {
            ivDelTrip.setVisibility(View.GONE);
        }else {
            ivDelTrip.setVisibility(View.VISIBLE);
        }

        // Visibility depends on getItemCount at bind time, which is why the add and delete
        // handlers rebind all rows rather than only the changed one.
        if (h.getAdapterPosition() == getItemCount() - 1) { // 子项为最后一个，则显示添加按钮
            llAddTrip.setVisibility(View.VISIBLE);
        }else {
            llAddTrip.setVisibility(View.GONE);
        }

        // Labels are 1-based: adapter position 0 shows "联系人 1" and position 2 shows "联系人 3".
        tvTripNum.setText("联系人 " + (h.getAdapterPosition() + 1));
        llAddTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a blank contact at the end. The full refresh then hides the add button
                // on the old last row and shows it on the new one.
                addData(new WorkQualifiedSupplierContacts());
                notifyDataSetChanged();
            }
        });

        ivDelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than at bind time, so the
                // correct row is removed even after earlier rows have shifted. The refresh then
                // renumbers the remaining rows.
                remove(h.getAdapterPosition() );
                notifyDataSetChanged();
            }
        });

        // All four watchers store the trimmed text on each change, so "  Li " is saved as "Li",
        // and a field cleared to spaces is saved as an empty string.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                o.setName(s.toString().trim());
            }
        });
        etPosition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                o.setPosition(s.toString().trim());
            }
        });
        etTelephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                o.setTelephone(s.toString().trim());
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                o.setPhone(s.toString().trim());
            }
        });

    }




}
