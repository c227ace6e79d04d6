package formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * X axis labels of the seven-day trend charts: the points 0 to 6 are the last seven days, oldest
 * first, so 6 is today, shown as "MM-dd".
 */
public class ProduceAxisFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        return LocalDate.now().minusDays(6 - Math.round(value)).format(DateTimeFormatter.ofPattern("MM-dd"));
    }
}
