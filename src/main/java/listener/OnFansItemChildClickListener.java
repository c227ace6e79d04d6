package listener;

import android.view.View;

/**
 * Told of a tap on a fan's row or its follow button. The implementer overrides onItemChildClick
 * or onFansItemChildClick.
 */
public interface OnFansItemChildClickListener<T> extends ItemChildClickListener<T> {

    @Override
    default void onItemChildClick(View view, int position, T item) {
        onFansItemChildClick(view, position, item);
    }

    default void onFansItemChildClick(View view, int position, T item) {
    }
}
