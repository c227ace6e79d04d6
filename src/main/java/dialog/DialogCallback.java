package dialog;

import app.util.ConfirmCallback;

/**
 * The answers of a confirm/cancel dialog (DialogUtils.showConfirmDialog) for callers that act on
 * both: onConfirm for the confirm button, onCancel for the cancel button.
 */
public interface DialogCallback extends ConfirmCallback {

    void onCancel();

    @Override
    default void onNegative() {
        onCancel();
    }
}
