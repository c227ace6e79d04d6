/*
 * Binds each top-level WorkComment to an item_work_comment_new row showing avatar, user name,
 * formatted content and time. The author tag and like area are hidden, and the name block is
 * aligned right. Taps on the row go to the ItemClickListener. When the comment has replies, a
 * ChildWorkCommentLayout is set up with the reply count, the row position and the child-comment
 * listener.
 */
package com.example.dingtong.ui.work_bench.user_company.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.config.my_view.ChildWorkCommentLayout;
import com.example.dingtong.work.entity.WorkComment;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ContentFormatter;
import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class WorkCommentAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<WorkComment, BaseViewHolder> {

    public final ImageLoader imageLoader = new ImageLoader();
    public ItemClickListener<WorkComment> itemClickListener;
    public ChildWorkCommentLayout.CommentActionListener childCommentClickListener;

    public WorkCommentAdapter(ItemClickListener<WorkComment> itemClickListener, ChildWorkCommentLayout.CommentActionListener childCommentClickListener) {
        super(R.layout.item_work_comment_new);
        this.itemClickListener = itemClickListener;
        this.childCommentClickListener = childCommentClickListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, WorkComment bean) {
        RelativeLayout rl_group = holder.getView(R.id.rl_group);
        TextView tv_author = holder.getView(R.id.tv_author);
        LinearLayout ll_like = holder.getView(R.id.ll_like);
        LinearLayout ll_name = holder.getView(R.id.ll_name);



        // These are hidden on every bind, so this adapter never shows the author tag or like
        // control. The addRule call after them edits the existing layout params in place, and
        // repeating it on a recycled row sets the same rule again.
        tv_author.setVisibility(View.GONE);
        ll_like.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)ll_name.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // 初始化控件
        RoundedImageView iv_header = holder.getView(R.id.iv_header);
        TextView tv_user_name = holder.getView(R.id.tv_user_name);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);

        // 设置数据到控件
        imageLoader.load(iv_header, bean.getImgpath());
        tv_user_name.setText(bean.getUserName());
        tv_content.setText(ContentFormatter.format(0, mContext, tv_content, bean.getContent()));
        tv_time.setText(DateUtil.formatDate(bean.getCreateTime()));


        // A new listener is attached per bind, and the position is read only when the row is
        // tapped.
        rl_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition(), bean);
            }
        });

        ChildWorkCommentLayout verticalCommentLayout = holder.getView(R.id.verticalCommentLayout);
        // The reply section is shown only when the count is above zero; a recycled row whose new
        // comment has no replies gets the section hidden again.
        if(bean.getReplyCount().intValue()>0) {
            verticalCommentLayout.setVisibility(View.VISIBLE);
            verticalCommentLayout.setTotalCount(bean.getReplyCount());
            // The position is captured here at bind time, unlike the row click above, which reads
            // it when tapped.
            verticalCommentLayout.setPosition(holder.getAdapterPosition());
            verticalCommentLayout.setOnCommentItemClickListener(childCommentClickListener);
            verticalCommentLayout.refreshView();
            // The child list is passed only when it is non-null and non-empty; otherwise setList
            // is not called during this bind.
            if(bean.getChildCommentList()!=null && bean.getChildCommentList().size()>0){
                verticalCommentLayout.setList(bean.getChildCommentList());
            }
        }else{
            verticalCommentLayout.setVisibility(View.GONE);
        }

    }





}
