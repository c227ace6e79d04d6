/*
 * Receives a number wheel's selected position and its numeric value.
 */
package ui.picker2;

/**
 * 只展示数字的选择列表
 */
public interface OnNumberListener {
    void onChanged(int position, Number data);
}
