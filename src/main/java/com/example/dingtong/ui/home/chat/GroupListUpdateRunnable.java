/*
 * Runs on the UI thread after members load: attaches a letter-header decoration to the member list
 * and hands the activity's member list to its adapter.
 */
package com.example.dingtong.ui.home.chat;

import com.example.dingtong.ui.mail.CustomItemDecoration;

public class GroupListUpdateRunnable implements Runnable {

    public final GroupUserLoadCallback callback;

    public GroupListUpdateRunnable(GroupUserLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.recyclerView.addItemDecoration(new CustomItemDecoration(callback.activity,new GroupDecorationProvider(this)));
        ChatActivity.getGroupUserAdapter(callback.activity).setNewData(ChatActivity.getGroupUserList(callback.activity));
    }
}
