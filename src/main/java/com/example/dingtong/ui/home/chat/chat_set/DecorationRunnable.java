/*
 * Runs on the UI thread after the member list arrives: it adds a letter-header decoration to the
 * picker list and then shows the filtered members in the adapter.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import com.example.dingtong.ui.mail.CustomItemDecoration;

public class DecorationRunnable implements Runnable {
    public final GroupUserListCallback callback;

    public DecorationRunnable(GroupUserListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.recyclerView.addItemDecoration(
                new CustomItemDecoration(callback.activity, new GroupLetterProvider(this))
        );
        // Shows the list that GroupUserListCallback has just filled.
        callback.activity.groupListAdapter.setNewData(callback.activity.filteredUsers);
    }
}
