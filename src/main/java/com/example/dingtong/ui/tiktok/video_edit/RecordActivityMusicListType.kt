package com.example.dingtong.ui.tiktok.video_edit

import com.example.dingtong.home.entity.FindMusic
import p7.a_2

/**
 * 音乐类型
 */
class RecordActivityMusicListType : a_2<List<FindMusic>>()
