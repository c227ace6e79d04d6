/*
 * Shows one editable card per item-use line (name, quantity, reason) and writes every keystroke
 * back into that line's entity. Cards are numbered from adapter position. The add button sits only
 * on the last card and the delete icon on every card but the first; each add or delete rebinds the
 * whole list to keep both in step. The class also acts as a focus listener that moves the caret to
 * the end of an edit field.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.AdminItemUseDetail;

import dingtong.saichuang.R;
import app.view.InputLengthFilter;


public class ItemUseAdapter extends BaseQuickAdapter<AdminItemUseDetail, BaseViewHolder> implements View.OnFocusChangeListener {
    public Context context;

    public ItemUseAdapter(Context context) {
        super(R.layout.item_item_user);
        this.context=context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AdminItemUseDetail itemUseDetail) {
        // Watchers and click handlers built on each bind capture this item, so the holder is kept
        // out of recycling to keep its views tied to one item.
        holder.setIsRecyclable(false);
        TextView tvNum=holder.getView(R.id.tv_num);
        ImageView ivDel=holder.getView(R.id.iv_del);
        EditText etItemName=holder.getView(R.id.et_item_name);
        EditText etNum=holder.getView(R.id.et_num);
        EditText etReason=holder.getView(R.id.et_reason);
        LinearLayout llAdd=holder.getView(R.id.ll_add);
        // All three fields share a 200-character limit through InputLengthFilter.
        etReason.setFilters(new InputFilter[]{new InputLengthFilter(200, context)});
        etItemName.setFilters(new InputFilter[]{new InputLengthFilter(200, context)});
        etNum.setFilters(new InputFilter[]{new InputLengthFilter(200, context)});
        etItemName.setText(itemUseDetail.getArticle());
        // A missing quantity defaults to "1" and is written into the entity itself, so an
        // untouched row is submitted with quantity 1, not null.
        if(itemUseDetail.getNumber()==null){
            itemUseDetail.setNumber("1");
        }
        etNum.setText(itemUseDetail.getNumber().toString());
        etReason.setText(itemUseDetail.getReason());
        // Position 0 shows 物品1, position 1 shows 物品2, and so on.
        tvNum.setText("物品" + (holder.getAdapterPosition() + 1));
        if (holder.getAdapterPosition() > 0) {
            ivDel.setVisibility(View.VISIBLE);
        } else {
            ivDel.setVisibility(View.GONE);
        }
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that arrive after the row has left the adapter, when its position
                // is NO_POSITION.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
        etNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Quantity is stored untrimmed and unchecked, while name and reason below are
                // trimmed before storing.
                itemUseDetail.setNumber(s.toString());
            }
        });
        etItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                itemUseDetail.setArticle(s.toString().trim());
            }
        });
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                itemUseDetail.setReason(s.toString().trim());
            }
        });
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData(new AdminItemUseDetail());
                // A full rebind moves the add button to the new last card and shows delete on the
                // card that was last before.
                notifyDataSetChanged();
            }
        });
        if(holder.getAdapterPosition()==getItemCount()-1){
            llAdd.setVisibility(View.VISIBLE);
        }else {
            llAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the focused view is an EditText; setting the selection to the text length puts the
     * caret after the last character.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            //获取焦点时触发的操作
            EditText editText = (EditText) v;
            editText.setSelection(editText.getText().length());
        }
    }
}
