/*
 * Applies one comment-list response to the DynamicFragment reached through the callback, and it
 * updates views, so it must run on the main thread. It reads callback.loadMore and callback.pid to
 * pick one of three cases: replace the top-level list, fill the replies of the selected comment,
 * or append a further page. The given Gson and Type decide how json is parsed into comments.
 */
package com.example.dingtong.ui.mail.fragments;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.example.dingtong.find.Comment;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds everything needed to apply the response later, so all four fields are final and are set
 * only in the constructor.
 */
public class CommentListRunnable implements Runnable {

	public final CommentListCallback callback;
    public final Gson gson;
    public final String json;
    public final Type type;

	public CommentListRunnable(CommentListCallback callback, Gson gson, String json, Type type) {
        this.callback = callback;
        this.gson = gson;
        this.json = json;
        this.type = type;
    }

	@Override
	public void run() {
        DynamicFragment fragment = this.callback.dynamicFragment;
		if (!callback.loadMore) {
            if (callback.pid == 0) {
                // Replaces the whole top-level list. Gson returns null for a null json string, and
                // the check below treats that like an empty list.
                fragment.comments = gson.fromJson(json, type);
                fragment.commentAdapter.setNewData(fragment.comments);
                fragment.commentAdapter.notifyDataSetChanged();
                if (fragment.comments == null || fragment.comments.size() == 0) {
                    fragment.emptyTipsView.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyTipsView.setVisibility(View.GONE);
                }

                // 从后台刷新的评论数
                fragment.video.setCommentNum((int) fragment.commentTotal);
                fragment.commentRecyclerView.scrollToPosition(0);
            } else {
                // A non-zero pid means the replies of selectedComment were requested, so only that
                // row, at selectedIndex, is redrawn.
                fragment.selectedComment.setChildCommentList(gson.fromJson(json, type));
                fragment.commentAdapter.notifyItemChanged(fragment.selectedIndex);
            }
            // Both first-load branches end here, so the tab title and the video list show the same
            // count.
            fragment.tabLayout.getTabAt(0).setText("评论 " + fragment.video.getCommentNum());
            // 评论数有更新，通知视频更新
            fragment.updateVideoInList(fragment.video);
        } else {

            // Liking and sending a comment set the animator to null, so appended rows get the
            // default animation back here.
            fragment.commentRecyclerView.setItemAnimator(new DefaultItemAnimator());
            List<Comment> listMore = gson.fromJson(json, type);
            // A null parse counts as an empty page, and an empty page ends paging.
            if (listMore == null) {
                listMore = new ArrayList<>();
            }
            fragment.commentAdapter.addData(listMore);
            if (listMore.size() == 0) {
                fragment.commentAdapter.loadMoreEnd(false);
            } else {
                fragment.commentAdapter.loadMoreComplete();
            }
        }
	}

}
