// Stand-in for Android-PickerView's options picker view (the app names it TimePickerView): up to
// three independent wheels of items; confirm hands the picked indexes to the config's
// OptionsSelectListener, turning a wheel calls its DateSelectListener.
package picker.view;

import android.view.View;

import com.contrarywind.view.WheelView;

import java.util.List;

import ui.picker.PickerViewConfig;

public class TimePickerView extends BasePickerView {
    private final WheelView[] wheels = new WheelView[3];

    public TimePickerView(PickerViewConfig config) {
        super(config);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
            wheels[i].setVisibility(View.GONE);
        }
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    /** One list a wheel; a null list leaves its wheel out. The config's selected options are shown. */
    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        List<?>[] lists = {options1, options2, options3};
        boolean[] cyclic = {config.cyclicOption1, config.cyclicOption2, config.cyclicOption3};
        for (int i = 0; i < wheels.length; i++) {
            if (lists[i] == null) {
                wheels[i].setVisibility(View.GONE);
                continue;
            }
            wheels[i].setItems(lists[i]);
            wheels[i].setCyclic(cyclic[i]);
            wheels[i].setVisibility(View.VISIBLE);
        }
        setSelectOptions(config.selectedOption1, config.selectedOption2, config.selectedOption3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        config.selectedOption1 = option1;
        config.selectedOption2 = option2;
        config.selectedOption3 = option3;
        int[] options = {option1, option2, option3};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setValue(Math.max(0, Math.min(options[i], wheels[i].getMaxValue())));
        }
    }

    private int selected(int wheel) {
        return wheels[wheel].getVisibility() == View.VISIBLE ? wheels[wheel].getValue() : 0;
    }

    @Override
    protected void onWheelChanged() {
        if (config.dateSelectListener != null) {
            config.dateSelectListener.onDateSelect(selected(0), selected(1), selected(2));
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (config.optionsSelectListener != null) {
            config.optionsSelectListener.onTimeSelect(selected(0), selected(1), selected(2), v);
        }
    }
}
