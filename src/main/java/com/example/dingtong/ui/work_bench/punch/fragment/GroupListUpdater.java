/*
 * Runnable that carries a parsed group list onto the UI thread and hands it to
 * StatisGroupFragment.renderGroups, using the callback's fragment and position.
 */
package com.example.dingtong.ui.work_bench.punch.fragment;

import java.util.List;

public class GroupListUpdater implements Runnable {
    public final GroupListCallback callback;
    public final List groups;

    public GroupListUpdater(GroupListCallback callback, List groups) {
        this.callback = callback;
        this.groups = groups;
    }

    @Override
    public void run() {
        StatisGroupFragment.renderGroups(this.callback.fragment, this.groups, this.callback.position);
    }
}
