/*
 * Applies one parsed comment page to the activity on the UI thread, choosing one of three cases
 * from the callback's flags. Without loadMore and with pid 0 it replaces the top-level list, the
 * empty tip and the comment counters. Without loadMore and with a nonzero pid it fills the reply
 * list of the selected comment. With loadMore it appends another page and settles the adapter's
 * load-more footer. Every read and write goes through the activity's static accessors.
 */
package com.example.dingtong.ui.find.info;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.example.dingtong.find.Comment;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentListUpdater implements Runnable {

    public final CommentListCallback callback;
    public final Gson gson;
    public final String json;
    public final Type type;

    public CommentListUpdater(CommentListCallback callback, Gson gson, String json, Type type) {
        this.callback = callback;
        this.gson = gson;
        this.json = json;
        this.type = type;
    }

    @Override
    public void run() {
        // 更新UI
        if (!callback.loadMore) {

            // pid 0 marks a top-level reload. Any other value is the id of the comment whose
            // replies were requested from onExpandClick.
            if (callback.pid==0) {
                PlayInformationActivity.setComments(callback.activity,gson.fromJson(json, type));
                PlayInformationActivity.getCommentAdapter(callback.activity).setNewData(PlayInformationActivity.getComments(callback.activity));
                PlayInformationActivity.getCommentAdapter(callback.activity).notifyDataSetChanged();
                // A null parse and an empty list both show the empty tip. Any other result hides
                // it.
                if(PlayInformationActivity.getComments(callback.activity)==null||PlayInformationActivity.getComments(callback.activity).size()==0) {
                    PlayInformationActivity.getEmptyTips(callback.activity).setVisibility(View.VISIBLE);
                } else {
                    PlayInformationActivity.getEmptyTips(callback.activity).setVisibility(View.GONE);
                }
                // The video's comment number comes from the total stored by CommentListCallback,
                // cast to int, and the title shows it followed by 条评论.
                PlayInformationActivity.getCurrentVideo(callback.activity).setCommentNum((int) PlayInformationActivity.getTotal(callback.activity));
                PlayInformationActivity.getCommentCountText(callback.activity).setText(PlayInformationActivity.getCurrentVideo(callback.activity).getCommentNum()+"条评论");
                PlayInformationActivity.getCommentList(callback.activity).scrollToPosition(0);
            } else {
                // Only the row at selectedPosition is redrawn, so the other rows keep their
                // expanded state.
                PlayInformationActivity.getSelectedComment(callback.activity).setChildCommentList( gson.fromJson(json, type));
                PlayInformationActivity.getCommentAdapter(callback.activity).notifyItemChanged(PlayInformationActivity.getSelectedPosition(callback.activity));

            }
            // Both reload cases push currentVideo back into the pager so the page shows the same
            // count.
            callback.activity.refreshVideo(PlayInformationActivity.getCurrentVideo(callback.activity));

        } else {
            // The default animator is put back here because the like handlers set the list
            // animator to null.
            PlayInformationActivity.getCommentList(callback.activity).setItemAnimator(new DefaultItemAnimator());
            List<Comment> moreComments = gson.fromJson(json, type);
            // A null parse is treated as an empty page, so addData never receives null.
            if (moreComments == null) {
                moreComments = new ArrayList<>();
            }
            PlayInformationActivity.getCommentAdapter(callback.activity).addData(moreComments);
            // An empty page ends paging with loadMoreEnd(false). For example, a page of 10 calls
            // loadMoreComplete so that onLoadMoreRequested can ask for the next one.
            if(moreComments.size()==0) {
                PlayInformationActivity.getCommentAdapter(callback.activity).loadMoreEnd(false);
            }else {
                PlayInformationActivity.getCommentAdapter(callback.activity).loadMoreComplete();
            }
        }
    }

}
