package com.example.dingtong.ui.tiktok.video_edit

import com.example.dingtong.home.entity.FindMusic
import com.google.gson.reflect.TypeToken

/**
 * 音乐列表类型
 */
class EditorActivityMusicListType : TypeToken<List<FindMusic>>()
