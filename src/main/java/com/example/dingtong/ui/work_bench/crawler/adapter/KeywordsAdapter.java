/*
 * Shows comment-filter keywords as chips and keeps its own list of selected keywords, matched by
 * id, apart from the adapter's row data. Binding colors a chip in the main color when its id is in
 * the selected list. Tapping a chip adds it to or removes it from that list and rebinds its
 * position, so the color follows. The delete icon appears only for keywords with a nonzero userId;
 * it removes the chip, drops it from the selection and sends its id to
 * CommentKeywordsApi.deleteKeyword.
 */
package com.example.dingtong.ui.work_bench.crawler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.crawler.DtCommentKeywords;

import app.util.DensityUtil;

import dingtong.saichuang.R;

import app.crawler.CommentKeywordsApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class KeywordsAdapter extends BaseQuickAdapter<DtCommentKeywords, BaseViewHolder> {
    /**
     * The selected keywords, held by reference from the constructor and returned as the same list
     * by getKeywords. It is separate from the adapter data that drives the rows.
     */
    public List<DtCommentKeywords> keywords;
    public Context context;

    public KeywordsAdapter(Context context, List<DtCommentKeywords> keywords) {
        super(R.layout.item_crawler_screen_view);
        this.context = context;
        this.keywords = keywords;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DtCommentKeywords keyword) {
        LinearLayout ll_item    = holder.getView(R.id.ll_item);
        TextView tv_title       = holder.getView(R.id.tv_title);
        ImageView iv_del        = holder.getView(R.id.iv_del);
        ViewGroup.MarginLayoutParams itemLayoutLp = (ViewGroup.MarginLayoutParams) ll_item.getLayoutParams();
        // Margins are set on every bind, in pixels converted from 10dp, to space chips to the
        // right and below.
        itemLayoutLp.rightMargin = DensityUtil.dp2px(10);
        itemLayoutLp.bottomMargin = DensityUtil.dp2px(10);
        tv_title.setTextSize(15);
        tv_title.setText(keyword.getContent());
        // userId为0时不可删除
        if (keyword.getUserId() == 0) {
            iv_del.setVisibility(View.GONE);
        }else{
            iv_del.setVisibility(View.VISIBLE);
        }

        // Computed once per bind and captured by the tap handler. It stays current because each
        // tap rebinds the row.
        boolean containsKeyword = containsKeyword(keyword);
        if (containsKeyword) {
            iv_del.setColorFilter(ColorUtils.getColor(R.color.main));
            ll_item.setBackground(context.getDrawable(R.drawable.round_light_main_all));
            tv_title.setTextColor(ColorUtils.getColor(R.color.main));
        }else {
            iv_del.setColorFilter(ColorUtils.getColor(R.color.text_color));
            ll_item.setBackground(context.getDrawable(R.drawable.round_light_gray_all));
            tv_title.setTextColor(ColorUtils.getColor(R.color.text_color));
        }
        ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle uses the captured state: a selected chip is removed and an unselected
                // one is appended. setData then replaces the item at its current position, so
                // convert runs again with the new colors.
                updateKeyword(keyword, !containsKeyword);
                setData(holder.getAdapterPosition(), keyword);
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed before the selection update and the server call, and the
                // server result is not waited for here.
                remove(holder.getAdapterPosition());
                updateKeyword(keyword, false);
                Map<String, String> map = new HashMap<>();
                // getId must be non-null here, because toString is called on it.
                map.put("id", keyword.getId().toString());
                CommentKeywordsApi.deleteKeyword(map);
            }
        });
    }

    /**
     * Inserts at the front of the selected list only; the chip rows do not change and no refresh
     * is triggered.
     */
    public void addKeyword(DtCommentKeywords selectedKeyword) {
        keywords.add(0, selectedKeyword);
    }

    /**
     * Matches by id through Objects.equals, so two objects with the same id count as the same
     * keyword, and two null ids also match.
     */
    public final boolean containsKeyword(DtCommentKeywords keywordData) {
        for (DtCommentKeywords keyword : keywords) {
            if (Objects.equals(keyword.getId(), keywordData.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * true appends without checking for duplicates; false removes only the first entry with a
     * matching id and then stops.
     */
    public final void updateKeyword(DtCommentKeywords keyword, boolean adapter) {
        if (adapter) {
            keywords.add(keyword);
        }else {
            Iterator<DtCommentKeywords> iterator = keywords.iterator();
            while (iterator.hasNext()) {
                DtCommentKeywords next = iterator.next();
                if (Objects.equals(next.getId(), keyword.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public List<DtCommentKeywords> getKeywords() {
        return keywords;
    }

}
