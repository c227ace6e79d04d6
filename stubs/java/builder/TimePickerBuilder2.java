// Stand-in for Android-PickerView's TimePickerBuilder (the app names it TimePickerBuilder2): fills
// a PickerViewConfig for a time picker and builds the TimePickerView2 that reads it.
package builder;

import android.content.Context;

import java.util.Calendar;

import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;
import pickerview.TimePickerView2;
import ui.picker.PickerViewConfig;

public class TimePickerBuilder2 {
    private final PickerViewConfig config = new PickerViewConfig(2);

    public TimePickerBuilder2(Context context, OnTimeSelectListener listener) {
        config.context = context;
        config.selectedListener = listener;
    }

    public TimePickerBuilder2 setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        config.itemChangeListener = listener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second show. */
    public TimePickerBuilder2 setType(boolean[] type) {
        config.visibleFields = type;
        return this;
    }

    public TimePickerBuilder2 setRangeDate(Calendar startDate, Calendar endDate) {
        config.startDate = startDate;
        config.endDate = endDate;
        return this;
    }

    public TimePickerBuilder2 setDialog(boolean isDialog) {
        config.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder2 setTitleText(String title) {
        config.title = title;
        return this;
    }

    public TimePickerBuilder2 setTitleSize(int size) {
        config.titleTextSize = size;
        return this;
    }

    public TimePickerBuilder2 setContentTextSize(int size) {
        config.contentTextSize = size;
        return this;
    }

    public TimePickerBuilder2 setSubmitTextSize(int size) {
        config.buttonTextSize = size;
        return this;
    }

    public TimePickerBuilder2 setCancelTextSize(int size) {
        config.buttonTextSize = size;
        return this;
    }

    public TimePickerBuilder2 setButtonTextSize(int size) {
        config.buttonTextSize = size;
        return this;
    }

    public TimePickerBuilder2 setTitleColor(int color) {
        config.titleColor = color;
        return this;
    }

    public TimePickerBuilder2 setTitleBgColor(int color) {
        config.titleBarColor = color;
        return this;
    }

    public TimePickerBuilder2 setBgColor(int color) {
        config.backgroundColor = color;
        return this;
    }

    public TimePickerBuilder2 setSubmitColor(int color) {
        config.submitColor = color;
        return this;
    }

    public TimePickerBuilder2 setButtonTextColor(int color) {
        config.submitColor = color;
        config.cancelColor = color;
        return this;
    }

    public TimePickerBuilder2 setDividerColor(int color) {
        config.dividerColor = color;
        return this;
    }

    public TimePickerBuilder2 setTextColorOut(int color) {
        config.textColorOut = color;
        return this;
    }

    public TimePickerBuilder2 setTextColorCenter(int color) {
        config.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder2 setLineSpacingMultiplier(float multiplier) {
        config.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerView2 build() {
        return new TimePickerView2(config);
    }
}
