package date;

import java.text.ParsePosition;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalQueries;
import java.time.DayOfWeek;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the app shows and sends them: days as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm:ss",
 * in the device's time zone. Parsing reads the pattern from the start of the text and ignores what
 * follows, so a date pattern also reads the day of a date-time text; a time missing from the text
 * counts as midnight.
 */
public class DateUtil {

    public static final DateTimeFormatter DATE_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter DATE_FORMAT = DATE_PATTERN;
    public static final DateTimeFormatter DEFAULT_PATTERN = DATE_PATTERN;
    public static final DateTimeFormatter DEFAULT_FORMAT = DATE_PATTERN;
    public static final DateTimeFormatter dateFormat = DATE_PATTERN;
    public static final DateTimeFormatter DATE_TIME_PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter DATE_TIME_FORMAT = DATE_TIME_PATTERN;
    public static final DateTimeFormatter MINUTE_FORMAT = DATE_TIME_PATTERN;
    public static final DateTimeFormatter formatter = DATE_TIME_PATTERN;
    public static final DateTimeFormatter PATTERN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter TIME_PATTERN = PATTERN;
    /**
     * A day with an optional time, with or without seconds.
     */
    public static final DateTimeFormatter FLEXIBLE = DateTimeFormatter.ofPattern("yyyy-MM-dd[ HH:mm[:ss]]");
    public static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Date.toString(), the time the app gives a comment it has just sent. Times are also read in
     * ISO 8601 with an offset. A zone name that several zones share (CST) is read as the device's
     * zone at the time of reading, the one Date.toString() wrote it in.
     */
    public static DateTimeFormatter dateToStringFormatter() {
        return new DateTimeFormatterBuilder()
                .appendPattern("EEE MMM dd HH:mm:ss ")
                .appendZoneText(TextStyle.SHORT, java.util.Collections.singleton(ZoneId.systemDefault()))
                .appendPattern(" yyyy")
                .toFormatter(java.util.Locale.US);
    }

    // ---- conversions

    public static LocalDateTime toDateTime(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static LocalDateTime toDateTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    public static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDate date) {
        return toDate(date.atStartOfDay());
    }

    /** No text gives no time (a punch not yet made has none). */
    static LocalDateTime read(DateTimeFormatter pattern, String text) {
        if (text == null) {
            return null;
        }
        if (!text.trim().isEmpty() && Character.isLetter(text.trim().charAt(0))) {
            return java.time.ZonedDateTime.parse(text.trim(), dateToStringFormatter()).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        }
        // ISO 8601 with its offset, as a time Gson also reads into a Date.
        if (text.trim().length() > 19 && text.trim().charAt(10) == 'T') {
            return java.time.OffsetDateTime.parse(text.trim()).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        }
        TemporalAccessor parsed = pattern.parse(text.trim(), new ParsePosition(0));
        LocalDate day = parsed.query(TemporalQueries.localDate());
        LocalTime time = parsed.query(TemporalQueries.localTime());
        return day.atTime(time == null ? LocalTime.MIDNIGHT : time);
    }

    // ---- parsing

    public static Date parse(DateTimeFormatter pattern, String text) {
        return toDate(read(pattern, text));
    }

    public static LocalDateTime parse(String text, DateTimeFormatter pattern) {
        return read(pattern, text);
    }

    public static LocalDateTime parse(String text) {
        return read(FLEXIBLE, text);
    }

    /**
     * Reads text written in the given pattern (e.g. "yyyyMMdd") and gives the day as
     * "yyyy-MM-dd"; "20200115" gives "2020-01-15".
     */
    public static String parse(String pattern, String text) {
        return read(DateTimeFormatter.ofPattern(pattern), text).toLocalDate().format(DATE_PATTERN);
    }

    public static Date parseDate(DateTimeFormatter pattern, String text) {
        return parse(pattern, text);
    }

    public static LocalDate parseDate(String text, DateTimeFormatter pattern) {
        return read(pattern, text).toLocalDate();
    }

    public static LocalDate parseDate(String text) {
        return read(FLEXIBLE, text).toLocalDate();
    }

    public static LocalDate parseLocalDate(String text) {
        return parseDate(text);
    }

    public static LocalDate toLocalDate(String text) {
        return parseDate(text);
    }

    public static LocalDateTime parseDateTime(String text) {
        return read(FLEXIBLE, text);
    }

    public static LocalDateTime parseDateTime(String text, DateTimeFormatter pattern) {
        return read(pattern, text);
    }

    public static LocalDateTime parseLocalDateTime(String text, DateTimeFormatter pattern) {
        return read(pattern, text);
    }

    public static LocalDateTime parseWithFormat(String text, DateTimeFormatter pattern) {
        return read(pattern, text);
    }

    public static LocalDateTime toLocalDateTime(String text) {
        return read(FLEXIBLE, text);
    }

    // ---- formatting a day as "yyyy-MM-dd"

    public static String format(Date date) {
        return toDateTime(date).format(DATE_PATTERN);
    }

