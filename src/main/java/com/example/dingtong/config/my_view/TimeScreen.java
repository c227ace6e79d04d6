package com.example.dingtong.config.my_view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.view.EmojiGridView;

import com.blankj.utilcode.util.ColorUtils;

import dingtong.saichuang.R;

import builder.TimePickerBuilder2;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener2;

import pickerview.TimePickerView2;

import listener.OnTimeRangeListener;
import listener.OnTimeSelectListener;

import date.DateUtil;

import adapter.ChoiceGridAdapter;
import adapter.SingleChoiceAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Filter bar item that opens a drop-down of preset date ranges plus a custom range. It reports the
 * chosen start/end strings and, when set, the selected extra types.
 */
public class TimeScreen extends LinearLayout implements View.OnClickListener {
    public LinearLayout contentLayout, timeTypeLayout, typesLayout, customLayout;
    public TextView startTimeView,endTimeView;
    public OnTimeRangeListener listener;
    public OnTimeSelectListener rangeListener;
    public ChoiceGridAdapter gridAdapter;
    public TextView titleView;
    public ImageView iconView;
    public SingleChoiceAdapter typeAdapter;
    public OnTouchListener  touchListener;
    public Context context;
    public PopupWindow popupWindow;
    public int checkedType,selectedIndex;
    public int pickerTarget;
    public TimePickerView2 pickerView;
    public String startValue,endValue,startTime,endTime;
    public Date[] dates;
    public boolean pressed,dismissing;

