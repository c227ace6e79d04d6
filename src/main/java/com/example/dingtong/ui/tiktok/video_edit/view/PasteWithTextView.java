package com.example.dingtong.ui.tiktok.video_edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of a text sticker pasted on the video (PasteTextBinding).
 */
public class PasteWithTextView extends FrameLayout {

    public PasteWithTextView(Context context) {
        super(context);
    }

    public PasteWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
