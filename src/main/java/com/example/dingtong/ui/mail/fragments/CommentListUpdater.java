/*
 * Runs on the UI thread and applies one parsed page of comments to the CommentFragment held by the
 * CommentListCallback. Using the callback's loadMore and pid, it replaces the top-level list,
 * replaces one comment's replies, or appends a page.
 */
package com.example.dingtong.ui.mail.fragments;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.example.dingtong.find.Comment;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class CommentListUpdater implements Runnable {

    private final CommentListCallback callback;
    private final Gson gson;
    private final String json;
    private final Type type;

    public CommentListUpdater(CommentListCallback callback, Gson gson, String json, Type type) {
        this.callback = callback;
        this.gson = gson;
        this.json = json;
        this.type = type;
    }

    @Override
    public void run()
    {
        // Responses without loadMore replace data. A pid of 0 is the first page of top-level
        // comments; any other pid is a reply list requested by onExpandClick.
        if(!callback.loadMore){
            if (callback.pid == 0) {
                callback.fragment.setComments(gson.fromJson(json, type));
                callback.fragment.getAdapter().setNewData(callback.fragment.getComments());
                callback.fragment.getAdapter().notifyDataSetChanged();
                // A null or empty list shows the empty hint.
                if (callback.fragment.getComments() == null || callback.fragment.getComments().size() == 0) {
                    callback.fragment.getEmptyTipsView().setVisibility(View.VISIBLE);
                } else {
                    callback.fragment.getEmptyTipsView().setVisibility(View.GONE);
                }
                // The video's comment count is overwritten with the server total, cast from long
                // to int.
                callback.fragment.getVideo().setCommentNum((int)callback.fragment.getTotal());
                callback.fragment.getRecyclerView().scrollToPosition(0);
            }else{
                // Only the selected comment's reply list and its row at groupPosition change.
                callback.fragment.getSelectedComment().setChildCommentList(gson.fromJson(json, type));
                callback.fragment.getAdapter().notifyItemChanged(callback.fragment.getGroupPosition());
            }

            // Both replace cases then push the video to the feed list.
            callback.fragment.getDynamicFragment().updateVideoInList(callback.fragment.getVideo());
        }else{
            // Appending uses a fresh DefaultItemAnimator. A null page adds nothing, and a null or
            // empty page ends load-more, while a page with rows is marked complete so the adapter
            // can request another.
            callback.fragment.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
            List<Comment> comments = gson.fromJson(json, type);
            if (comments != null) {
                callback.fragment.getAdapter().addData(comments);
            }
            if(comments == null || comments.size() == 0){
                callback.fragment.getAdapter().loadMoreEnd(false);
            }else{
                callback.fragment.getAdapter().loadMoreComplete();
            }
        }

    }
}
