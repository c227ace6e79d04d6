/*
 * Reports an index, two chosen values and a checked state together.
 */
package ui.picker2;

public interface OnToggleCallback {

    void onChanged(int index, int chosenFirst, int chosenSecond, boolean isChecked);
}
