/*
 * Clickable text span that also handles view clicks. It paints a grey background while marked
 * pressed, always uses a fixed link colour and never underlines.
 */
package ui.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class PressableSpan extends ClickableSpan
        implements View.OnClickListener {
    public boolean pressed;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        if (pressed) {
            tp.bgColor = Color.parseColor("#B5B5B5");
        } else {
            // Zero clears the background once the span is released.
            tp.bgColor = 0;
        }
        tp.setColor(Color.parseColor("#697A9F"));
        tp.setUnderlineText(false);
    }
}
