package com.example.dingtong.ui.tiktok.video_edit

import com.example.dingtong.home.entity.FindMusic
import p7.a_2

/**
 * 音乐列表类型
 */
class EditorActivityMusicListType : a_2<List<FindMusic>>()
