/*
 * Binds each Comment to an item_comment_new row, filling in the avatar, nickname, formatted
 * content, time with a trimmed location suffix, like icon and count, and an author badge. Taps on
 * the row, the like area, the avatar and the nickname all go to actionListener with the tapped
 * view, a position and the comment, so the listener tells them apart by the view. When a comment
 * has replies, the nested VerticalCommentLayout is shown with the reply count, the row position
 * and itemClickListener; otherwise it is hidden.
 */
package com.example.dingtong.ui.find.finds.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.find.Comment;
import com.makeramen.roundedimageview.RoundedImageView;

import dingtong.saichuang.R;

import image.ImageLoader;

import ui.util.CommentItemListener;

import date.DateUtil;

import app.util.ContentFormatter;

/**
 * 类描述：评论适配器
 **/
public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public VerticalCommentLayout.CommentActionListener itemClickListener;
    public CommentItemListener actionListener;

    /**
     * One loader instance is shared by every row, so all avatar loads go through the same object.
     */
    public final ImageLoader avatarLoader = new ImageLoader();

    public CommentAdapter(VerticalCommentLayout.CommentActionListener itemClickListener, CommentItemListener actionListener) {
        super(R.layout.item_comment_new);
        this.itemClickListener = itemClickListener;
        this.actionListener = actionListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Comment item) {
        RoundedImageView ivHeader = holder.getView(R.id.iv_header);
        ImageView ivLike = holder.getView(R.id.iv_like);
        TextView tvLikeCount = holder.getView(R.id.tv_like_count);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvAuthor = holder.getView(R.id.tv_author);
        LinearLayout llLike = holder.getView(R.id.ll_like);
        RelativeLayout rlGroup = holder.getView(R.id.rl_group);

        // The badge shows only when the comment's author id equals its user id. Both branches set
        // visibility because rows are recycled.
        tvAuthor.setVisibility(item.getAuthorId().equals(item.getUserId()) ? View.VISIBLE : View.GONE);
        String ipAddress = "";
        if (item.getIpAddress() != null) {
            // The first pass drops each whitespace run together with the word after it, and the
            // second removes every 省 or 市 character. For example, "广东省 深圳市" becomes "广东省" and then
            // "广东", giving the suffix " · 广东". With no address the suffix stays empty.
            ipAddress = " · " + item.getIpAddress().replaceAll("\\s+\\S*","")
                    .replaceAll("省|市","");
        }

        rlGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(v, holder.getLayoutPosition(), item);
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(v, holder.getAdapterPosition(), item);
            }
        });

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onItemAction(view, holder.getAdapterPosition(), item);
            }
        });

        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.onItemAction(view, holder.getAdapterPosition(), item);
            }
        });


        avatarLoader.loadImage(ivHeader, item.getAvater());
        ivLike.setImageResource(item.getUp() ? R.mipmap.comment_like_blue : R.mipmap.comment_like);
        // Appending "" selects setText(CharSequence); a bare int would be read as a string
        // resource id.
        tvLikeCount.setText(item.getUpNumber() + "");
        tvLikeCount.setVisibility(item.getUpNumber() > 0 ? View.VISIBLE : View.GONE);
        tvContent.setText(ContentFormatter.format(0, mContext, tvContent, item.getContent()));
        tvUserName.setText(item.getNickname());
        tvTime.setText(DateUtil.formatTime(item.getCreateTime()) + ipAddress);

        VerticalCommentLayout commentLayout = holder.getView(R.id.verticalCommentLayout);


        // The reply block depends on getExistComment, not on the list size. The total count,
        // position, listener and layout are set even when no preview replies arrived, and setList
        // runs only for a non-empty list.
        if(item.getExistComment()) {
            commentLayout.setVisibility(View.VISIBLE);
            commentLayout.setTotalCount(item.getChildCommentNum());
            commentLayout.setPosition(holder.getAdapterPosition());
            // 设置评论item点击事件
            commentLayout.setOnCommentItemClickListener(itemClickListener);
            // 设置预览评论布局
            commentLayout.setupLayout();
            if(item.getChildCommentList()!=null&&item.getChildCommentList().size()>0){
                commentLayout.setList(item.getChildCommentList());
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }
}
