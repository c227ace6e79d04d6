/*
 * Parses a float and returns the given default for null or malformed text.
 */
package com.dordeno.mobile.engine.utils;

/**
 * Number parsing with a fallback.
 */
public class QEParseUtils {
    public static float parseFloat(String value, float defaultValue) {
        try {
            // Trimming lets " 1.5 " parse as 1.5 instead of falling back to the default.
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
