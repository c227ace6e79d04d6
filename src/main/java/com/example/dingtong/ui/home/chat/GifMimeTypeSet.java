/*
 * A set of Matisse MIME types that starts out holding only GIF.
 */
package com.example.dingtong.ui.home.chat;

import com.zhihu.matisse.MimeType;

import java.util.HashSet;

// Mime types checked by GifSizeFilter
class GifMimeTypeSet extends HashSet<MimeType> {

    public GifMimeTypeSet(GifSizeFilter filter) {
        add(MimeType.GIF);
    }
}
