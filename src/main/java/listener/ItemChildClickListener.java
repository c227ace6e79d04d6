package listener;

import android.view.View;

/**
 * Told when a child view of a list row is clicked, with the row's position and item.
 */
public interface ItemChildClickListener<T> {
    void onItemChildClick(View view, int position, T item);
}
