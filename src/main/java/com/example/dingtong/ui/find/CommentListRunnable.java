/*
 * Applies one parsed comment page to FindFragment's comment sheet on the UI thread and picks one
 * of three cases from the callback's flags. A first load with pid 0 replaces the top-level list. A
 * first load with any other pid fills the replies of the selected comment. A load-more appends to
 * the adapter and tells it whether paging is over. Every read and write goes through
 * FindFragment's static accessors.
 */
package com.example.dingtong.ui.find;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentListRunnable implements Runnable {
    public final CommentListCallback callback;
    public final Gson gson;
    public final String data;
    public final Type type;

    public CommentListRunnable(CommentListCallback callback, Gson gson, String data, Type type) {
        this.callback = callback;
        this.gson = gson;
        this.data = data;
        this.type = type;
    }

    @Override
    public void run() {
        if (!callback.loadMore) {
            // pid 0 marks a top-level request: the parsed list replaces comments outright, so the
            // adapter data, empty tip, count title and scroll position are all reset from it, and
            // a null or empty page shows the empty tip.
            if(callback.pid == 0){
                FindFragment.setComments(callback.fragment,gson.fromJson(data, type) );
                FindFragment.getCommentAdapter(callback.fragment).setNewData(FindFragment.getComments(callback.fragment));
                FindFragment.getCommentAdapter(callback.fragment).notifyDataSetChanged();
                if(FindFragment.getComments(callback.fragment) == null || FindFragment.getComments(callback.fragment).size() ==0){
                    FindFragment.getEmptyTips(callback.fragment).setVisibility(View.VISIBLE);
                }else{
                    FindFragment.getEmptyTips(callback.fragment).setVisibility(View.GONE);
                }
                // The title count comes from the server total, not the list size: with 10 rows
                // shown and a total of 37 the header reads 37条评论.
                FindFragment.getVideo(callback.fragment).setCommentNum((int) FindFragment.getTotalComments(callback.fragment));
                FindFragment.getTitleView(callback.fragment).setText(String.valueOf(FindFragment.getVideo(callback.fragment).getCommentNum()) + "条评论");
                FindFragment.getCommentList(callback.fragment).scrollToPosition(0);
            } else {
                // Replies land on the comment saved by onExpandClick, and only its row, at
                // selectedIndex, is redrawn.
                FindFragment.getSelectedComment(callback.fragment).setChildCommentList(gson.fromJson(data, type));
                FindFragment.getCommentAdapter(callback.fragment).notifyItemChanged(FindFragment.getSelectedIndex(callback.fragment));
            }
            callback.fragment.refreshVideoState(FindFragment.getVideo(callback.fragment), true);
        } else {
            FindFragment.getCommentList(callback.fragment).setItemAnimator(new DefaultItemAnimator());
            // A null page counts as empty, so a missing or empty array ends paging with
            // loadMoreEnd(false); any rows at all just close the footer with loadMoreComplete.
            List commentData = gson.fromJson(data, type);
            if (commentData == null) {
                commentData = new ArrayList();
            }
            FindFragment.getCommentAdapter(callback.fragment).addData(commentData);
            if (commentData.size() == 0) {
                FindFragment.getCommentAdapter(callback.fragment).loadMoreEnd(false);
            } else {
                FindFragment.getCommentAdapter(callback.fragment).loadMoreComplete();
            }
        }
    }
}
