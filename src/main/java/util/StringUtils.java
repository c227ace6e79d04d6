package util;

import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import app.util.NumberFormatUtil;

public class StringUtils {

    /**
     * Mainland mobile numbers, the rule the register screen checks with.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$");

    /**
     * Null counts as empty; a string of only spaces does not.
     */
    public static boolean isEmpty(final String str) {
        return (str == null || str.length() <= 0);
    }

    public static boolean isEmpty(final CharSequence str) {
        return str == null || isEmpty(str.toString());
    }

    public static boolean isNotEmpty(final String str) {
        return !isEmpty(str);
    }

    /**
     * Null, empty and whitespace-only strings are blank.
     */
    public static boolean isBlank(final String str) {
        return str == null || str.trim().isEmpty();
    }

    public static String nullToEmpty(final String str) {
        return str == null ? "" : str;
    }

    /**
     * Hides the middle four digits of an 11-digit number, e.g. 13812345678 gives 138****5678.
     * Shorter text is returned as it is.
     */
    public static String maskPhone(final String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String mask(final String phone) {
        return maskPhone(phone);
    }

    /**
     * Splits an 11-digit number into 3-4-4 groups for display, e.g. 138 1234 5678.
     */
    public static String formatPhone(final String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.trim();
        if (digits.length() != 11) {
            return digits;
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }

    public static boolean isPhoneNumber(final CharSequence text) {
        return text != null && PHONE_PATTERN.matcher(text.toString().trim()).matches();
    }

    public static boolean isValidPhone(final CharSequence text) {
        return isPhoneNumber(text);
    }

    /**
     * A password holds both letters and digits and nothing but letters, digits and common
     * symbols; the 8 to 20 length is checked by the callers.
     */
    public static boolean isValidPassword(final String password) {
        return password != null
                && password.matches("^[\\x21-\\x7e]+$")
                && password.matches(".*[A-Za-z].*")
                && password.matches(".*[0-9].*");
    }

    /**
     * True when the whole text is one web address.
     */
    public static boolean isLink(final String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * True for an http or https address.
     */
    public static boolean isUrl(final String text) {
        return text != null && text.matches("^(?i)https?://\\S+$");
    }

    public static String encode(final String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String formatCount(final Integer count) {
        return NumberFormatUtil.formatCount(count == null ? 0 : count);
    }

    public static String formatNumber(final int count) {
        return NumberFormatUtil.formatCount(count);
    }

    /**
     * How a friend request came: the addType the screens send (0 phone search, 1 number search,
     * 2 group chat, 3 home page, 4 shared card, 5 QR code, 6 phone contacts).
     */
    public static String getAddTypeText(final Integer addType) {
        if (addType == null) {
            return "其他方式";
        }
        switch (addType) {
            case 0:
                return "通过搜索手机号添加";
            case 1:
                return "通过搜索叮通号添加";
            case 2:
                return "通过群聊添加";
            case 3:
                return "通过个人主页添加";
            case 4:
                return "通过名片分享添加";
            case 5:
                return "通过扫一扫添加";
            case 6:
                return "通过手机通讯录添加";
            default:
                return "其他方式";
        }
    }

    public static String getSourceText(final int addType) {
        return getAddTypeText(addType);
    }
}
