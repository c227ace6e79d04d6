package listener;

import android.view.View;

import com.example.dingtong.home.entity.Message;

/**
 * Told when a chat message is clicked or long-clicked, with the view, its position and the message.
 */
public interface AiActionListener {
    void onMessageClick(View view, int position, Message message);

    void onMessageLongClick(View view, int position, Message message);

    default void onItemClick(View view, int position, Message message) {
        onMessageClick(view, position, message);
    }

    default void onItemLongClick(View view, int position, Message message) {
        onMessageLongClick(view, position, message);
    }
}
