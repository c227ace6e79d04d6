package listener;

import android.view.View;

/**
 * Told of a tap on a list row or one of its buttons, with the view tapped, the row's position and
 * its item; the receiver tells the actions apart by the view.
 */
public interface ActionListener<T> {
    void onAction(View view, int position, T item);
}
