package listener;

/**
 * Told which entry of a choice list (sort order, type, person ...) was picked, by position or id.
 */
public interface IntSelectListener {
    void onSelect(int position);

    default void onSelected(int position) {
        onSelect(position);
    }
}
