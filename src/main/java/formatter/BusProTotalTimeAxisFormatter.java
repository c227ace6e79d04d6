package formatter;

import com.example.dingtong.work.entity.BusProTotal;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * X axis labels of the hourly production charts: point i is the hour of the i-th total, its
 * hourKey ("yyyy-MM-dd HH") shown as "HH:00". Points outside the list get no label.
 */
public class BusProTotalTimeAxisFormatter extends ValueFormatter {
    private final List<BusProTotal> totals;

    public BusProTotalTimeAxisFormatter(List<BusProTotal> totals) {
        this.totals = totals;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= totals.size() || totals.get(index).getHourKey() == null) {
            return "";
        }
        String hourKey = totals.get(index).getHourKey();
        return hourKey.substring(hourKey.lastIndexOf(' ') + 1) + ":00";
    }
}
