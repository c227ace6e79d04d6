/*
 * Holds every setting for an options wheel picker or a date/time wheel picker in public mutable
 * fields. These cover listeners, per-column labels, selections and offsets, cyclic flags, the date
 * range, unit labels, colors, text sizes and behaviour flags. The constructor only chooses the
 * layout, and everything else is set by assigning fields directly.
 */
package ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import listener.DateSelectListener;
import listener.LayoutListener;
import listener.OnTimeSelectChangeListener;
import listener.OnTimeSelectListener;
import listener.OptionsSelectListener;

import java.util.Calendar;

public class PickerViewConfig {
    // ================= 监听器 =================
    public OptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener selectedListener;
    public View.OnClickListener clickListener;
    public OnTimeSelectChangeListener itemChangeListener;
    public DateSelectListener dateSelectListener;
    public LayoutListener layoutListener;

    // ================= 选项参数 =================
    public String labelOption1;
    public String labelOption2;
    public String labelOption3;
    /**
     * Selected indices and column offsets default to 0, the first item with no shift.
     */
    public int selectedOption1;
    public int selectedOption2;
    public int selectedOption3;
    public int optionOffset1;
    public int optionOffset2;
    public int optionOffset3;
    /**
     * Each options column can be made to wrap independently. All columns default to non-wrapping.
     */
    public boolean cyclicOption1 = false;
    public boolean cyclicOption2 = false;
    public boolean cyclicOption3 = false;
    public boolean restoreItem = false;

    // ================= 日期范围 =================
    // 年、月、日、时、分、秒 是否显示
    public boolean[] visibleFields = {true, true, true, false, false, false};
    /**
     * These three dates stay null until assigned.
     */
    public Calendar currentDate;
    public Calendar startDate;
    public Calendar endDate;
    public int yearStart;
    public int yearEnd;
    /**
     * cyclic and lunarCalendar are date-picker counterparts of the per-column option flags. Both
     * are off by default.
     */
    public boolean cyclic = false;
    public boolean lunarCalendar = false;

    // ================= 单位标签 =================
    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHour;
    public String labelMinute;
    public String labelSecond;
    /**
     * Per-unit offsets default to 0, like the option offsets.
     */
    public int yearOffset;
    public int monthOffset;
    public int dayOffset;
    public int hourOffset;
    public int minuteOffset;
    public int secondOffset;

    // ================= 基础参数 =================
    public ViewGroup contentContainer;
    public int textGravity = 17;
    public Context context;
    public String submitText;
    public String cancelText;
    public String title;

    // ================= UI 样式 =================
    public int submitColor = -16417281;
    public int cancelColor = -16417281;
    public int titleColor = -16777216;
    public int backgroundColor = -1;
    public int titleBarColor = -657931;
    public int buttonTextSize = 17;
    public int titleTextSize = 18;
    public int contentTextSize = 18;
    public int textColorOut = -5723992;
    public int textColorCenter = -14013910;
    public int dividerColor = -2763307;
    public int outsideColor = -1;
    /**
     * Row spacing is 1.6 times the text height by default.
     */
    public float lineSpacingMultiplier = 1.6F;

    // ================= 行为控制 =================
    public boolean isDialog;
    /**
     * cancelable defaults to true, while isDialog defaults to false.
     */
    public boolean cancelable = true;
    public boolean isCenterLabel = false;
    public Typeface typeface = Typeface.MONOSPACE;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    /**
     * The wheel shows nine rows by default.
     */
    public int itemsVisible = 9;
    public boolean alphaGradient = false;
    /**
     * layoutId is set only by the constructor.
     */
    public int layoutId;

    public PickerViewConfig(int type) {
        // Only type 1 selects the options layout. Any other value, such as 0 or 2, selects the
        // time layout.
        if (type == 1) layoutId = R.layout.pickerview_options;
        else layoutId = R.layout.pickerview_time;
    }
}
