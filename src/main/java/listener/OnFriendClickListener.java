package listener;

import android.view.View;

import com.example.dingtong.mail.entity.Friend;

public interface OnFriendClickListener {
    /**
     * Called with the row's selection mark, its position and the friend shown there.
     */
    void onFriendClick(View view, int position, Friend friend);
}
