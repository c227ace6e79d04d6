/*
 * Shows the replies under one comment. setList or setupLayout replaces the list and buildRows
 * rebuilds every row from scratch, with no view reuse. Each row routes avatar, name and row clicks
 * to onChildClick and like clicks to onLikeClick. A trailing "expand" row appears when totalCount
 * exceeds the shown count. totalCount is read during the build, so setTotalCount must come before
 * setList or setupLayout. The listener and position are read only when a view is clicked.
 */
package com.example.dingtong.ui.find.finds.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.dingtong.find.Comment;

import java.util.ArrayList;
import java.util.List;

import dingtong.saichuang.R;

/**
 * 评论下的子评论列表：每条显示头像、昵称、内容和点赞，未加载的显示“展开N条回复”
 */
public class VerticalCommentLayout extends LinearLayout {
    private List<Comment> list = new ArrayList<>();
    /**
     * Nullable; buildRows treats null as 0.
     */
    private Integer totalCount = 0;
    private int position;
    private CommentActionListener listener;

    public VerticalCommentLayout(Context context, AttributeSet attrs) {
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
     * 清空已显示的子评论，只按总数显示展开行
     */
    public void setupLayout() {
        // Assigns a fresh list rather than clearing the caller's list, which stays unchanged.
        list = new ArrayList<>();
        buildRows();
    }

    public void setList(List<Comment> list) {
        // Keeps the caller's reference, so later changes to that list appear only after another
        // rebuild.
        this.list = list;
        buildRows();
    }

    private void buildRows() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(4 * density);
        for (final Comment comment : list) {
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(0, padding, 0, padding);
            // One handler is shared by the row, the avatar and the name. It calls listener without
            // a check, so a listener must be set before any click.
            OnClickListener childClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChildClick(v, comment, position);
                }
            };
            row.setOnClickListener(childClick);

            ImageView avatar = new ImageView(getContext());
            // Every row reuses the same ids, so findViewById on this layout returns the first
            // row's view.
            avatar.setId(R.id.iv_header);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setOnClickListener(childClick);
            Glide.with(getContext()).load(comment.getAvater()).into(avatar);
            int size = Math.round(24 * density);
            row.addView(avatar, new LayoutParams(size, size));

            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            texts.setPadding(padding * 2, 0, padding * 2, 0);
            TextView name = new TextView(getContext());
            name.setId(R.id.tv_user_name);
            name.setTextColor(0xFF999999);
            String replyName = comment.getReplyName();
            // A null replyName shows the nickname alone; otherwise the reply target follows an
            // arrow.
            name.setText(comment.getNickname() + (replyName == null ? "" : " ▸ " + replyName));
            name.setOnClickListener(childClick);
            texts.addView(name);
            TextView content = new TextView(getContext());
            content.setTextColor(0xFF333333);
            content.setText(comment.getContent());
            texts.addView(content);
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            TextView like = new TextView(getContext());
            like.setGravity(Gravity.CENTER);
            // getUp may be null; Boolean.TRUE.equals treats null as not liked.
            boolean up = Boolean.TRUE.equals(comment.getUp());
            like.setTextColor(up ? 0xFFE53935 : 0xFF999999);
            like.setText((up ? "♥ " : "♡ ") + comment.getUpNumber());
            like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLikeClick(v, comment, position);
                }
            });
            row.addView(like);
            addView(row);
        }
        // With totalCount 5 and 2 replies shown, rest is 3 and the row reads "展开3条回复". If more
        // replies are shown than the total, rest is negative and no row is added.
        int rest = (totalCount == null ? 0 : totalCount) - list.size();
        if (rest > 0) {
            TextView more = new TextView(getContext());
            more.setPadding(Math.round(32 * density), padding, 0, padding);
            more.setTextColor(0xFF2E7CF6);
            more.setText("展开" + rest + "条回复");
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes only the position, so the caller must find the parent comment and
                    // load its replies.
                    listener.onExpandClick(v, position);
                }
            });
            addView(more);
        }
    }

    public interface CommentActionListener {
        /**
         * 点击“展开回复”
         */
        void onExpandClick(View view, int position);

        /**
         * 点击一条子评论（头像、昵称或内容）
         */
        void onChildClick(View view, Comment comment, int position);

        /**
         * 点击子评论的点赞
         */
        void onLikeClick(View view, Comment comment, int position);
    }
}
