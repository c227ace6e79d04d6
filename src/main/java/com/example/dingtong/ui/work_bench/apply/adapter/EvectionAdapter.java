/*
 * Backs a list of editable business-trip rows, one per trip, and writes the user's choices
 * straight into each row's trip object. The constructor builds one address picker, one date-time
 * picker and one transport dialog; every row shares them. A row's click handler first stores its
 * trip in currentTrip and, for time and place, sets pickTarget to 0 for the start field or 1 for
 * the end field, then opens the shared widget. The widget's callback writes into currentTrip and
 * calls notifyDataSetChanged, which rebinds every row through convert. Rows can be appended or
 * removed, and the reason text is copied back on each edit.
 */
package com.example.dingtong.ui.work_bench.apply.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.work.entity.WorkEvectionTrip;
import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.DensityUtil;
import app.util.ItemClickListener;

import dingtong.saichuang.R;

import app.view.InputLengthFilter;

import picker.builder.TimePickerBuilder;

import listener.DateSelectListener;
import listener.OptionsSelectListener;

import picker.view.TimePickerView;

import date.DateUtil;
import math.MathUtil;

import ui.picker2.OnAreaSelectedListener;
import ui.picker2.OnObjectTripleCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 出差申请适配器，适配多行程申请。
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class EvectionAdapter extends BaseQuickAdapter<WorkEvectionTrip, BaseViewHolder> {
    public Activity activity;
    public ItemClickListener<WorkEvectionTrip> itemClickListener;

    /**
     * Builds the shared pickers once; their callbacks read currentTrip and pickTarget, so they
     * must only fire after a row click has set both.
     */
    public EvectionAdapter(Activity activity, ItemClickListener<WorkEvectionTrip> itemClickListener) {
        super(R.layout.item_evection);
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        addressPicker = new AddressPicker(activity);
        addressPicker.getHeaderView().setBackgroundColor(ColorUtils.getColor(com.kwad.sdk.R.color.white));
        addressPicker.getOkView().setTextColor(ColorUtils.getColor(R.color.main));
        addressPicker.setAddressMode(0);
        addressPicker.setOnAddressPickedListener(new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(ProvinceEntity province, CityEntity city, CountyEntity county) {
                // pickTarget 0 means the departure place and any other value the destination; the
                // three names are joined with single spaces, and the place handlers split on that
                // space later.
                if (pickTarget == 0) {
                    currentTrip.setDepartPlace(province.getName() + " " + city.getName() + " " + county.getName());
                } else {
                    currentTrip.setDest(province.getName() + " " + city.getName() + " " + county.getName());
                }
                notifyDataSetChanged();
            }
        });
        addressPicker.getWheelLayout().setOnLinkageSelectedListener(new OnObjectTripleCallback() {
            @Override
            public void onChanged(Object data1, Object data2, Object data3) {
                // Keeps the picker title in step with the wheels while the user scrolls, before
                // anything is confirmed.
                addressPicker.getTitleView().setText(String.format("%s %s %s", addressPicker.getFirstWheelView().formatItem(data1), addressPicker.getSecondWheelView().formatItem(data2), addressPicker.getThirdWheelView().formatItem(data3)));
            }
        });

        addressPicker.getWheelLayout().setSelectedTextSize(DensityUtil.toPx(14.0F));
        addressPicker.getWheelLayout().setTextSize(DensityUtil.toPx(14.0F));
        initTimeOptions();
        timePicker = new TimePickerBuilder(activity, new OptionsSelectListener() {
            @Override
            public void onTimeSelect(int option1, int option2, int option3, View v) {
                // option1 indexes dateValues, and option2 and option3 are the hour and minute
                // themselves, because initTimeOptions lists 00-23 and 00-59 in order. Hour 9 and
                // minute 5 give "yyyy-MM-dd 09:05" with that day's date.
                String dateStr = dateValues.get(option1)
                        + " "
                        + (option2 < 10 ? "0" + option2 : option2)
                        + ":"
                        + (option3 < 10 ? "0" + option3 : option3);

                if (pickTarget == 0) {
                    currentTrip.setTripTime(dateStr);
                    // Keeps the three wheel indices beside the text so that reopening the picker
                    // for this trip restores the same selection.
                    currentTrip.setS1(option1);
                    currentTrip.setS2(option2);
                    currentTrip.setS3(option3);
                } else {
                    currentTrip.setEndTime(dateStr);
                    currentTrip.setE1(option1);
                    currentTrip.setE2(option2);
                    currentTrip.setE3(option3);
                }

                // Duration is recomputed only once both times are set. Start 09:00 and end 21:00
                // the next day are 129600 seconds, and 129600 / 86400 gives 1.5 days. If the end
                // is before the start, the seconds and the duration are negative.
                if (currentTrip.getTripTime() != null && currentTrip.getEndTime() != null) {
                    long diffMiln = Duration.between(DateUtil.parseDateTime(currentTrip.getTripTime(), DateUtil.DATE_TIME_FORMAT), DateUtil.parseDateTime(currentTrip.getEndTime(), DateUtil.DATE_TIME_FORMAT)).getSeconds();
                    double days = MathUtil.divide(diffMiln, 86400.0, 1);
                    currentTrip.setDuration(days);
                }
                notifyDataSetChanged();
            }
        }).setTitleText("选择时间").setContentTextSize(14).setTitleSize(14).setBgColor(Color.WHITE).setDividerColor(0xFF585858).setLineSpacingMultiplier(3.0F).setDateSelectListener(new DateSelectListener() {
            @Override
            public void onDateSelect(int option1, int option2, int option3) {
                String dateStr = dateValues.get(option1)
                        + " "
                        + (option2 < 10 ? "0" + option2 : option2)
                        + ":"
                        + (option3 < 10 ? "0" + option3 : option3);
                // Shows the scrolled-to value in the title with the same format onTimeSelect will
                // store.
                timePicker.setTitleText(dateStr);
            }
        }).build();
        // Days, hours and minutes form the picker's three linked columns, with option1 lining up
        // with both dateLabels and dateValues.
        timePicker.setPicker(dateLabels, hourOptions, minuteOptions);

        initTransportDialog();
    }

    /**
     * Built once in initTransportDialog and reused for every row; whichever trip is in currentTrip
     * receives the choice.
     */
    public BottomSheetDialog transportDialog;

    public LeaveTypeAdapter transportAdapter;
    //当前正在填写的行程
    public WorkEvectionTrip currentTrip;

    /**
     * Set by showProjectDialog; convert indexes it with the trip's type to show the category name.
     */
    public List<String> projectTypes;

    /**
     * yyyy-MM-dd strings, parallel to dateLabels: the same index is the same day.
     */
    public final List<String> dateValues = new ArrayList<>();
    public final List<String> dateLabels = new ArrayList<>();
    /**
     * One entry per day and, per day, one minute list per hour, as the linked picker expects for
     * its second and third columns.
     */
    public final List<List<String>> hourOptions = new ArrayList<>();
    public final List<List<List<String>>> minuteOptions = new ArrayList<>();

    public final AddressPicker addressPicker;
    public TimePickerView timePicker;
    /**
     * Position of today in dateLabels, used as the default day when a time field is still empty.
     */
    public int todayIndex;
    /**
     * 0 targets the start field and 1 the end field, for both the time and the address picker.
     */
    public int pickTarget;

    @Override
    public void convert(@NonNull BaseViewHolder helper, WorkEvectionTrip removeTrip) {
        // Rows are kept out of the recycle pool, so a holder is not rebound to another trip while
        // this trip's listeners and TextWatcher are still attached.
        helper.setIsRecyclable(false);

        LinearLayout llType = helper.getView(R.id.ll_type);
        TextView tvTypeName= helper.getView(R.id.tv_type_name);

        LinearLayout llOrder = helper.getView(R.id.ll_order);
        TextView tvProName = helper.getView(R.id.tv_pro_name);

        TextView tvTripNum = helper.getView(R.id.tv_trip_num);

        TextView tvStartTime = helper.getView(R.id.tv_start_time);
        TextView tvEndTime = helper.getView(R.id.tv_end_time);
        TextView tvTime = helper.getView(R.id.tv_time);

        TextView tvStartPlace = helper.getView(R.id.tv_start_place);
        TextView tvEndPlace = helper.getView(R.id.tv_end_place);
        TextView tvTraffic = helper.getView(R.id.tv_traffic);

        LinearLayout llStartTime = helper.getView(R.id.ll_start_time);
        LinearLayout llEndTime = helper.getView(R.id.ll_end_time);
        LinearLayout llStartPlace = helper.getView(R.id.ll_start_place);
        LinearLayout llEndPlace = helper.getView(R.id.ll_end_place);
        LinearLayout llTraffic = helper.getView(R.id.ll_traffic);

        EditText etReason = helper.getView(R.id.et_reason);

        // Trip numbers are one-based and recomputed on every bind, so they close up after a row is
        // deleted.
        removeTrip.setTripNum(helper.getAdapterPosition() + 1L);

        etReason.setText(removeTrip.getReason());
        etReason.setFilters(new InputFilter[]{new InputLengthFilter(200,activity)});

        if (removeTrip.getType() != null) {
            // The type is an index into projectTypes. Only type 0 fills in the order text below
            // it; the order row stays visible for any non-null type.
            tvTypeName.setText(projectTypes.get(removeTrip.getType()));
            tvTypeName.setTextColor(activity.getColor(com.kwad.sdk.R.color.black));
            llOrder.setVisibility(View.VISIBLE);
            if (removeTrip.getType().equals(0)) {
                if (removeTrip.getErpEngorder() != null) {
                    tvProName.setText(removeTrip.getErpEngorder().getPurpose());
                    tvProName.setTextColor(activity.getColor(com.kwad.sdk.R.color.black));
                } else {
                    tvProName.setText("请选择");
                    tvProName.setTextColor(activity.getColor(R.color.gray_d8));
                }
            }
        } else {
            tvTypeName.setText("请选择");
            tvTypeName.setTextColor(activity.getColor(R.color.gray_d8));
            llOrder.setVisibility(View.GONE);
        }

        if (removeTrip.getTripTime() != null) {
            tvStartTime.setText(removeTrip.getTripTime());
            tvStartTime.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        } else {
            tvStartTime.setText("请选择");
            tvStartTime.setTextColor(ColorUtils.getColor(R.color.gray_d8));
        }

        if (removeTrip.getEndTime() != null) {
            tvEndTime.setText(removeTrip.getEndTime());
            tvEndTime.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        } else {
            tvEndTime.setText("请选择");
            tvEndTime.setTextColor(ColorUtils.getColor(R.color.gray_d8));
        }

        if (removeTrip.getDuration() != null) {
            // The raw Double is shown, for example 1.5 for a day and a half.
            tvTime.setText(removeTrip.getDuration()+"");
        } else {
            tvTime.setText("");
        }

        if (removeTrip.getDepartPlace() != null) {
            tvStartPlace.setText(removeTrip.getDepartPlace());
            tvStartPlace.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        } else {
            tvStartPlace.setText("请选择");
            tvStartPlace.setTextColor(ColorUtils.getColor(R.color.gray_d8));
        }

        if (removeTrip.getDest() != null) {
            tvEndPlace.setText(removeTrip.getDest());
            tvEndPlace.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        } else {
            tvEndPlace.setText("请选择");
            tvEndPlace.setTextColor(ColorUtils.getColor(R.color.gray_d8));
        }

        // Indices follow the list order in initTransportDialog, because that dialog stores the
        // clicked position. An unknown index shows empty text but still in the filled-in colour.
        String transport = "请选择";
        if (removeTrip.getTransportation() != null) {
            if (removeTrip.getTransportation() == 0) {
                transport = "飞机";
            } else if (removeTrip.getTransportation() == 1) {
                transport = "火车";
            } else if (removeTrip.getTransportation() == 2) {
                transport = "汽车";
            } else if (removeTrip.getTransportation() == 3) {
                transport = "其他";
            } else {
                transport = "";
            }
            tvTraffic.setTextColor(ColorUtils.getColor(com.kwad.sdk.R.color.black));
        } else {
            tvTraffic.setTextColor(ColorUtils.getColor(R.color.gray_d8));
        }
        tvTraffic.setText(transport);

        LinearLayout llAddTrip = helper.getView(R.id.ll_add_trip);
        ImageView ivDelTrip = helper.getView(R.id.iv_del_trip);

        // The first trip cannot be deleted, and only the last row carries the add button.
        ivDelTrip.setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            llAddTrip.setVisibility(View.VISIBLE);
        } else {
            llAddTrip.setVisibility(View.GONE);
        }
        tvTripNum.setText("行程 " + (helper.getAdapterPosition() + 1));
        llAddTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank trip. The full refresh rebinds the old last row so that it hides
                // its add button.
                addData(new WorkEvectionTrip());
                notifyDataSetChanged();
            }
        });

        ivDelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after the holder has left the adapter, when
                // there is no valid position to remove.
                if (helper.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                remove(helper.getAdapterPosition());
                notifyDataSetChanged();
            }
        });

        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which trip and which field the shared picker will write to. Both must be
                // set before show(), because the callback reads them.
                currentTrip = removeTrip;
                pickTarget = 0;

                if (removeTrip.getTripTime() != null) {
                    timePicker.setTitleText(removeTrip.getTripTime());
                    // Restores the wheel indices saved when this time was last picked.
                    timePicker.setSelectOptions(removeTrip.getS1(), removeTrip.getS2(), removeTrip.getS3());
                } else {
                    LocalDateTime now = LocalDateTime.now();
                    DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    timePicker.setTitleText(now.toString(format));
                    // With no saved time, the wheels open on today at the current hour and minute;
                    // those values double as indices because the hour and minute lists start at
                    // 00.
                    timePicker.setSelectOptions(todayIndex, now.getHourOfDay(), now.getMinuteOfHour());
                }
                timePicker.show();
            }
        });

        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTrip = removeTrip;
                pickTarget = 1;
                if (removeTrip.getEndTime() != null) {
                    timePicker.setTitleText(removeTrip.getEndTime());
                    timePicker.setSelectOptions(removeTrip.getE1(), removeTrip.getE2(), removeTrip.getE3());
                } else {
                    LocalDateTime now = LocalDateTime.now();
                    DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                    timePicker.setTitleText(now.toString(format));
                    timePicker.setSelectOptions(todayIndex, now.getHourOfDay(), now.getMinuteOfHour());
                }

                timePicker.show();
            }
        });

        llStartPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTrip = removeTrip;
                pickTarget = 0;

                if (removeTrip.getDepartPlace() != null) {
                    addressPicker.setTitle(removeTrip.getDepartPlace());
                    // The stored place is "province city county" joined with spaces in
                    // onAreaSelected, so splitting it yields the three names that preset the
                    // wheels.
                    String[] s = removeTrip.getDepartPlace().split(" ");
                    addressPicker.setDefaultValue(s[0], s[1], s[2]);
                }
                addressPicker.show();
            }
        });

        llEndPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTrip = removeTrip;
                pickTarget = 1;

                if (removeTrip.getDest() != null) {
                    addressPicker.setTitle(removeTrip.getDest());
                    String[] s = removeTrip.getDest().split(" ");
                    addressPicker.setDefaultValue(s[0], s[1], s[2]);
                }
                addressPicker.show();
            }
        });

        llTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only currentTrip is set here; the transport dialog writes the transportation
                // field whatever pickTarget holds.
                currentTrip = removeTrip;
                transportDialog.show();
            }
        });

        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTrip = removeTrip;
                showProjectDialog();
            }
        });

        llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the order is left to the host's listener, which gets this row's current
                // position and trip.
                itemClickListener.onItemClick(v,helper.getAdapterPosition(),removeTrip);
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
                // Writes the trimmed text into the item at the row's current position, so the
                // model follows every edit without a rebind.
                getItem(helper.getAdapterPosition()).setReason(s.toString().trim());
            }
        });

    }


    /**
     * 初始化时间选择器的选项数据。
     * <p>
     * 日期从去年一月一日到明年十二月三十一日，每天有 00-23 的小时选项，每小时有 00-59 的分钟选项。
     */
    public final void initTimeOptions() {
        // 获取当前日期
        LocalDate today = LocalDate.now();

        // 定义日期选择的起始日期和结束日期
        LocalDate start = today.plusYears(-1).monthOfYear().withMinimumValue().dayOfMonth().withMinimumValue();
        // Last day of next year; the loop below includes it because it stops only once start is
        // after end.
        LocalDate end = today.plusYears(1).monthOfYear().withMaximumValue().dayOfMonth().withMaximumValue();

        // 遍历日期范围，填充日期选项列表
        while (!start.isAfter(end)) {
            // 判断当前日期是否是今天，如果是，标记并添加到日期标签列表中
            if (today.equals(start)) {
                // "E" gives the short weekday name in the default locale, so today's label reads
                // "今天" followed by that name.
                String dayOfWeek = start.toString(DateTimeFormat.forPattern("E"));
                // Taken before the add, so it equals the index the today label receives.
                todayIndex = dateLabels.size();
                dateLabels.add("今天 " + dayOfWeek);
            } else {
                // 否则，添加常规格式的日期标签
                String padLabel = start.toString(DateTimeFormat.forPattern("M月d日 E"));
                dateLabels.add(padLabel);
            }
            // Added in the same pass as the label, which keeps the two lists the same length and
            // aligned by index.
            DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");
            // 同时记录 yyyy-MM-dd 格式的日期值
            dateValues.add(start.toString(dtf));

            // 移动到下一天
            start = start.plusDays(1);
        }

        // 初始化小时和分钟的选项列表
        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        List<List<String>> minsList = new ArrayList<>();

        // 填充分钟选项 00-59
        for (int minute = 0; minute < 60; minute += 1) {
            if (minute < 10) {
                minutes.add("0" + minute);
            } else {
                minutes.add("" + minute);
            }
        }

        // 填充小时选项
        for (int hour = 0; hour <= 23; hour++) {
            if (hour < 10) {
                hours.add("0" + hour);
            } else {
                hours.add("" + hour);
            }
            // 填充分钟选择列表
            minsList.add(minutes);
        }

        // 遍历日期标签列表，填充每天的小时选项
        for (int i = 0; i < dateLabels.size(); i++) {
            // Every day refers to the same hours list object, one entry per day.
            hourOptions.add(hours);
        }

        // 遍历小时选项列表，填充分钟选项的列表
        for (int i = 0; i < hourOptions.size(); i++) {
            // The loop runs once per day, since hourOptions has one entry per day, and adds the
            // same 24-entry minutes list of lists each time.
            minuteOptions.add(minsList);
        }
    }


    /**
     * The transport dialog is built once. A tap stores the tapped position (0 to 3, in the order
     * of transports) on currentTrip, closes the dialog and refreshes the rows.
     */
    public final void initTransportDialog() {
        List<String> transports = Arrays.asList("飞机", "火车", "汽车", "其他");
        View root = View.inflate(activity, R.layout.dialog_list, null);
        ImageView ivClose = root.findViewById(R.id.dialog_close);
        RecyclerView recyList = root.findViewById(R.id.recy_list);
        TextView tvTitle = root.findViewById(R.id.tv_title);
        tvTitle.setText("交通工具");

        transportDialog = new BottomSheetDialog(activity, R.style.GroupListTheme);
        transportDialog.setContentView(root);
        transportDialog.setCanceledOnTouchOutside(true);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transportDialog.dismiss();
            }
        });

        recyList.setLayoutManager(new LinearLayoutManager(activity));

        transportAdapter = new LeaveTypeAdapter(1);
        recyList.setAdapter(transportAdapter);
        transportAdapter.setNewData(transports);
        transportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped entry in the dialog list; the dialog is reused, so the mark is
                // still there next time it opens.
                transportAdapter.setSelectPosition(position);

                currentTrip.setTransportation(position);
                transportDialog.dismiss();
                // Rebinds all rows so that convert shows the new transport label.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds and shows a new project-type dialog on each call and resets projectTypes. With one
     * listed category, a tap always stores type 0 on currentTrip and refreshes the rows.
     */
    public final void showProjectDialog() {
        projectTypes = Arrays.asList("工程指令单");
        View root = View.inflate(activity, R.layout.dialog_list, null);
        ImageView ivClose = root.findViewById(R.id.dialog_close);
        RecyclerView recyList = root.findViewById(R.id.recy_list);
        TextView tvTitle = root.findViewById(R.id.tv_title);
        tvTitle.setText("项目类别");

        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.GroupListTheme);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        recyList.setLayoutManager(new LinearLayoutManager(activity));

        LeaveTypeAdapter adapter = new LeaveTypeAdapter(1);
        recyList.setAdapter(adapter);
        adapter.setNewData(projectTypes);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // This adapter is created on every call, so the mark does not carry over to the
                // next dialog.
                adapter.setSelectPosition(position);

                currentTrip.setType(position);
                dialog.dismiss();
                // The refresh makes convert show the type name and reveal the order row for this
                // trip.
                notifyDataSetChanged();
            }
        });

        dialog.show();
    }
}
