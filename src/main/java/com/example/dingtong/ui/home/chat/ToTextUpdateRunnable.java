/*
 * Puts converted text onto a message and redraws its row. ToTextCallback runs it on the UI thread
 * only after checking that the message still sits at position. If that row is the last one, the
 * list scrolls to it with a 1000-pixel offset from the top.
 */
package com.example.dingtong.ui.home.chat;

public class ToTextUpdateRunnable implements Runnable {
    public final ToTextCallback callback;
    public final String text;

    public ToTextUpdateRunnable(ToTextCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run() {
        callback.message.getOptions().setToText(text);
        ChatActivity.getMessageAdapter(callback.activity).setData(callback.position,callback.message);
        ChatActivity.getMessageAdapter(callback.activity).notifyItemChanged(callback.position);
        ChatActivity.getChatManager(callback.activity).updateChatObjectLastMessage(callback.message);
        if(callback.position == ChatActivity.getMessageAdapter(callback.activity).getItemCount()-1){
            ChatActivity.getLayoutManager(callback.activity).scrollToPositionWithOffset(ChatActivity.getMessageAdapter(callback.activity).getItemCount()-1,1000);
        }

    }
}
