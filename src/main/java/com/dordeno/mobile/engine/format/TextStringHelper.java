package com.dordeno.mobile.engine.format;

import java.util.Date;
import java.util.Locale;

import textformat.TextSegment;

/**
 * Fills in a template's default text: each %pattern% placeholder becomes today's date written
 * with that date pattern (e.g. "%yyyy.MM.dd%"); the rest is kept.
 */
public class TextStringHelper {
    public static String resolve(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        Date now = new Date();
        for (TextSegment segment : PlaceholderParser.parseSegments(text)) {
            if (!segment.isPlaceholder()) {
                result.append(segment.getText());
                continue;
            }
            String formatted = null;
            try {
                formatted = new DateFormatter(segment.getText(), Locale.getDefault()).format(now);
            } catch (IllegalArgumentException ignored) {
            }
            result.append(formatted != null ? formatted : "%" + segment.getText() + "%");
        }
        return result.toString();
    }
}
