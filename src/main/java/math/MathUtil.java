package math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles without binary rounding errors (0.1 + 0.2 gives 0.3): each value
 * goes through its decimal string form.
 */
public class MathUtil {

    /**
     * Digits kept by a division that names no scale.
     */
    public static final int DEFAULT_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return subtract(v1, v2);
    }

    public static double calculateRemaining(double total, double used) {
        return subtract(total, used);
    }

    /**
     * Both texts are read as numbers; "10" minus "2.5" gives "7.5".
     */
    public static String subtractAsString(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).stripTrailingZeros().toPlainString();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * For Kotlin callers with a Float, which Kotlin does not widen to double.
     */
    public static double multiply(Float v1, double v2) {
        return multiply(v1.doubleValue(), v2);
    }

    public static double divide(double v1, double v2) {
        return divide(v1, v2, DEFAULT_SCALE);
    }

    /**
     * v1 / v2 rounded half up to scale decimals; 10 / 3 at scale 1 gives 3.3. A zero divisor
     * throws ArithmeticException.
     */
    public static double divide(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double divideScaled(double v1, double v2, int scale) {
        return divide(v1, v2, scale);
    }

    public static double divideAndRound(double v1, double v2, int scale) {
        return divide(v1, v2, scale);
    }

    public static double round(double v1, double v2, int scale) {
        return divide(v1, v2, scale);
    }

    public static double ratio(double v1, double v2) {
        return divide(v1, v2);
    }

    /**
     * Negative, zero or positive as v1 is below, equal to or above v2.
     */
    public static int compare(double v1, double v2) {
        return BigDecimal.valueOf(v1).compareTo(BigDecimal.valueOf(v2));
    }
}
