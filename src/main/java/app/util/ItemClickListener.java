/*
 * One callback for a row click, passing the parent, position and item.
 */
package app.util;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View parent, int position, T data);
}
