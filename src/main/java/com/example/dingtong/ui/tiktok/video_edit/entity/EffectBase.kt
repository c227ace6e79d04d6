/*
 * Each new effect takes the next id from a shared counter, and copy transfers all four fields to
 * another instance.
 */
package com.example.dingtong.ui.tiktok.video_edit.entity

import java.io.File
import java.io.FileReader

open class EffectBase {
    var path: String = ""

    /**
     * 特效生成的唯一id
     */
    var resId: Int
    var animationType = 0

    // 特效viewId
    var viewId = 0

    init {
        // Pre-increment means the first instance gets 0x2001, the second 0x2002.
        synchronized(this) { resId = ++BASE_EFFECT_ID }
    }

    /**
     * Overwrites the target's fields, including its resId, so both then share one id.
     */
    open fun copy(base: EffectBase) {
        base.path = path
        base.resId = resId
        base.animationType = animationType
        base.viewId = viewId
    }

    fun readString(path: String): String {
        val sb = StringBuffer()
        val file = File(path)
        // A missing or empty file yields an empty string.
        if (file.exists() && file.length() > 0) {
            val fileReader = FileReader(file)
            while (true) {
                val ch = fileReader.read()
                if (ch == -1) {
                    break
                }
                sb.append(ch.toChar())
            }
            fileReader.close()
        }
        return sb.toString()
    }

    companion object {
        /** 基本特效id  */
        private var BASE_EFFECT_ID = 0x2000
    }
}
