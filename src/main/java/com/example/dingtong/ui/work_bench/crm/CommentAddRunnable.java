/*
 * Applies a newly saved comment to the activity's list on the UI thread. A top-level comment (null
 * position) is inserted at the top. A reply is prepended to the child list of the comment at that
 * position and its row is redrawn. Its id is then stored under its parent's key, and both count
 * labels are refreshed.
 */
package com.example.dingtong.ui.work_bench.crm;

import com.example.dingtong.work.entity.WorkComment;

import java.util.HashSet;
import java.util.Set;

public class CommentAddRunnable implements Runnable {
    public final AddCommentCallback owner;
    public final Long commentId;

    public CommentAddRunnable(AddCommentCallback owner, Long commentId) {
        this.owner = owner;
        this.commentId = commentId;
    }

    @Override
    public void run() {
        WorkComment parentComment = null;
        if (owner.position == null) {
            owner.activity.commentAdapter.addData(0, owner.comment);
            // Only top-level additions raise commentTotal. That figure is compared with the
            // adapter size to decide whether more pages remain.
            owner.activity.commentTotal = owner.activity.commentTotal + 1;
        } else {
            parentComment = owner.activity.commentAdapter.getItem(owner.position);
            parentComment.setReplyCount(parentComment.getReplyCount() + 1);
            parentComment.getChildCommentList().add(0, owner.comment);
            owner.activity.commentAdapter.notifyItemChanged(owner.position);
        }
        // Remember locally added ids per parent (0 for top level) so later paged loads skip them
        Set<Long> ids = owner.activity.replyIdsByComment.get(parentComment == null ? 0L : parentComment.getId());
        if (ids == null) {
            ids = new HashSet<>();
        }
        ids.add(commentId);
        owner.activity.replyIdsByComment.put(parentComment == null ? 0L : parentComment.getId(), ids);

        // commentTotalCount counts every comment, replies included, so it rises in both branches.
        owner.activity.commentTotalCount = owner.activity.commentTotalCount + 1;
        owner.activity.commentTotalText.setText("评论 (" + owner.activity.commentTotalCount + ")");
        owner.activity.commentTotalHitText.setText("评论 (" + owner.activity.commentTotalCount + ")");
    }
}
