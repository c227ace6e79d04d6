package app.util;

/**
 * Told when the user confirms a dialog.
 */
public interface OnConfirmListener {
    void onConfirm();
}
