/*
 * Caps how many chars an EditText can hold. An edit that fits passes unchanged. An edit that does
 * not fit is cut to the room left, and a toast names the limit.
 */
package app.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 限制输入字数，超出的部分不输入并提示
 */
public class InputLengthFilter implements InputFilter {
    private final int maxLength;
    private final Context context;

    public InputLengthFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The room left is the limit minus the text that survives the replacement. For example,
        // with limit 10, 8 chars present, 2 selected and a 5-char paste, keep = 10 - 6 = 4, so 4
        // of the 5 chars go in.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        Toast.makeText(context, "最多输入" + maxLength + "个字", Toast.LENGTH_SHORT).show();
        if (keep <= 0) {
            // No room at all replaces the insertion with nothing.
            return "";
        }
        keep += start;
        // Dropping a trailing high surrogate keeps a surrogate pair, such as an emoji, from being
        // cut in half.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            keep--;
        }
        return source.subSequence(start, keep);
    }
}
