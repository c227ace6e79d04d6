package com.example.dingtong.ui.tiktok.video_edit.entity

/**
 * 特效的起始时间
 */
class EffectInfo {
    //所对应的特效的id
    var actionId = 0

    /**
     * 特效开始的时间
     */
    var startTime: Long = 0

    /**
     * 特效结束的时间
     */
    var endTime: Long = 0
}
