/*
 * Scrolls the member picker to the first member whose letter matches the letter picked on the
 * index bar.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import com.example.dingtong.utlis.FastIndexView;

public class IndexBarListener implements FastIndexView.IndexListener {
    public final GroupUserListCallback callback;

    public IndexBarListener(GroupUserListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLetterSelected(String letter) {
        String searchLetter = "#".equals(letter) ? "#" : letter;
        // Searches filteredUsers, not groupUsers, so the index found is the adapter position
        // currently on screen. If no member has that letter, nothing scrolls.
        for (int i = 0; i < callback.activity.filteredUsers.size(); i++) {
            if (callback.activity.filteredUsers.get(i).getLetter().equals(searchLetter)) {
                // The match is placed at the top of the list with zero offset.
                callback.layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }
}
