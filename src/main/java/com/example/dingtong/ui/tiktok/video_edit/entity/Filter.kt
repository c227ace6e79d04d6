package com.example.dingtong.ui.tiktok.video_edit.entity

/**
 * A colour filter of the editor: its name, its thumbnail in assets, and the colour matrix it puts
 * on the picture (none for the original).
 */
class Filter(val name: String, val thumbnail: String, val colorMatrix: FloatArray?)
