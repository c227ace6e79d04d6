/*
 * Reports the selected position and numeric value of a number wheel.
 */
package ui.picker2;

public interface OnNumberCallback {
    void onChanged(int position, Number data);
}
