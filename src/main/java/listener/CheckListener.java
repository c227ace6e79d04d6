package listener;

/**
 * Told when a check mark is set or cleared.
 */
public interface CheckListener {
    void onCheckChanged(boolean checked);

    default void onChecked(boolean checked) {
        onCheckChanged(checked);
    }
}
