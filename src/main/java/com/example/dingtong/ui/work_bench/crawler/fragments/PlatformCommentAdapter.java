/*
 * Binds crawled platform comments to rows that show the avatar, nickname, comment time, video
 * description, content, and an optional crawl time and IP address. Taps on the two ClueScreen
 * views and on the description block all go to the single itemClickListener with the row's adapter
 * position and item, so the listener tells them apart by the view it receives. After binding,
 * highlightText colors the first occurrence of each keyword from setHighlightKeywords in the
 * comment content. Keywords should be set before rows bind, because the setter does not refresh
 * the list.
 */
package com.example.dingtong.ui.work_bench.crawler.fragments;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import util.StringUtils;

import dingtong.saichuang.R;

import image.ImageLoader;

import java.util.List;

import listener.ClueListener;

import date.DateUtil;

public class PlatformCommentAdapter extends BaseQuickAdapter<PlatformComment, BaseViewHolder> {

    public ItemClickListener<PlatformComment> itemClickListener;
    public final ImageLoader avatarLoader;
    public List<String> highlightKeywords;
    /**
     * Only its color is read. Each match gets a fresh span built from that color, because setting
     * one span object again on the same text moves it instead of adding a second range.
     */
    public final ForegroundColorSpan highlightSpan;

    public PlatformCommentAdapter(ItemClickListener<PlatformComment> itemClickListener) {
        super(R.layout.item_platform_comment);
        this.itemClickListener = itemClickListener;
        avatarLoader = new ImageLoader();
        highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final PlatformComment item) {
        LinearLayout llDesc = helper.getView(R.id.ll_desc);
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvNickname = helper.getView(R.id.tv_nickname);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        TextView tvVideoTips = helper.getView(R.id.tv_video_tips);
        TextView tvCommentContent = helper.getView(R.id.tv_comment_content);
        TextView tvIpAddress = helper.getView(R.id.tv_ip_address);
        TextView tvCrawlTime = helper.getView(R.id.tv_crawl_time);

        tvVideoTips.setText(item.getVideoDesc());
        tvCommentContent.setText(item.getContent());

        ClueScreen cs1 = helper.getView(R.id.cs_send_msg);
        ClueScreen cs2 = helper.getView(R.id.cs_send_comment);
        cs1.setListener(new ClueListener() {
            @Override
            public void selected(View v) {
                // Position is read at click time rather than bind time, so it reflects the row's
                // current place after items are inserted or removed.
                itemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });
        cs2.setListener(new ClueListener() {
            @Override
            public void selected(View v) {
                itemClickListener.onItemClick(v, helper.getAdapterPosition(), item);
            }
        });

        llDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, helper.getAdapterPosition(), item);
            }
        });

        avatarLoader.load(ivAvatar, item.getAvatar());
        tvNickname.setText(item.getNickname());
        tvCreateTime.setText("评论时间：" + DateUtil.formatDate(item.getCreateTime()));

        // Crawl time and IP address are hidden when empty. Both branches set visibility because a
        // recycled row may still carry the previous item's state.
        if(StringUtils.isNotEmpty(item.getCrawlTime())) {
            tvCrawlTime.setText("获取时间：" + item.getCrawlTime());
            tvCrawlTime.setVisibility(View.VISIBLE);
        } else {
            tvCrawlTime.setVisibility(View.GONE);
        }

        if(StringUtils.isEmpty(item.getIpAddress())) {
            tvIpAddress.setVisibility(View.GONE);
        } else {
            tvIpAddress.setVisibility(View.VISIBLE);
            tvIpAddress.setText(item.getIpAddress());
        }
        if(!StringUtils.isEmpty(item.getContent())) {
            highlightText(tvCommentContent, item.getContent());
        }
    }

    /**
     * 高亮部分文字
     */
    public void highlightText(TextView textView, String content) {
        // With no keywords, the text keeps the plain value set in convert.
        if(highlightKeywords == null || highlightKeywords.size() == 0) return;
        // Starts from the text already on the view, which equals content because convert sets it
        // just before this call. Positions found in content are then applied to this copy.
        Spannable spanText = new SpannableStringBuilder(textView.getText().toString());
        for(String keyword : highlightKeywords) {
            // Only the first occurrence of each keyword is marked. For example, keyword "ab" in
            // "xabyab" gives startPos 1 and endPos 3, so the span covers 1 to 3 and leaves 4 to 6
            // plain.
            int startPos = content.indexOf(keyword);
            int endPos = startPos + keyword.length();
            if(startPos != -1) {
                spanText.setSpan(new ForegroundColorSpan(highlightSpan.getForegroundColor()), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spanText);
    }

    public void setHighlightKeywords(List<String> keywords) {
        this.highlightKeywords = keywords;
    }
}
