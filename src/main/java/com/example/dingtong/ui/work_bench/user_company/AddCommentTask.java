/*
 * Shows a just-posted comment without reloading the list. On the UI thread it either inserts a
 * top-level comment at adapter index 0 or prepends a reply to its parent's child list and bumps
 * the parent's reply count. It then records the new id in the activity's notIdsMap and raises the
 * comment counts shown in both labels.
 */
package com.example.dingtong.ui.work_bench.user_company;

import com.example.dingtong.work.entity.WorkComment;

import java.util.HashSet;
import java.util.Set;

public class AddCommentTask implements Runnable {
    public final AddCommentCallback callback;
    public final Long id;

    public AddCommentTask(AddCommentCallback callback, Long id) {
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        WorkComment comment = null;
        if (callback.position == null) {
            callback.activity.adapter.addData(0, callback.comment);
            // total bounds top-level paging, so counting the inserted row keeps the end-of-list
            // check in step with the adapter size.
            callback.activity.total++;
        } else {
            comment = callback.activity.adapter.getItem(callback.position);
            comment.setReplyCount(comment.getReplyCount() + 1);
            comment.getChildCommentList().add(0, callback.comment);
            callback.activity.adapter.notifyItemChanged(callback.position);
        }
        // 指定父评论 的评论列表不出现新评论
        Set<Long> noSet = callback.activity.notIdsMap.get(comment == null ? 0L : comment.getId());
        if (noSet == null) noSet = new HashSet<>();
        noSet.add(id);
        callback.activity.notIdsMap.put(comment == null ? 0L : comment.getId(), noSet);

        callback.activity.totalCount++;
        callback.activity.commentTotalView.setText("评论 (" + callback.activity.totalCount + ")");
        callback.activity.commentTotalHitView.setText("评论 (" + callback.activity.totalCount + ")");
    }
}
