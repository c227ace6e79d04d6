/*
 * Plain holder for an effect's fixed fields and settable start time.
 */
package com.example.dingtong.ui.tiktok.video_edit.entity

class Effect(//特效id
    val id: Int, //特效name
    val name: String, val color: String, val effect: String
) {
    //开始时间
    var startTime = 0
}
