package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values of the current theme's attributes.
 */
public class AttrUtils {

    /**
     * The attribute's float value, or 0 when the theme does not set it.
     */
    public static float getAttrFloatValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.getFloat();
    }
}
