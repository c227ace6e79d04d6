/*
 * Receives a view, an action type and the comment it applies to.
 */
package ui.util;

import android.view.View;

import com.example.dingtong.find.Comment;

public interface CommentItemListener {
    void onItemAction(View v, int type, Comment comment);
}
