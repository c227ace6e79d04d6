/*
 * Finishes posting a comment. When the server answers, it reads the new comment's "id" from the
 * JSON reply, stores it on the posted comment and queues an AddCommentTask on the activity's UI
 * thread, which shows the comment.
 */
package com.example.dingtong.ui.work_bench.user_company;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.work.entity.WorkComment;

public class AddCommentCallback extends ResponseCallback {

    public final WorkReportDetailActivity activity;

    public final WorkComment comment;

    /**
     * Adapter position of the parent comment the reply belongs under. Null marks a top-level
     * comment, which AddCommentTask inserts at the head of the list instead.
     */
    public final Integer position;

    public AddCommentCallback(WorkReportDetailActivity activity, WorkComment comment, Integer position) {
        this.activity = activity;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void myRespones(String response) {
        super.myRespones(response);
        JSONObject result = JSON.parseObject(response);
        Long id = result.getLong("id");
        comment.setId(id);

        activity.runOnUiThread(new AddCommentTask(this, id));
    }
}
