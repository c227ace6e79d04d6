package com.example.dingtong.ui.tiktok.video_edit

import com.example.dingtong.home.entity.FindMusic
import com.google.gson.reflect.TypeToken

/**
 * 音乐类型
 */
class RecordActivityMusicListType : TypeToken<List<FindMusic>>()
