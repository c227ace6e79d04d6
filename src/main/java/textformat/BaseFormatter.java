package textformat;

import java.util.Locale;

/**
 * Formats a value with a pattern for a locale.
 */
public abstract class BaseFormatter {
    protected String pattern;
    protected Locale locale;

    public BaseFormatter(String pattern, Locale locale) {
        this.pattern = pattern;
        this.locale = locale;
    }

    public abstract String format(Object data);
}
