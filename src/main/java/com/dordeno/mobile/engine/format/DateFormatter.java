/*
 * Formats a Date with SimpleDateFormat, using the pattern and locale fields inherited from
 * BaseFormatter. A pattern that begins with the "locN " marker has the marker stripped before
 * formatting. Any other placement of the marker, a null pattern, or data that is not a Date gives
 * null.
 */
package com.dordeno.mobile.engine.format;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import textformat.BaseFormatter;

public class DateFormatter   extends BaseFormatter {
    // Prefix that marks a pattern as locale-normalized
    private String localeMarker;

   public DateFormatter(String format, Locale l) {
       super(format,l);
        this.localeMarker = "locN ";
    }

    // Returns the pattern unchanged
    private static String normalizePattern(String pattern, Locale locale) {
        return pattern;
    }
    


    /**
     * Returns null when the format is null or empty or when date is null. A null locale falls back
     * to the SimpleDateFormat constructor without a locale, and a fresh formatter is built on each
     * call.
     */
    private String formatDate(String format, Locale locale, Date date) {
        if (!TextUtils.isEmpty(format) && date != null) {
            SimpleDateFormat formatter = null;
            if (locale == null) {
                formatter = new SimpleDateFormat(format);
            } else {
                formatter = new SimpleDateFormat(format, locale);
            }

            return formatter.format(date);
        } else {
            return null;
        }
    }

    /**
     * There are three cases. If the marker is absent, the whole pattern is used. If the marker is
     * at index 0, it is stripped first, so "locN yyyy" formats with "yyyy". If the marker appears
     * later in the pattern, no branch runs and the result stays null.
     */
    public String format(Object data) {
        if (this.pattern == null) {
            return null;
        } else {
            String result = null;
            int pos = this.pattern.indexOf(this.localeMarker);
            Date date = null;
            if (-1 == pos) {
                if (data instanceof Date) {
                	date = (Date)data;
                }

                result = this.formatDate(this.pattern, this.locale, date);
            } else if (pos == 0) {
                String subStr = this.pattern.substring(this.localeMarker.length());
                if (data instanceof Date) {
                    date = (Date)data;
                }
                result = this.formatDate(subStr, this.locale, date);
                // normalizePattern returns its input, so the formatted string passes through
                // unchanged.
                result = normalizePattern(result, this.locale);
            }

            return result;
        }
    }


}