    public TimeScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        startValue=DateUtil.format(DateUtil.getFirstDayOfYear(0));
        endValue=DateUtil.getTodayDate();
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.item_screen_view, this, true);
        contentLayout = findViewById(R.id.ll_item);
        titleView = findViewById(R.id.tv_title);
        iconView = findViewById(R.id.iv_icon);
        touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press, copy the flag set while the popup is closing. Returning true
                        // then consumes the whole gesture, so a tap on the title that just closed
                        // the popup does not also fire the click that would reopen it. Actions
                        // other than down, move and up are never consumed.
                        pressed=dismissing;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return false;
                }
                return pressed;
            }
        };
        contentLayout.setOnTouchListener(touchListener);
        // A tap toggles the popup: it closes if showing, otherwise the title is highlighted and
        // the popup opens.
        contentLayout.setOnClickListener((v) -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                setExpanded(true);
            }
        });
        initPopup();
    }

    public final void initPopup() {
        @SuppressLint("InflateParams") View contentView = View.inflate(context, R.layout.dialog_to_down, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,false);
        // The background drawable together with outside-touchable lets taps outside the popup
        // close it. The popup is not focusable.
        popupWindow.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(context.getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        PopupWindow.OnDismissListener listener=new PopupWindow.OnDismissListener() {
            private void resetDismissing() {
                try {
                    Thread.sleep(5);
                    dismissing = false;
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onDismiss() {
                dismissing = true;
                // Closing without submit throws away any unsubmitted choice. The grid and the
                // start/end values go back to the last submitted index, because submit() stores
                // selectedIndex before it dismisses.
                if (typeAdapter!=null)    typeAdapter.setSelectedPosition(selectedIndex);
                selectType(selectedIndex);
                setExpanded(false);
                // clear the flag shortly after, so a touch on the title that closed the popup does not reopen it
                new Thread(this::resetDismissing).start();
            }
        };
        popupWindow.setOnDismissListener(listener);
        popupWindow.setElevation(-1000);
        timeTypeLayout=contentView.findViewById(R.id.ll_time_type);
        typesLayout=contentView.findViewById(R.id.ll_types);
        RadioGroup sort_g=contentView.findViewById(R.id.rd_g);
        TextView resetting=contentView.findViewById(R.id.tv_resetting);
        TextView submit=contentView.findViewById(R.id.tv_submit);
        resetting.setOnClickListener(this);
        submit.setOnClickListener(this);

        customLayout=contentView.findViewById(R.id.ll_custom);
        startTimeView=contentView.findViewById(R.id.tv_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView=contentView.findViewById(R.id.tv_end_time);
        endTimeView.setOnClickListener(this);
        View emptyView=contentView.findViewById(R.id.v_bg);
        LinearLayout contentLayout=contentView.findViewById(R.id.ll_content_list);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The label order must match the case numbers in selectType(): index 0 is this year and
        // index 8 shows the custom start/end fields.
        contentLayout.addView(createTypeGrid(Arrays.asList("今年","去年","本周","上周","本月","上月","3个月","不限","自定义")));

        //时间选择器
        Calendar minTime = Calendar.getInstance();
        minTime.add(Calendar.YEAR, -1);
        minTime.set(Calendar.DAY_OF_YEAR, 1); //设置范围开始日期
        Calendar maxTime = Calendar.getInstance();
        maxTime.add(Calendar.YEAR, 1);
        maxTime.set(Calendar.MONTH, 11);
        maxTime.set(Calendar.DAY_OF_MONTH, 31); //设置范围结束日期

        pickerView =new TimePickerBuilder2(context,new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time=DateUtil.format(date);
                // pickerTarget is set by the start (0) or end (1) field before show(). Both the
                // remembered custom value and the current range value are updated.
                if (pickerTarget==0) {
                    startTimeView.setText(time);
                    startTime=time;
                    startValue=time;
                }else {
                    endTimeView.setText(time);
                    endTime=time;
                    endValue=time;
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // The title follows the wheel while it scrolls and is reset to today before each
                // open without a prior value.
                pickerView.setTitleText(DateUtil.format(date));}
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setTitleSize(14)
                .setButtonTextSize(14)
                .setTitleBgColor(Color.WHITE)
                .setButtonTextColor(0xFF585858)
                .setLineSpacingMultiplier(3f)
                .setDialog(true).build();
        Dialog pickerView2 = pickerView.getDialog();
        if (pickerView2 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getContentContainer().setLayoutParams(params);
            Window dialogWindow = pickerView2.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }

        sort_g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedType holds the checked RadioButton's view id, not a position.
                checkedType=checkedId;
            }
        });
    }

    public final EmojiGridView createTypeGrid(List<String> names) {
        EmojiGridView emojiGridView = new EmojiGridView(context);
        emojiGridView.setSelector(android.R.color.transparent);
        emojiGridView.setNumColumns(3);
        typeAdapter=new SingleChoiceAdapter(context);
        typeAdapter.setData(names);
        // Position 0 matches the start/end values set in initView, so the first submit without any
        // tap reports this year.
        typeAdapter.setSelectedPosition(0);
        emojiGridView.setAdapter(typeAdapter);
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelectedPosition(position);
                selectType(position);
            }
        });
        return emojiGridView;
    }

    public final EmojiGridView createChoiceGrid(List<String> names) {
        EmojiGridView emojiGridView = new EmojiGridView(context);
        emojiGridView.setSelector(android.R.color.transparent);
        emojiGridView.setNumColumns(2);
        gridAdapter=new ChoiceGridAdapter(context);
        gridAdapter.setData(names);
        emojiGridView.setAdapter(gridAdapter);
        return emojiGridView;
    }

    public void setListener(OnTimeSelectListener listener){
        rangeListener=listener;
    }
    public void setListener(OnTimeRangeListener listener){
        this.listener=listener;
    }

    public void setSelected(int type) {
        if (typeAdapter!=null){
            typeAdapter.setSelectedPosition(type);
        }
        selectType(type);
        // A programmatic selection is reported at once and ends with popupWindow.dismiss().
        submit();
    }

    public void setTimeType(List<String> names) {
        timeTypeLayout.setVisibility(VISIBLE);
        typesLayout.addView(createChoiceGrid(names));
    }


    public final void selectType(int position) {
        // The custom fields stay visible only for position 8. Every other choice hides them.
        customLayout.setVisibility(GONE);
        switch (position){
            case 0: startValue=DateUtil.format(DateUtil.getFirstDayOfYear(0));endValue=DateUtil.getCurrentDate(); break;
            case 1: startValue=DateUtil.format(DateUtil.getFirstDayOfYear(-1));endValue=DateUtil.format(DateUtil.getLastDayOfYear(-1)); break;
            case 2:
                dates=DateUtil.getWeekRange(0);
                startValue=DateUtil.format(dates[0]);endValue=DateUtil.format(dates[1]); break;
            case 3:
                dates=DateUtil.getWeekRange(-1);
                startValue=DateUtil.format(dates[0]);endValue=DateUtil.format(dates[1]); break;
            case 4:
                dates=DateUtil.getMonthRange(0);
                startValue=DateUtil.format(dates[0]);endValue=DateUtil.format(dates[1]); break;
            case 5:
                dates=DateUtil.getMonthRange(-1);
                startValue=DateUtil.format(dates[0]);endValue=DateUtil.format(dates[1]); break;
            case 6: startValue=DateUtil.format(DateUtil.addMonths(-3));endValue=DateUtil.getTodayDate();break;
            case 7: startValue=null;endValue=null;break;
            case 8:
                customLayout.setVisibility(VISIBLE);
                // The custom range reuses the last picked dates. Either can still be null if it
                // was never picked.
                startValue=startTime;
                endValue=endTime;
               break;
        }
    }

    public void animateArrow(boolean expand) {
        float pivotX = iconView.getWidth() / 2f;
        float pivotY = iconView.getHeight() / 2f;
        // The animation turns 0→180 on top of the static rotation set below, and fill-after keeps
        // its end state. Expanding gives 0+180, so the arrow is flipped. Collapsing gives
        // 180+180=360, so the arrow is upright again.
        RotateAnimation animation = new RotateAnimation(0, 180, pivotX, pivotY);
        animation.setDuration(300);
        animation.setFillAfter(true);
        iconView.startAnimation(animation);
        if (expand) {
            iconView.setRotation(0);
        } else {
            iconView.setRotation(180);
        }
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            contentLayout.setBackground(context.getDrawable(R.drawable.round_screen_selected));
            titleView.setTextColor(ColorUtils.getColor(R.color.main));
            iconView.setColorFilter(ColorUtils.getColor(R.color.main));
            // The parent must itself have a parent. If that grandparent is ll_down_pop, the popup
            // drops below it; otherwise it drops below the direct parent.
            View view=(View) getParent().getParent();
            if (view.getId()==R.id.ll_down_pop){
                popupWindow.showAsDropDown(view);
            }else {
                popupWindow.showAsDropDown((View) getParent());
            }
        } else {
            contentLayout.setBackground(context.getDrawable(R.drawable.round_screen));
            titleView.setTextColor(ColorUtils.getColor(R.color.text_color));
            iconView.setColorFilter(ColorUtils.getColor(R.color.text_color));
        }
        animateArrow(expanded);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resetting:
                // Reset only moves the choice back to position 0. Nothing is reported until
                // submit, and closing instead reverts the choice.
                selectType(0);
                if (typeAdapter!=null){
                    typeAdapter.setSelectedPosition(0);
                }
                break;
            case R.id.tv_submit: submit();break;
           case R.id.tv_start_time:
                pickerTarget=0;
                Calendar startCalendar = Calendar.getInstance();
                // With no earlier pick, the wheel opens at today, because the Calendar is left at
                // now.
                if (startTime==null){
                    pickerView.setTitleText(DateUtil.format(new Date()));
                }else {
                    startCalendar.setTime(DateUtil.parse(DateUtil.DATE_FORMAT, startTime));
                }
                pickerView.setDate(startCalendar);
                pickerView.show();
               break;
           case R.id.tv_end_time:
               pickerTarget=1;
               Calendar endCalendar = Calendar.getInstance();
               if (endTime==null){
                   pickerView.setTitleText(DateUtil.format(new Date()));
               }else {
                   endCalendar.setTime(DateUtil.parse(DateUtil.DATE_FORMAT, endTime));
               }
               pickerView.setDate(endCalendar);
               pickerView.show();
               break;
        }
    }

    public final void submit() {
        if (listener !=null&& typeAdapter!=null){
            // This is recorded before dismiss so that the dismiss listener keeps the submitted
            // choice.
            selectedIndex=typeAdapter.getSelectedPosition();
            // The end date gets " 23:59:59" appended so that the whole last day is included, e.g.
            // "2024-03-31 23:59:59". A null end (index 7) stays null. The start is passed without
            // a time part.
            listener.onTimeSelected(startValue, endValue ==null?null: endValue +" 23:59:59");
        }
        // This listener needs gridAdapter, which exists only after setTimeType(). Before that
        // call, only the OnTimeRangeListener is notified.
        if (rangeListener!=null&& typeAdapter!=null&& gridAdapter!=null){
            selectedIndex=typeAdapter.getSelectedPosition();
            rangeListener.onTimeSelected(startValue, endValue !=null? endValue +" 23:59:59":null,gridAdapter.getSelected());
        }
        popupWindow.dismiss();
    }
}
