/*
 * Static helpers that turn numbers into display strings: grouped decimals, play counts, file
 * sizes, prices, counts and distances, with suffixes for ten thousands and hundred millions.
 * Several of them pick a branch by magnitude and delegate the scaled value to MathUtil.divide with
 * a fixed number of decimal places. randomInt draws from one shared Random.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import math.MathUtil;

public class NumberFormatUtil {

    //获取随机数
    public static int randomInt(int lo) {
        // Returns a value in [0, lo). Random.nextInt throws for a bound of zero or below, so those
        // inputs return 0 instead.
        if (lo <= 0) {
            return 0;
        }
        return random.nextInt(lo);
    }
    public static final Random random = new Random();


    /**
     * 按千分位格式化，保留一到两位小数
     *
     * @return result 字符串
     */
    public static String formatDecimalString(String s) {
        if (s == null) {
            return "0.0";
        }
        // A non-numeric string throws NumberFormatException. US symbols fix ',' for grouping and
        // '.' for decimals, with one to two decimals. For example, "1234567.891" gives
        // "1,234,567.89" and "5" gives "5.0".
        BigDecimal value = new BigDecimal(s);
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.0#", DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(value);
    }

    /**
     * 按千分位格式化，为空时返回0.0。
     */
    public static String formatDouble(Double d) {
        if (d == null) {
            return "0.0";
        }
        // Goes through Double.toString, whose exponent form such as "1.0E7" BigDecimal also
        // parses, giving "10,000,000.0".
        return formatDecimalString(d.toString());
    }

    /**
     * 格式化最多保留8位小数。
     */
    public static String formatDecimal(double d) {
        // Uses the default locale's symbols and drops trailing zeros. For example, 3.0 gives "3"
        // and 0.5 gives "0.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.########");
        return decimalFormat.format(d);
    }

    /**
     * 格式化保留2位小数。
     */
    public static String formatFloat(float d) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(d);
    }

    /**
     * 获取播放次数
     */
    public static String formatPlayCount(long count) {
        // Counts below 10000 print as is. The middle branch scales by 10000 with one place and
        // adds "w". Counts from 100000000 up scale by 1E8.
        if (count < 10000) {
            return count + "次播放";
        } else if (count >= 10000 && count < 100000000) {
            return MathUtil.divide(count, 10000.0, 1) + "w次播放";
        } else {
            return MathUtil.divide(count, 1E08, 1) + "亿次播放";
        }
    }

    /**
     * 格式化文件大小。
     */
    public static String formatFileSize(long size) {
        BigDecimal rst;
        // Negative sizes give "0.0 MB". Anything under 1 GiB stays in MB, so 512 KiB shows as "0.5
        // MB". 1024*1024*1024 is 2^30, which fits in an int.
        if (size < 0) {
            return "0.0 MB";
        } else {
            String unit;
            // Worked example: 1610612736 bytes divided by 2^30 is exactly 1.5, giving "1.5 GB".
            if (size >= 1024 * 1024 * 1024) {
                rst = new BigDecimal(size)
                        .divide(new BigDecimal(1024 * 1024 * 1024), 1,
                                RoundingMode.HALF_UP);
                unit = " GB";
            } else {
                rst = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 1,
                        RoundingMode.HALF_UP);
                unit = " MB";
            }
            return rst + unit;
        }
    }

    /**
     * 格式化单位
     */
    public static String formatPriceWithSuffix(String min, String unit) {
        // Null returns "0元" whatever unit was passed. A non-numeric string throws from
        // parseDouble.
        if (min == null) {
            return "0元";
        }
        double dou = Double.parseDouble(min);
        if (dou < 10000) {
            // The double is printed directly, so "12" becomes "12.0" followed by the unit.
            return dou + unit;
        } else if (dou >= 10000 && dou < 100000000) {
            return MathUtil.divide(dou, 10000.0, 2) + "w" + unit;
        } else {
            return MathUtil.divide(dou, 1E08, 2) + "亿" + unit;
        }
    }

    /**
     * 格式化单位
     */
    public static String formatCountWithSuffix(long count, String unit) {
        if (count < 10000) {
            return count + unit;
        } else if (count >= 10000 && count < 100000000) {
            return MathUtil.divide(count, 10000.0, 2) + "w" + unit;
        } else {
            return MathUtil.divide(count, 1E08, 2) + "亿" + unit;
        }
    }

    /**
     * 格式化单位
     */
    public static String formatCount(long count) {
        // Any exception from MathUtil.divide falls through to "0".
        try {
            if (count < 10000) {
                return count + "";
            } else if (count >= 10000 && count < 100000000) {
                return MathUtil.divide(count, 10000.0, 2) + "w";
            } else {
                return MathUtil.divide(count, 1E08, 2) + "亿";
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * 格式化单位
     */
    public static String formatDistance(int distance) {
        // Negative distances take the first branch, for example "-5m". From 100000 up, the value
        // is shown only as ">100km".
        if (distance < 1000) {
            return distance + "m";
        } else if (distance >= 1000 && distance < 100000) {
            return MathUtil.divide(distance, 1000.0, 1) + "km";
        } else {
            return ">100km";
        }
    }


    public static String formatLargeNumber(int num) {
        // The ranges overlap, and the first test wins. 12345 gives 12.345, formatted as "12.3k".
        // 2500000 gives "2500k". The "w" branch is reached only from 10000000 up, for example
        // 12345678 gives "1234w" by integer division.
        if (num > 9999 && num <= 9999999) {
            DecimalFormat decimalFormat = new DecimalFormat("##.#");

            float f = num / 1000.0f;

            return decimalFormat.format(f) + "k";
        } else if (num > 999999 && num < 99999999) {
            int i = num / 10000;

            return i + "w";
        } else if (num > 99999999) {
            DecimalFormat decimalFormat = new DecimalFormat("##.#");

            float f = num / 1E08F;

            return decimalFormat.format(f) + "y";
        } else {
            return num + "";
        }
    }

}
