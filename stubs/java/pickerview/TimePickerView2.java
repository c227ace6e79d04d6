// Stand-in for Android-PickerView's time picker view (the app names it TimePickerView2): wheels for
// year, month, day, hour, minute and second (the config's visibleFields say which show), kept
// inside the config's date range; confirm hands the picked Date to the config's
// OnTimeSelectListener, turning a wheel calls its OnTimeSelectChangeListener.
package pickerview;

import android.view.View;

import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Locale;

import picker.view.BasePickerView;
import ui.picker.PickerViewConfig;

public class TimePickerView2 extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] wheels = new WheelView[FIELDS.length];

    public TimePickerView2(PickerViewConfig config) {
        super(config);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
            if (i > 0) wheels[i].setFormatter(value -> String.format(Locale.ROOT, "%02d", value));
            wheels[i].setCyclic(config.cyclic);
            wheels[i].setVisibility(config.visibleFields[i] ? View.VISIBLE : View.GONE);
        }
        setDate(config.currentDate != null ? config.currentDate : Calendar.getInstance());
    }

    /** Turns the wheels to this date (moved into the range when outside it). */
    public void setDate(Calendar date) {
        Calendar shown = (Calendar) date.clone();
        Calendar start = rangeStart();
        Calendar end = rangeEnd();
        if (shown.before(start)) shown = start;
        if (shown.after(end)) shown = end;
        config.currentDate = shown;
        showDate(shown);
    }

    private Calendar rangeStart() {
        if (config.startDate != null) return (Calendar) config.startDate.clone();
        Calendar start = Calendar.getInstance();
        start.set(config.yearStart > 0 ? config.yearStart : 1900, Calendar.JANUARY, 1, 0, 0, 0);
        return start;
    }

    private Calendar rangeEnd() {
        if (config.endDate != null) return (Calendar) config.endDate.clone();
        Calendar end = Calendar.getInstance();
        end.set(config.yearEnd > 0 ? config.yearEnd : 2100, Calendar.DECEMBER, 31, 23, 59, 59);
        return end;
    }

    /** Sets each wheel's bounds for this date (months and days are cut at the range's ends) and its value. */
    private void showDate(Calendar date) {
        Calendar start = rangeStart();
        Calendar end = rangeEnd();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH);
        boolean endMonth = endYear && month == end.get(Calendar.MONTH);
        wheels[0].setRange(start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        wheels[1].setRange(startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12);
        wheels[2].setRange(startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : date.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[3].setRange(0, 23);
        wheels[4].setRange(0, 59);
        wheels[5].setRange(0, 59);
        wheels[0].setValue(year);
        wheels[1].setValue(month + 1);
        for (int i = 2; i < wheels.length; i++) wheels[i].setValue(date.get(FIELDS[i]));
    }

    /** The date the wheels show; a day past the end of the picked month becomes its last day. */
    private Calendar selectedDate() {
        Calendar date = (Calendar) config.currentDate.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, wheels[0].getValue());
        date.set(Calendar.MONTH, wheels[1].getValue() - 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < wheels.length; i++) date.set(FIELDS[i], wheels[i].getValue());
        return date;
    }

    @Override
    protected void onWheelChanged() {
        setDate(selectedDate());
        if (config.itemChangeListener != null) {
            config.itemChangeListener.onTimeSelectChanged(config.currentDate.getTime());
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (config.selectedListener != null) {
            config.selectedListener.onTimeSelect(selectedDate().getTime(), v);
        }
    }
}
