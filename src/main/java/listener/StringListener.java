package listener;

/**
 * Told the text the user picked.
 */
public interface StringListener {
    void onSelected(String text);

    default void onResult(String text) {
        onSelected(text);
    }
}
