/*
 * Binds monitored short-video account records into list rows that show the avatar, counts and
 * signature, and lets the user turn monitoring on or off for each row. Each bind reads the item's
 * status to set the check view. A row click flips that view, writes the new status back into the
 * item and sends it at once to DouyinMonitorApi.updateMonitorStatus through submitInfo. Binding
 * also reads the keyword set by setKeyword to color its first match in the nickname, so the
 * keyword only affects rows bound after it is set.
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
import com.example.dingtong.config.my_view.MyCheckView;
import com.example.dingtong.crawler.DouyinUserInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import app.crawler.DouyinMonitorApi;

import app.util.NumberFormatUtil;
import util.StringChecks;

import dingtong.saichuang.R;

import image.ImageLoader;

public class ClueMonitorAdapter  extends BaseQuickAdapter<DouyinUserInfo, BaseViewHolder> {
    public final ImageLoader imageLoader = new ImageLoader();
    public String keyword;
    /**
     * Built once from the main color and reused for every row's nickname highlight.
     */
    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.main));

    public ClueMonitorAdapter() {
        super(R.layout.item_clue_monitor);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DouyinUserInfo item) {
        RoundedImageView iv_avatar  = holder.getView(R.id.iv_avatar);
        TextView tv_nickname        = holder.getView(R.id.tv_nickname);
        TextView tv_following_count = holder.getView(R.id.tv_following_count);
        TextView tv_follower_count  = holder.getView(R.id.tv_follower_count);
        TextView tv_signature       = holder.getView(R.id.tv_signature);
        TextView tv_all_cus_num     = holder.getView(R.id.tv_all_cus_num);
        TextView tv_precise_cus_num = holder.getView(R.id.tv_precise_cus_num);
        TextView tv_aweme_count     = holder.getView(R.id.tv_aweme_count);
        TextView tv_total_favorited = holder.getView(R.id.tv_total_favorited);
        LinearLayout ll_check       = holder.getView(R.id.ll_check);
        MyCheckView my_check        = holder.getView(R.id.my_check);
        imageLoader.loadImage(iv_avatar, item.getAvatarThumb());
        tv_nickname.setText(item.getNickname());
        tv_total_favorited.setText(NumberFormatUtil.formatCount(item.getTotalFavorited()));
        tv_following_count.setText(NumberFormatUtil.formatCount(item.getFollowingCount()));
        // Falls back to the platform follower count when the direct count is exactly 0. For
        // example, a direct count of 0 with a platform count of 1200 shows 1200, formatted.
        tv_follower_count.setText(NumberFormatUtil.formatCount(item.getFollowerCount().equals(0L) ? item.getPlatformFollowersCount() : item.getFollowerCount()));
        tv_signature.setText(item.getSignature());
        tv_all_cus_num.setText(NumberFormatUtil.formatCount(item.getAllCusNum()));
        tv_precise_cus_num.setText(NumberFormatUtil.formatCount(item.getPreciseCusNum()));
        tv_aweme_count.setText(NumberFormatUtil.formatCount(item.getAwemeCount()));
        tv_total_favorited.setText(NumberFormatUtil.formatCount(item.getTotalFavorited()));
        // Status 0 means the account is monitored and shows as checked; any other value shows as
        // unchecked.
        if (item.getStatus() == 0) {
            my_check.update(true);
        }else {
            my_check.update(false);
        }

        // Clicks on the check view itself are disabled, so the row layout is the only way to
        // toggle it, and that path also updates the item and the server.
        my_check.disableClick();
        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is toggled first and its new selection is read after, so the status
                // follows the state after the click: checked becomes 0 and unchecked becomes 1.
                my_check.update();
                item.setStatus(my_check.isSelected() ? 0 : 1);
                // Each toggle sends the updated item right away, with no batching or undo.
                submitInfo(item);
            }
        });

        // 高亮关键词
        if (!StringChecks.isEmpty(keyword)) {
            try {
                if (!StringChecks.isEmpty(tv_nickname.getText().toString())) {
                    // Only the first, case-sensitive occurrence is colored. For example, keyword
                    // "ab" in "xabyab" gives start 1 and end 3.
                    int start = tv_nickname.getText().toString().indexOf(keyword);
                    int end = start + keyword.length();
                    if (start != -1) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(tv_nickname.getText().toString());
                        builder.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_nickname.setText(builder);
                    }
                }
            }catch (Exception e) {

            }
        }
    }

    /**
     * Only stores the keyword; rows already bound keep their old highlight until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void submitInfo(DouyinUserInfo item) {
        DouyinMonitorApi.updateMonitorStatus(item);
    }
}