    /**
     * The day part of a date or date-time text.
     */
    public static String format(String text) {
        return read(FLEXIBLE, text).format(DATE_PATTERN);
    }

    public static String format(Date date, DateTimeFormatter pattern) {
        return toDateTime(date).format(pattern);
    }

    public static String format(Long millis, DateTimeFormatter pattern) {
        return toDateTime(millis).format(pattern);
    }

    public static String format(String text, DateTimeFormatter pattern) {
        return read(FLEXIBLE, text).format(pattern);
    }

    public static String formatDate(Date date) {
        return format(date);
    }

    public static String formatDate(long millis) {
        return toDateTime(millis).format(DATE_PATTERN);
    }

    public static String formatDate(Long millis) {
        return formatDate(millis.longValue());
    }

    public static String formatDate(String text) {
        return format(text);
    }

    public static String formatDay(Date date) {
        return format(date);
    }

    public static String formatDay(String text) {
        return format(text);
    }

    // ---- formatting a time as "yyyy-MM-dd HH:mm:ss"

    public static String formatDateTime(Date date) {
        return toDateTime(date).format(PATTERN);
    }

    public static String formatDateTime(LocalDateTime dateTime) {
        return dateTime.format(PATTERN);
    }

    /**
     * A date-time text for display; relative, as formatTime gives it, when relative is true.
     */
    public static String formatDateTime(String text, boolean relative) {
        return relative ? formatTime(text, true) : read(FLEXIBLE, text).format(PATTERN);
    }

    public static String formatPunchTime(Date date) {
        return formatDateTime(date);
    }

    public static String dateToString(Date date) {
        return formatDateTime(date);
    }

    // ---- clock times and times relative to now

    /**
     * The clock time "HH:mm" of a date-time text.
     */
    public static String formatTime(String text) {
        return read(FLEXIBLE, text).format(CLOCK);
    }

    public static String formatShortTime(String text) {
        return formatTime(text);
    }

    public static String formatTime(Date date) {
        return formatTime(date.getTime());
    }

    public static String formatTime(long millis) {
        return formatTime(millis, true);
    }

    public static String formatTime(Long millis, boolean withClock) {
        return formatTime(millis.longValue(), withClock);
    }

    public static String formatTime(String text, boolean withClock) {
        return relative(read(FLEXIBLE, text), withClock);
    }

    /**
     * Today's times as "HH:mm", yesterday's as "昨天", this year's as "MM-dd" and older ones as
     * "yyyy-MM-dd"; withClock adds " HH:mm" to the dated forms.
     */
    public static String formatTime(long millis, boolean withClock) {
        return relative(toDateTime(millis), withClock);
    }

    public static String formatChatTime(Long millis, boolean withClock) {
        return formatTime(millis.longValue(), withClock);
    }

    static String relative(LocalDateTime time, boolean withClock) {
        LocalDate today = LocalDate.now();
        LocalDate day = time.toLocalDate();
        String clock = time.format(CLOCK);
        String dated;
        if (day.equals(today)) {
            return clock;
        } else if (day.equals(today.minusDays(1))) {
            dated = "昨天";
        } else if (day.getYear() == today.getYear()) {
            dated = time.format(DateTimeFormatter.ofPattern("MM-dd"));
        } else {
            dated = time.format(DATE_PATTERN);
        }
        return withClock ? dated + " " + clock : dated;
    }

    /**
     * The section a conversation falls in by its last time: 今天, 昨天, 7天内, 30天内 or 更早.
     */
    public static String getTimeGroup(Long millis) {
        long days = ChronoUnit.DAYS.between(toDateTime(millis).toLocalDate(), LocalDate.now());
        if (days <= 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (days < 7) {
            return "7天内";
        } else if (days < 30) {
            return "30天内";
        }
        return "更早";
    }

    // ---- now

    public static String now() {
        return LocalDateTime.now().format(PATTERN);
    }

    public static String currentTime() {
        return now();
    }

    public static String getCurrentTime() {
        return now();
    }

    public static String getCurrentDateTime() {
        return now();
    }

    public static String getNowTime() {
        return now();
    }

    public static String today() {
        return LocalDate.now().format(DATE_PATTERN);
    }

    public static String getToday() {
        return today();
    }

    public static String getTodayDate() {
        return today();
    }

    public static String getCurrentDate() {
        return today();
    }

    public static String currentDate() {
        return today();
    }

    public static String getNowDate() {
        return today();
    }

    public static String todayString() {
        return today();
    }

    public static String getCurrentDateString() {
        return today();
    }

    public static String getEndDate() {
        return today();
    }

    public static String getNowString() {
        return today();
    }

    /**
     * The time a punch shows when none was set: today at 00:00.
     */
    public static String defaultTime() {
        return LocalDate.now().atStartOfDay().format(PATTERN);
    }

    public static String getCurrentYearMonth() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年M月"));
    }

    public static String getCurrentMonth() {
        return getCurrentYearMonth();
    }

