/*
 * Gives the list decoration the letter of the member at each position, using it both as the header
 * text and as the group key, so neighbouring members with the same letter share one header.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import com.example.dingtong.ui.mail.CustomItemDecoration;

public class GroupLetterProvider implements CustomItemDecoration.GroupHeaderProvider {
    public final DecorationRunnable runnable;

    public GroupLetterProvider(DecorationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public String getHeader(int position) {
        try {
            // Any failure, such as a position outside the current filtered list, gives an empty
            // header instead of an exception.
            return runnable.callback.activity.filteredUsers.get(position).getLetter();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getGroupId(int position) {
        try {
            return runnable.callback.activity.filteredUsers.get(position).getLetter();
        } catch (Exception e) {
            return "";
        }
    }
}
