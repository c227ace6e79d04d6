package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Merchant order numbers for payments: a new one for every attempt.
 */
public class TradeNoUtils {

    public static final Random random = new Random();

    /**
     * The time to the second followed by six random digits, e.g. 20240105093015042817.
     */
    public static String createTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    public static String getOutTradeNo() {
        return createTradeNo();
    }

    public static String createOutTradeNo() {
        return createTradeNo();
    }

    public static String generateTradeNo() {
        return createTradeNo();
    }
}
