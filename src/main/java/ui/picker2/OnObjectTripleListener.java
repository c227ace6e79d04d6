/*
 * Receives the left, middle and right selected items after a change.
 */
package ui.picker2;

public interface OnObjectTripleListener {
    void onChanged(Object leftItem, Object middleItem, Object rightItem);
}
