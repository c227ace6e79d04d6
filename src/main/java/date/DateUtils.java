package date;

/**
 * DateUtil under the name some screens use.
 */
public class DateUtils extends DateUtil {
}
