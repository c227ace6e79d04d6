package util;

public class StringUtils {

    /**
     * Null counts as empty; a string of only spaces does not.
     */
    public static boolean isEmpty(final String str) {
        return (str == null || str.length() <= 0);
    }
}
