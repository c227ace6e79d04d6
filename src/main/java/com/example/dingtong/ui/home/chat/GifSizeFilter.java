package com.example.dingtong.ui.home.chat;

/** The GIF size filter whose checked types GifMimeTypeSet holds; the code calls no members of it. */
class GifSizeFilter {
}
