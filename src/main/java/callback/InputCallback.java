package callback;

/**
 * Told the text the user entered in an input dialog.
 */
public interface InputCallback {
    void onInput(String text);
}
