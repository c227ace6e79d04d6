/*
 * Serializable data holder for a font entry, with numbers defaulting to 0 and strings to empty.
 */
package com.example.dingtong.ui.tiktok.video_edit.text

import java.io.Serializable

class FontForm :Serializable{
    var id = 0
    var type = 0
    var sort = 0
    var level = 0
    var name = ""
    var banner = ""
    var icon = ""
    var url = ""    //字体链接
    var md5 = ""    //校验码
}
