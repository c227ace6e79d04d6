/*
 * Reports the three wheel indexes after a three-column picker changes.
 */
package ui.picker2;

public interface OnIntTripleCallback {
    void onChanged(int leftIndex, int middleIndex, int rightIndex);
}
