/*
 * Binds each Conversation into an item_conversation_title row, showing only its title; this
 * adapter sets no click handling.
 */
package com.example.dingtong.ui.home.assistant;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dingtong.entity.Conversation;

import dingtong.saichuang.R;

public class ConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public ConversationAdapter() {
        super(R.layout.item_conversation_title);
    }

    @Override
    public void convert(@NonNull BaseViewHolder h, Conversation item) {
        TextView tv_title = h.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
    }
}
