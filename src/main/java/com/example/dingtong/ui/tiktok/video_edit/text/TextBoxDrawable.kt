/*
 * Builds the layout for a text box. When a fixed text size is set, that size is used. Otherwise it
 * bisects between 0 and the box's text height, looking for a size whose layout is exactly the box
 * height.
 */
package com.example.dingtong.ui.tiktok.video_edit.text

import android.text.StaticLayout

class TextBoxDrawable : AbstractOutlineTextDrawable() {

    // Binary search for the text size whose layout height matches the text box height
    override fun layout(): StaticLayout? {
        var layoutHeight: Int
        var min = 0f
        var max = getMTextHeight().toFloat()
        var mid = (min + max) / 2

        // Zero or a negative fixed size turns on auto-fitting.
        if (getMFixTextSize() <= 0) {
            while (true) {
                val layout = makeLayout(mid)

                // Once float halving can no longer move mid away from min, the search has
                // converged and the layout at that size is returned.
                if (mid == min) {
                    return layout
                }

                // If mid rounds onto max, the search falls back to min, so the next pass returns
                // that smaller size.
                if (mid == max) {
                    mid = min
                    continue
                }

                // A null layout counts as height 0, which pushes the size upward.
                layoutHeight = layout?.height ?: 0

                if (layoutHeight < getMTextHeight()) {
                    min = mid
                    mid = (min + max) / 2
                } else if (layoutHeight > getMTextHeight()) {
                    max = mid
                    mid = (min + max) / 2
                } else {
                    return layout
                }
            }
        }
        return makeLayout(getMFixTextSize())
    }

}
