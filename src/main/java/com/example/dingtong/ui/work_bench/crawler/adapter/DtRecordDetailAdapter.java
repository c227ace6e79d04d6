/*
 * Binds crawled platform comments into rows that show the commenter, the comment time, the video
 * description, an optional IP location and how many times the commenter was reached. The message
 * button, the comment button and the description area all forward to one ItemClickListener with
 * the clicked view, the current adapter position and the item, so the receiver tells the actions
 * apart by view. Keywords passed to setKeywords are colored in the comment text after that text is
 * set during binding.
 */
package com.example.dingtong.ui.work_bench.crawler.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.config.my_view.ClueScreen;
import com.example.dingtong.crawler.PlatformComment;
import com.makeramen.roundedimageview.RoundedImageView;

import app.util.ItemClickListener;
import util.StringChecks;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.List;

import listener.ClueListener;

import date.DateUtil;

public class DtRecordDetailAdapter extends BaseQuickAdapter<PlatformComment, BaseViewHolder> {
    /**
     * Receives every click from every row, so it must be non-null before any row is clicked.
     */
    public ItemClickListener<PlatformComment> listener;
    public final ImageLoader imageLoader;
    /**
     * Null or empty turns highlighting off; otherwise each entry is searched for in every comment.
     */
    public List<String> keywords;
    public final ForegroundColorSpan highlightSpan;

    public DtRecordDetailAdapter(String platform, ItemClickListener<PlatformComment> listener) {
        super(R.layout.item_crawler_record_detail);
        this.listener = listener;
        this.imageLoader = new ImageLoader();
        this.highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PlatformComment item) {
        LinearLayout ll_desc        = holder.getView(R.id.ll_desc);
        RoundedImageView iv_avatar  = holder.getView(R.id.iv_avatar);
        TextView tv_nickname        = holder.getView(R.id.tv_nickname);
        TextView tv_create_time     = holder.getView(R.id.tv_create_time);
        TextView tv_video_tips      = holder.getView(R.id.tv_video_tips);
        TextView tv_comment_content = holder.getView(R.id.tv_comment_content);
        TextView tv_ip_address      = holder.getView(R.id.tv_ip_address);
        TextView tv_reach_count     = holder.getView(R.id.tv_reach_count);
        tv_video_tips.setText(item.getVideoDesc());
        tv_comment_content.setText(item.getContent());
        ClueScreen cs_send_msg      = holder.getView(R.id.cs_send_msg);
        ClueScreen cs_send_comment  = holder.getView(R.id.cs_send_comment);

        // Zero reaches shows a not-reached label in the normal text color. A count of 3 instead
        // shows a reached label containing 3, in the main color.
        if (item.getReachCount() == 0) {
            tv_reach_count.setText("未触达");
            tv_reach_count.setTextColor(ColorUtils.getColor(R.color.text_color));
        }else {
            tv_reach_count.setText("触达" + item.getReachCount() + "次");
            tv_reach_count.setTextColor(ColorUtils.getColor(R.color.main));
        }
        cs_send_msg.setListener(new ClueListener() {
            @Override
            public void selected(View view) {
                // The position is read when the click happens, not at bind time, so it stays
                // correct after rows are inserted or removed.
                listener.onItemClick(view, holder.getAdapterPosition(), item);
            }
        });
        cs_send_comment.setListener(new ClueListener() {
            @Override
            public void selected(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), item);
            }
        });

        ll_desc.setOnClickListener(v -> {
            listener.onItemClick(v, holder.getAdapterPosition(), item);
        });

        imageLoader.loadImage(iv_avatar, item.getAvatar());
        tv_nickname.setText(item.getNickname());
        tv_create_time.setText("评论时间：" + DateUtil.formatTime(item.getCreateTime()));
        // The IP label is hidden for null or empty values so it leaves no gap. Otherwise it is
        // made visible again, which resets a recycled view that was hidden.
        if (StringChecks.isEmpty(item.getIpAddress())) {
            tv_ip_address.setVisibility(View.GONE);
        }else{
            tv_ip_address.setVisibility(View.VISIBLE);
            tv_ip_address.setText(item.getIpAddress());
        }
        // 高亮评论内容中的关键词
        if (!StringChecks.isEmpty(item.getContent())) {
            // Called after the content is set on the view, because highlighting rebuilds from the
            // view's current text.
            highlightKeywords(tv_comment_content, item.getContent());
        }
    }

    public void highlightKeywords(TextView element, String fullText) {
        if (keywords == null || keywords.size() == 0) {
            return;
        }
        // 所有关键词的高亮累积在同一文本上，每处使用独立的span
        SpannableStringBuilder builder = new SpannableStringBuilder(element.getText().toString());
        for (String keyword : keywords) {
            // Only the first occurrence of each keyword is colored. For example, keywords 价格 and
            // 地址 in 问价格和地址 color the ranges 1 to 3 and 4 to 6.
            int start = fullText.indexOf(keyword);
            int end = start + keyword.length();
            if (start != -1) {
                // Each match gets a fresh span that copies the shared color, because setting one
                // span object twice on the same text would only move it to the newer range.
                builder.setSpan(new ForegroundColorSpan(highlightSpan.getForegroundColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The view is updated after each match so it shows all highlights so far; if no
                // keyword matches, the text is left as it was.
                element.setText(builder);
            }
        }

    }

    /**
     * Only stores the list; rows already bound are not recolored until they are rebound.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

}
