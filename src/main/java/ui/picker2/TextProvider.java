/*
 * Supplies the first, middle and last text for a picker item index.
 */
package ui.picker2;

/**
 * Picker前，中，后文字变更
 */
public interface TextProvider {
    String getPrimaryText(int index);

    String getSecondaryText(int index);

    String getTertiaryText(int index);
}
