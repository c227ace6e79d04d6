package listener;

import android.view.View;

/**
 * Told when a child view of a list row is clicked, with the row's position and item.
 */
public interface ItemChildClickListener<T> extends ActionListener<T> {
    void onItemChildClick(View view, int position, T item);

    @Override
    default void onAction(View view, int position, T item) {
        onItemChildClick(view, position, item);
    }
}
