/*
 * Binds message search results into chat_item rows showing the sender's avatar and name, the
 * display text from the application object, and the formatted time. The first match of the keyword
 * is coloured in the app's main colour. The tag area and unread count are always hidden, and taps
 * go to the listener with the row's position and message.
 */
package com.example.dingtong.ui.mail.serach;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.utlis.MyImageView;

import app.util.ItemClickListener;

import dingtong.saichuang.R;

import image.ImageLoader;

import date.DateUtil;

public class SearchMsgAdapter extends BaseQuickAdapter<Message,BaseViewHolder> {
    public ItemClickListener<Message> listener;
    public final ImageLoader imageLoader;
    public String keyword;
    public final Myapplication app;
    /**
     * Created once in the constructor and reused for every bound row.
     */
    public final ForegroundColorSpan highlight;
    public SearchMsgAdapter(Context context, ItemClickListener<Message> listener) {
        super(R.layout.chat_item);
        this.listener = listener;
        imageLoader = new ImageLoader();
        app = Myapplication.getInstance();

        highlight = new ForegroundColorSpan(context.getColor(R.color.main));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Message m) {
        FrameLayout chatItem = holder.getView(R.id.chat_item);
        //联系人头像
        MyImageView iv_avatar = holder.getView(R.id.iv_avatar);
        //备注
        TextView tv_name = holder.getView(com.kc.openset.R.id.tv_name);
        //消息
        TextView tv_content = holder.getView(R.id.tv_content);
        //时间
        TextView tv_time = holder.getView(R.id.tv_time);
        //未读消息
        TextView tv_num = holder.getView(R.id.tv_unread_num);

        LinearLayout tag_area = holder.getView(R.id.tag_area);

        tag_area.setVisibility(View.GONE);

        tv_num.setVisibility(View.GONE);

        imageLoader.load(iv_avatar, m.getFrom_avater());
        tv_name.setText(m.getFrom_name());
        tv_content.setText(app.getMessageDisplayText(m));
        tv_time.setText(DateUtil.formatTime(m.getCreate_time(),false));
        try {
            String annotatedString = app.getMessageDisplayText(m);

            // Only the first occurrence is marked. Example: for text "hello world" and keyword
            // "wor", start is 6 and end is 9. If the keyword is absent, start is -1 and setSpan
            // throws; a null keyword throws in indexOf. Either way the catch leaves the plain text
            // set above.
            int start = annotatedString.indexOf(keyword);
            int end = start + keyword.length();
            // The span is built over the text already in tv_content, which is the same display
            // text the offsets were found in.
            SpannableStringBuilder spannable = new SpannableStringBuilder(tv_content.getText().toString());
            spannable.setSpan(highlight, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannable);

        } catch (Exception e) {

        }


        //条目的事件
        chatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition(), m);
            }
        });
    }

    /**
     * Read during binding, so it has to be set before rows are bound for the highlight to appear.
     */
    public void setKeyword(String keyWord) {
        this.keyword = keyWord;
    }
}
