/*
 * Handles the server's reply to a posted comment. It reads the new comment's id from the JSON and
 * stores it on the comment that was sent. It then hands the list update to a CommentAddRunnable on
 * the activity's UI thread.
 */
package com.example.dingtong.ui.work_bench.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkComment;

public class AddCommentCallback extends ResponseCallback {
    public final CusRecordDetailActivity activity;
    public final WorkComment comment;
    /**
     * Null for a top-level comment; otherwise, the adapter position of the comment being replied
     * to.
     */
    public final Integer position;

    public AddCommentCallback(CusRecordDetailActivity activity, WorkComment comment, Integer position) {
        this.activity = activity;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void myRespones(String response) {
        super.myRespones(response);
        JSONObject jsonObject = JSON.parseObject(response);
        Long commentId = jsonObject.getLong("id");
        comment.setId(commentId);
        this.activity.runOnUiThread(new CommentAddRunnable(this, commentId));
    }
}
