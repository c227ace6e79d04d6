/*
 * Scrolls the member list to the first member whose letter matches the one touched on the fast
 * index bar, putting that row at the top edge. A letter no member has leaves the list where it is.
 */
package com.example.dingtong.ui.home.chat;

import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.utlis.FastIndexView;

public class LetterScrollListener implements FastIndexView.IndexListener {

    public final GroupUserLoadCallback callback;

    public LetterScrollListener(GroupUserLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLetterSelected(String letter) {
        if("#".equals(letter)){
            letter="#";
        }
        for (int i = 0; i < ChatActivity.getGroupUserList(callback.activity).size(); i++) {
            if (((GroupUser) ChatActivity.getGroupUserList(callback.activity).get(i)).getLetter().equals(letter)) {
                ChatActivity.getLayoutManager(callback.activity).scrollToPositionWithOffset(i, 0);

                break;
            }
        }
    }

}
