/*
 * Holds an optional typeface and a fake-bold flag, defaulting to null and false.
 */
package com.example.dingtong.ui.tiktok.video_edit.text

import android.graphics.Typeface

class TypefaceConfig(
    var typeface: Typeface?,
    var fakeBold: Boolean
) {
    constructor(typeface: Typeface?) : this(typeface, false)
    constructor() : this(null, false)
}
