/*
 * Shows the replies under one work comment as text rows, followed by a row offering the rest when
 * totalCount is larger than the number of replies held. setList and refreshView rebuild every row
 * from scratch. Each row sends its taps to the CommentActionListener together with the field
 * position, which is read at tap time, while totalCount is read only during a rebuild, so it must
 * be set first.
 */
package com.example.dingtong.config.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dingtong.work.entity.WorkComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作评论下的回复列表：每条回复一行，未加载的回复显示“展开N条回复”
 */
public class ChildWorkCommentLayout extends LinearLayout {
    private List<WorkComment> list = new ArrayList<>();
    private Integer totalCount = 0;
    private int position;
    private CommentActionListener listener;

    public ChildWorkCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 所属评论在列表中的位置，随回调传回
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnCommentItemClickListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * 清空已显示的回复，只按总数显示展开行
     */
    public void refreshView() {
        // The field is pointed at a new empty list rather than cleared, so a list passed earlier
        // to setList is left as it was.
        list = new ArrayList<>();
        buildRows();
    }

    public void setList(List<WorkComment> list) {
        this.list = list;
        buildRows();
    }

    private void buildRows() {
        removeAllViews();
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        for (final WorkComment comment : list) {
            TextView row = new TextView(getContext());
            row.setPadding(0, padding, 0, padding);
            row.setTextColor(0xFF333333);
            String replyName = comment.getReplyName();
            // The row reads "name：content", or "name 回复 replyName：content" when the reply names
            // someone; a null name or content appears as the text "null".
            row.setText(comment.getUserName() + (replyName == null ? "" : " 回复 " + replyName) + "：" + comment.getContent());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any row is tapped, since it is called
                    // without a null check.
                    listener.onReplyClick(v, comment, position);
                }
            });
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onCommentLongClick(v, comment, position);
                    return true;
                }
            });
            addView(row);
        }
        // A null totalCount counts as 0. With totalCount 5 and 2 replies held, the extra row reads
        // "展开3条回复"; with 2 or fewer in total, no extra row appears.
        int rest = (totalCount == null ? 0 : totalCount) - list.size();
        if (rest > 0) {
            TextView more = new TextView(getContext());
            more.setPadding(0, padding, 0, padding);
            more.setTextColor(0xFF2E7CF6);
            more.setText("展开" + rest + "条回复");
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoadMoreClick(v, position);
                }
            });
            addView(more);
        }
    }

    /**
     * Each callback receives the owning comment's position as last set by setPosition.
     */
    public interface CommentActionListener {
        /**
         * 点击“展开回复”
         */
        void onLoadMoreClick(View view, int position);

        /**
         * 点击一条回复
         */
        void onReplyClick(View view, WorkComment comment, int position);

        /**
         * 长按一条回复
         */
        void onCommentLongClick(View view, WorkComment comment, int position);
    }
}
