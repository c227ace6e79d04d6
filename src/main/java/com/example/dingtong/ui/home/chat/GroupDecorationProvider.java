/*
 * Supplies group headers for the group member list: a row's header text and group id are both its
 * member's letter, so adjacent rows with the same letter share one header. Any failure, such as a
 * position outside the list, yields an empty string.
 */
package com.example.dingtong.ui.home.chat;

import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.ui.mail.CustomItemDecoration;

public class GroupDecorationProvider implements CustomItemDecoration.GroupHeaderProvider {
    public final GroupListUpdateRunnable runnable;

    public GroupDecorationProvider(GroupListUpdateRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public String getHeader(int position) {
        try {
            return ((GroupUser) ChatActivity.getGroupUserList(runnable.callback.activity).get(position)).getLetter();
        }catch (Exception e){
            return "";
        }

    }

    @Override
    public String getGroupId(int position) {
        try {
            return ((GroupUser) ChatActivity.getGroupUserList(runnable.callback.activity).get(position)).getLetter();
        }catch (Exception e){
            return "";
        }
    }
}
