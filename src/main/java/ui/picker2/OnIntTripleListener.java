/*
 * Change callback that reports the left, middle and right wheel positions.
 */
package ui.picker2;

public interface OnIntTripleListener {
    void onChanged(int leftIndex, int middleIndex, int rightIndex);
}
