package listener;

import android.view.View;

import com.example.dingtong.mail.entity.Friend;

/**
 * Told of a tap on a friend in the contact list, with the view, the position and the friend.
 */
public interface OnFriendClickListener {
    void onFriendClick(View view, int position, Friend friend);
}