    public static int getWeekOfMonth() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
    }

    public static boolean isToday(String day) {
        return day != null && parseDate(day).equals(LocalDate.now());
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    public static long getTimeMillis(Date date) {
        return date.getTime();
    }

    // ---- days counted from today (negative: before today)

    public static Date offsetDays(int days) {
        return toDate(LocalDate.now().plusDays(days));
    }

    public static Date getDateOffset(int days) {
        return offsetDays(days);
    }

    public static Date getDate(int days) {
        return offsetDays(days);
    }

    public static Date getDateByOffset(int days) {
        return offsetDays(days);
    }

    public static Date getDayByOffset(int days) {
        return offsetDays(days);
    }

    public static Date getDayOffset(int days) {
        return offsetDays(days);
    }

    public static Date getDateByDayOffset(int days) {
        return offsetDays(days);
    }

    public static Date dateOffset(int days) {
        return offsetDays(days);
    }

    public static Date getOffsetDate(int days) {
        return offsetDays(days);
    }

    public static Date dateByOffset(int days) {
        return offsetDays(days);
    }

    public static Date offsetDate(int days) {
        return offsetDays(days);
    }

    public static Date getStartDate(int days) {
        return offsetDays(days);
    }

    public static Date dayOffset(int days) {
        return offsetDays(days);
    }

    public static Date startOfDay(int days) {
        return offsetDays(days);
    }

    /**
     * The last second of the day so many days from today.
     */
    public static Date endOfDay(int days) {
        return toDate(LocalDate.now().plusDays(days).atTime(LocalTime.of(23, 59, 59)));
    }

    public static Date daysAgo(int days) {
        return offsetDays(-days);
    }

    public static Date getDateBefore(int days) {
        return offsetDays(-days);
    }

    public static Date getDateBeforeDays(int days) {
        return offsetDays(-days);
    }

    public static String getDateAfterDays(int days) {
        return format(offsetDays(days));
    }

    /**
     * Whole days from the given day (or time) to today.
     */
    /** Throws ParseException for a text that is not a "yyyy-MM-dd" day. */
    public static int getDaysSince(String day) throws java.text.ParseException {
        if (day == null) {
            throw new java.text.ParseException("no day", 0);
        }
        try {
            return daysSince(day);
        } catch (RuntimeException e) {
            throw new java.text.ParseException(day, 0);
        }
    }

    public static int daysSince(String day) {
        return (int) ChronoUnit.DAYS.between(parseDate(day), LocalDate.now());
    }

    // ---- months and years counted from this one

    public static Date monthOffset(int months) {
        return toDate(LocalDate.now().plusMonths(months));
    }

    public static Date addMonths(int months) {
        return monthOffset(months);
    }

    public static Date getFirstDayOfYear(int years) {
        return toDate(LocalDate.now().plusYears(years).withDayOfYear(1));
    }

    public static Date getLastDayOfYear(int years) {
        return toDate(LocalDate.now().plusYears(years).with(TemporalAdjusters.lastDayOfYear()));
    }

    // ---- weeks (Monday to Sunday) and months as first and last day

    /**
     * Monday and Sunday of the week so many weeks from this one.
     */
    public static Date[] getWeekRange(int weeks) {
        LocalDate monday = LocalDate.now().plusWeeks(weeks).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        return new Date[]{toDate(monday), toDate(monday.plusDays(6))};
    }

    public static Date[] weekRange(int weeks) {
        return getWeekRange(weeks);
    }

    /**
     * First and last day of the month so many months from this one.
     */
    public static Date[] getMonthRange(int months) {
        LocalDate first = LocalDate.now().plusMonths(months).withDayOfMonth(1);
        return new Date[]{toDate(first), toDate(first.with(TemporalAdjusters.lastDayOfMonth()))};
    }

    public static Date[] monthRange(int months) {
        return getMonthRange(months);
    }

    public static String getWeekStart(Date date) {
        return toDateTime(date).toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(DATE_PATTERN);
    }

    public static String getWeekEnd(Date date) {
        return toDateTime(date).toLocalDate().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).format(DATE_PATTERN);
    }

    public static String getMonthStart(Date date) {
        return toDateTime(date).toLocalDate().withDayOfMonth(1).format(DATE_PATTERN);
    }

    public static String getMonthEnd(Date date) {
        return toDateTime(date).toLocalDate().with(TemporalAdjusters.lastDayOfMonth()).format(DATE_PATTERN);
    }

    public static String formatWeekStart(Date date) {
        return toDateTime(date).format(DateTimeFormatter.ofPattern("MM月dd日"));
    }

    public static String formatWeekEnd(Date date) {
        return formatWeekStart(date);
    }

    public static String formatMonth(Date date) {
        return toDateTime(date).format(DateTimeFormatter.ofPattern("yyyy年MM月"));
    }

    public static String formatYearMonth(Date date) {
        return formatMonth(date);
    }

    /**
     * The time from start to end as "x小时y分钟" (minutes only under an hour).
     */
    public static String getTimeDifference(String start, String end) {
        long minutes = ChronoUnit.MINUTES.between(read(FLEXIBLE, start), read(FLEXIBLE, end));
        long hours = minutes / 60;
        return hours > 0 ? hours + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }
}
