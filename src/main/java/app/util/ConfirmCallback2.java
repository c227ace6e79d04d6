package app.util;

import util.CompleteCallback;

/**
 * Told when a confirmed action has been carried out; an implementer overrides onConfirm or
 * onSuccess, and completion runs it.
 */
public interface ConfirmCallback2 extends CompleteCallback {

    default void onConfirm() {
    }

    default void onSuccess() {
    }

    @Override
    default void onComplete() {
        onConfirm();
        onSuccess();
    }
}
