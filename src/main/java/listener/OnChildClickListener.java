package listener;

import android.view.View;

/**
 * A row-child click listener whose implementer names the method onChildClick.
 */
public interface OnChildClickListener<T> extends ItemChildClickListener<T> {
    void onChildClick(View view, int position, T item);

    @Override
    default void onItemChildClick(View view, int position, T item) {
        onChildClick(view, position, item);
    }
}
