// Stand-in for Android-PickerView's OptionsPickerBuilder (the app names it TimePickerBuilder): fills
// a PickerViewConfig for an options picker and builds the TimePickerView (options) that reads it.
package picker.builder;

import android.content.Context;

import listener.DateSelectListener;
import listener.OptionsSelectListener;
import picker.view.TimePickerView;
import ui.picker.PickerViewConfig;

public class TimePickerBuilder {
    private final PickerViewConfig config = new PickerViewConfig(1);

    public TimePickerBuilder(Context context, OptionsSelectListener listener) {
        config.context = context;
        config.optionsSelectListener = listener;
    }

    public TimePickerBuilder setDateSelectListener(DateSelectListener listener) {
        config.dateSelectListener = listener;
        return this;
    }

    /** The indexes shown when the picker gets its lists. */
    public TimePickerBuilder setSelectOptions(int option1, int option2, int option3) {
        config.selectedOption1 = option1;
        config.selectedOption2 = option2;
        config.selectedOption3 = option3;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        config.cyclicOption1 = cyclic1;
        config.cyclicOption2 = cyclic2;
        config.cyclicOption3 = cyclic3;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        config.isCenterLabel = isCenterLabel;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        config.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        config.cancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        config.title = title;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        config.submitText = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        config.cancelText = text;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        config.titleTextSize = size;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        config.contentTextSize = size;
        return this;
    }

    public TimePickerBuilder setSubmitTextSize(int size) {
        config.buttonTextSize = size;
        return this;
    }

    /**
     * Submit and cancel sizes share one field, so whichever of setSubmitTextSize and
     * setCancelTextSize runs last sets both buttons, as Android-PickerView's single setSubCalSize
     * does.
     */
    public TimePickerBuilder setCancelTextSize(int size) {
        config.buttonTextSize = size;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        config.titleColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        config.titleBarColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        config.backgroundColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        config.submitColor = color;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        config.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        config.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        config.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(config);
    }
}
