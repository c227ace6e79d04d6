/*
 * Reports the selected position and item of a single object wheel.
 */
package ui.picker2;

public interface OnObjectItemCallback {
    void onChanged(int position, Object item);
}
