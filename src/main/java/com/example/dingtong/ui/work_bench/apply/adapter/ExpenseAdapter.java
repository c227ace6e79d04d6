/*
 * Shows one editable card per expense line item and writes each edit straight back into that item.
 * A single type bottom sheet and a single date picker are built once in the constructor and shared
 * by all rows. A row's click stores its item in currentDetail before opening either one; the
 * chosen type index or formatted date is then written to that item and the whole list is rebound.
 * Amount edits also ask the activity to recompute its total, and rows are added from the last card
 * and removed from any card but the first.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.ui.work_bench.apply.ExpenseActivity;
import com.example.dingtong.work.entity.FinanceExpenseDetail;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import dingtong.saichuang.R;

import builder.TimePickerBuilder2;
import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;
import pickerview.TimePickerView2;
import date.DateUtil;
import app.view.InputLengthFilter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExpenseAdapter extends BaseQuickAdapter<FinanceExpenseDetail, BaseViewHolder> {
    public ExpenseActivity activity;
    public LeaveTypeAdapter typeAdapter;
    public List<String> typeNames;
    /**
     * The row last clicked for a type or date choice; the dialog and picker callbacks write into
     * it, so it must be set before either is shown.
     */
    public FinanceExpenseDetail currentDetail;
    public BottomSheetDialog dialog;
    public TimePickerView2 timePicker;

    /**
     * initViews runs here so that dialog, typeNames and timePicker exist before the first bind
     * reads them.
     */
    public ExpenseAdapter(ExpenseActivity activity) {
        super(R.layout.item_expense);
        this.activity = activity;
        initViews();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FinanceExpenseDetail Detail) {
        // Each bind adds fresh click handlers and text watchers that capture this item, so the
        // holder is kept out of recycling to keep its views tied to one item.
        holder.setIsRecyclable(false);
        TextView tvNum=holder.getView(R.id.tv_num);
        ImageView ivDel=holder.getView(R.id.iv_del);
        LinearLayout llType=holder.getView(R.id.ll_type);
        TextView tvTypeName=holder.getView(R.id.tv_type_name);
        LinearLayout llDate=holder.getView(R.id.ll_date);
        TextView tvDate=holder.getView(R.id.tv_date);
        EditText etAmount=holder.getView(R.id.et_amount);
        EditText etReason=holder.getView(R.id.et_reason);
        LinearLayout llAdd=holder.getView(R.id.ll_add);
        etReason.setFilters(new InputFilter[]{new InputLengthFilter(200, activity)});
        // Numbering follows adapter position, e.g. position 0 shows 费用明细1; rebinding the whole
        // list after an add or remove keeps the numbers in sequence.
        tvNum.setText("费用明细"+(holder.getAdapterPosition()+1));
        if(Detail.getType()!=null){
            // The stored type is an index into typeNames, so it must lie in 0..4; toIntExact
            // throws if the value does not fit in an int.
            tvTypeName.setText(typeNames.get(Math.toIntExact(Detail.getType())));
            tvTypeName.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        }
        if(Detail.getPayDate()!=null){
            tvDate.setText(Detail.getPayDate());
            tvDate.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        }
        // Fields are filled before the watchers below are attached, so this setText does not fire
        // this bind's watchers.
        etAmount.setText(String.valueOf(Detail.getAmount()));
        etReason.setText(Detail.getDetailRemark());

        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDetail=Detail;
                dialog.show();
            }
        });
        //日期选择
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDetail=Detail;
                Calendar selectDate = Calendar.getInstance();
                // With no stored date the wheel opens on today and the title shows today's date;
                // otherwise the stored text is parsed with DEFAULT_FORMAT, so it must match that
                // pattern.
                if (currentDetail.getPayDate() == null) {
                    timePicker.setTitleText(DateUtil.formatDate(new Date()));
                } else {
                    selectDate.setTime(DateUtil.parseDate(DateUtil.DEFAULT_FORMAT, currentDetail.getPayDate()));
                }
                timePicker.setDate(selectDate);
                timePicker.show();
            }
        });
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData(new FinanceExpenseDetail());
                // A full rebind moves the add button to the new last row and renumbers every card.
                notifyDataSetChanged();
            }
        });
        // Only the last card offers adding and the first card never offers deletion, so the list
        // cannot be emptied from the cards.
        if(holder.getAdapterPosition()==getItemCount()-1){
            llAdd.setVisibility(View.VISIBLE);
        }else {
            llAdd.setVisibility(View.GONE);
        }
        if(holder.getAdapterPosition()>0){
            ivDel.setVisibility(View.VISIBLE);
        }else {
            ivDel.setVisibility(View.GONE);
        }
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips taps that arrive after the row has left the adapter, when its position is
                // NO_POSITION (-1).
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text, which may be empty or half typed, and then the activity
                // recomputes its total.
                Detail.setAmount(s.toString());
                activity.updateTotalAmount();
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
                Detail.setDetailRemark(s.toString());
            }
        });
    }

    public final void initViews() {
        // Order matters: a detail's type is the index of its name in this list, and the same list
        // feeds the dialog rows, so type 2 shows 出差补贴.
        typeNames = Arrays.asList("交通报销费", "住宿报销费", "出差补贴", "招待费", "其他");
        View dialogView = View.inflate(activity, R.layout.dialog_list, null);
        ImageView imClose = dialogView.findViewById(R.id.dialog_close);
        RecyclerView recyList = dialogView.findViewById(R.id.recy_list);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("费用类型");
        dialog =new BottomSheetDialog(activity,R.style.GroupListTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        recyList.setLayoutManager(new LinearLayoutManager(activity));
        typeAdapter = new LeaveTypeAdapter(1);
        recyList.setAdapter(typeAdapter);
        // The flag 1 passed above puts the list in compact mode, which blanks the hourly and daily
        // tips and narrows each title.
        typeAdapter.setNewData(typeNames);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                typeAdapter.setSelectPosition(position);
                // Writes the tapped position as the type of the row that opened the dialog, then
                // rebinds so that row shows the name in black.
                currentDetail.setType(position);
                dialog.dismiss();
                notifyDataSetChanged();
            }
        });
        /**
         * 日期处理
         */
        Calendar startDate= Calendar.getInstance();
        // The selectable range runs from January 1 of last year (subtract a year, then day-of-year
        // 1) to December 31 of next year (add a year, then month 11, day 31).
        startDate.add(Calendar.YEAR,-1);
        startDate.set(Calendar.DAY_OF_YEAR,1);
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR,1);
        endDate.set(Calendar.MONTH,11);
        endDate.set(Calendar.DAY_OF_MONTH,31);
        // Only the first three of the six picker fields are enabled; confirming formats the date
        // with DateUtil.formatDate and stores it on currentDetail before rebinding.
        timePicker = new TimePickerBuilder2(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String selectDateString = DateUtil.formatDate(date);
                currentDetail.setPayDate(selectDateString);
                notifyDataSetChanged();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Keeps the title in step with the wheel as it scrolls, before the choice is
                // confirmed.
                timePicker.setTitleText(DateUtil.formatDate(date));
            }
        }).setType(new boolean[]{true,true,true,false,false,false})
                .setTitleText("选择时间")
                .setContentTextSize(14)
                .setTitleSize(14)
                .setBgColor(Color.WHITE)
                .setDividerColor(0xff585858)
                .setLineSpacingMultiplier(3.0F)
                .setRangeDate(startDate,endDate)
                .build();
    }
}
