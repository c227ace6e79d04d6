/*
 * Receives a single wheel's selected position together with its item object.
 */
package ui.picker2;

public interface OnObjectItemListener {
    void onChanged(int position, Object item);
}
