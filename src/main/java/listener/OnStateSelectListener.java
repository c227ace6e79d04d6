package listener;

/**
 * Told which entries of the two state lists (e.g. examination state and import state) were picked.
 */
public interface OnStateSelectListener {
    void onStateSelected(int first, int second);

    default void onSelect(int first, int second) {
        onStateSelected(first, second);
    }
}
