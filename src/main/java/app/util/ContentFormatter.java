package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the face names in a text ("[微笑]", see FaceEmojiMap) as their images, at the size of the
 * text of the view that shows it. Bracketed words that are no face ("[位置]") stay text.
 */
public class ContentFormatter {

    public static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+]");

    public static SpannableString format(int type, Context context, TextView textView, String content) {
        SpannableString text = new SpannableString(content == null ? "" : content);
        int size = Math.round(textView.getTextSize() * 1.2f);
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            int res = FaceEmojiMap.getResId(type, matcher.group());
            if (res != 0) {
                Drawable face = ContextCompat.getDrawable(context, res);
                face.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(face), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    public static SpannableString format(Context context, TextView textView, String content) {
        return format(0, context, textView, content);
    }

    public static SpannableString formatEmoji(int type, Context context, TextView textView, String content) {
        return format(type, context, textView, content);
    }

    public static SpannableString formatMessage(Context context, TextView textView, String content) {
        return format(0, context, textView, content);
    }

    public static SpannableString formatReply(Context context, TextView textView, String content) {
        return format(0, context, textView, content);
    }

    public static SpannableString formatComment(int type, Context context, TextView textView, String content) {
        return format(type, context, textView, content);
    }
}
