/*
 * Receives an index, two chosen values and whether the item is checked.
 */
package ui.picker2;

public interface OnToggleListener {
    void onChanged(int index, int chosenFirst, int chosenSecond, boolean isChecked);
}
