/*
 * Turns the auto-resizing text view into an editable field. It reports itself as editable, uses
 * arrow-key cursor movement, and presents itself to accessibility as an EditText. Every setText
 * call is forced to an editable buffer, so getText can cast to Editable. The selection helpers
 * then act on that buffer through android.text.Selection.
 */
package com.example.dingtong.ui.tiktok.video_edit.text

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.MovementMethod
import android.util.AttributeSet
import android.widget.EditText
import java.util.Objects

class AutoResizingEditText : AutoResizingTextView {
    fun extendSelection(index: Int) {
        Selection.extendSelection(text, index)
    }

    override fun getAccessibilityClassName(): CharSequence {
        return EditText::class.java.name
    }

    override fun getDefaultEditable(): Boolean {
        return true
    }

    override fun getDefaultMovementMethod(): MovementMethod {
        return ArrowKeyMovementMethod.getInstance()
    }

    override fun getText(): Editable {
        val mText = super.getText()
        // The cast is expected to hold because setText below always stores an EDITABLE buffer.
        Objects.requireNonNull(mText, "null cannot be cast to non-null type android.text.Editable")
        return mText as Editable
    }

    constructor(context: Context) : super(context) {
        // Every constructor switches to software layer rendering, so drawing avoids hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, paint)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, paint)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayerType(LAYER_TYPE_SOFTWARE, paint)
    }

    fun selectAll() {
        Selection.selectAll(text)
    }

    override fun setEllipsize(ellipsis: TextUtils.TruncateAt) {
        // require throws IllegalArgumentException for MARQUEE, so callers must pass a different
        // truncation mode.
        require(ellipsis !== TextUtils.TruncateAt.MARQUEE) { "EditText cannot use the ellipsize mode TextUtils.TruncateAt.MARQUEE" }
        super.setEllipsize(ellipsis)
    }

    fun setSelection(index: Int) {
        Selection.setSelection(text, index)
    }

    fun setSelection(start: Int, end: Int) {
        Selection.setSelection(text, start, end)
    }

    override fun setText(text: CharSequence, type: BufferType?) {
        // The requested type is discarded, which keeps the text editable.
        super.setText(text, BufferType.EDITABLE)
    }
}
