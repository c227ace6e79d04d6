/*
 * Reports the three selected items of a three-column object picker.
 */
package ui.picker2;

public interface OnObjectTripleCallback {
    void onChanged(Object leftItem, Object middleItem, Object rightItem);
}
