package strings;

import java.nio.charset.StandardCharsets;

/**
 * Strings as bytes.
 */
public class StringBytes {
    /**
     * The UTF-8 bytes of the string; null for null.
     */
    public static byte[] toBytes(String string) {
        return string == null ? null : string.getBytes(StandardCharsets.UTF_8);
    }
}
