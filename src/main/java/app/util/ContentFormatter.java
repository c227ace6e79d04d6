/*
 * Builds a SpannableString from the text and lays an ImageSpan over each occurrence of every face
 * that has a picture in FaceEmojiMap. Each picture is a square 1.2 times the view's text size. The
 * other methods all run format, with type 0 where none is given.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.Map;

/**
 * Shows the faces in a text as their pictures, sized to the text of the view that shows it.
 * Faces without a picture stay as the characters they are.
 */
public class ContentFormatter {

    public static SpannableString format(int type, Context context, TextView textView, String text) {
        // Null text gives an empty result.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // This is the rounded side of the square: a 40 px text size gives 48 px.
        int size = Math.round(textView.getTextSize() * 1.2f);
        for (Map.Entry<String, Integer> face : FaceEmojiMap.getFaces(type).entrySet()) {
            if (face.getValue() == 0) {
                continue;
            }
            // Spans leave the characters unchanged, so the text read here holds for every face.
            String content = spannable.toString();
            // Each search restarts after the end of the last match, so matches never overlap.
            for (int start = content.indexOf(face.getKey()); start >= 0; start = content.indexOf(face.getKey(), start + face.getKey().length())) {
                // Each occurrence gets its own drawable with its own bounds.
                Drawable drawable = context.getResources().getDrawable(face.getValue(), context.getTheme());
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + face.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    public static SpannableString format(Context context, TextView textView, String text) {
        return format(0, context, textView, text);
    }

    public static SpannableString formatEmoji(int type, Context context, TextView textView, String text) {
        return format(type, context, textView, text);
    }

    public static SpannableString formatComment(int type, Context context, TextView textView, String text) {
        return format(type, context, textView, text);
    }

    public static SpannableString formatMessage(Context context, TextView textView, String text) {
        return format(0, context, textView, text);
    }

    public static SpannableString formatReply(Context context, TextView textView, String text) {
        return format(0, context, textView, text);
    }
}
