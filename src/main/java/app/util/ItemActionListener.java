/*
 * Callbacks for list rows: click and long click get the row's item, while touch gets the raw
 * MotionEvent.
 */
package app.util;

import android.view.MotionEvent;
import android.view.View;

public interface ItemActionListener<T> {
    void onItemClick(View view, int position, T data);

    void onItemLongClick(View view, int position, T data);

    void onItemTouch(View view, int position, MotionEvent event);
}
