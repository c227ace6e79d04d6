package widget;

import android.view.View;

/**
 * A view group that places the item views ViewListAdapter hands it, one per position.
 */
public interface ItemContainer {
    void bindItemView(int position, View view);
}
