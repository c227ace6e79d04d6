/*
 * Tracks the @-mentions inserted into the chat input so that, at send time, the caller can learn
 * which mentioned users are still named in the text.
 */
package com.example.dingtong.config;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 聊天输入框：记录插入的@提及，发送时取回仍留在文字中的被@用户
 */
public class MsgEditText extends AppCompatEditText {
    /**
     * 用户ID -> 插入的提及文字
     */
    private final Map<Integer, String> mentions = new LinkedHashMap<>();

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在光标处插入“name + suffix ”并记住它对应的用户
     */
    public void insertMention(String name, String suffix, String userId) {
        // userId must parse as an integer, or Integer.valueOf throws after the text has already
        // been inserted; mentioning the same user again replaces the stored text.
        String mention = name + suffix;
        int start = Math.max(getSelectionStart(), 0);
        getText().insert(start, mention + " ");
        mentions.put(Integer.valueOf(userId), mention);
    }

    /**
     * 提及文字仍在输入框中的用户ID
     */
    public Set<Integer> getUserIdString() {
        // A user counts as mentioned when the stored text appears anywhere in the input, so
        // deleting part of it drops that user; an empty input gives an empty set.
        String text = getText().toString();
        Set<Integer> ids = new HashSet<>();
        for (Map.Entry<Integer, String> entry : mentions.entrySet()) {
            if (text.contains(entry.getValue())) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }
}
