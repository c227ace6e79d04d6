/*
 * Supplies the first, second and third label text for an index.
 */
package ui.picker2;

public interface LabelProvider {
    String getPrimaryText(int index);
    String getSecondaryText(int index);
    String getTertiaryText(int index);
}
