package app.util;

import util.CompleteCallback;

/**
 * Answers of the confirm dialogs. A two-button dialog reports onPositive or onNegative, a
 * three-choice dialog (e.g. update now / tomorrow / cancel) onPositive for the first choice and
 * onNegative for the second (or the cancel button, onCancel); an implementer overrides only the answers it acts on. Work that
 * completes (an examination view) reports onComplete, which confirms.
 */
public interface ConfirmCallback extends OnConfirmListener, CompleteCallback {

    @Override
    default void onConfirm() {
    }

    default void onFirstChoice() {
    }

    default void onSecondChoice() {
    }

    default void onPositive() {
        onConfirm();
        onFirstChoice();
    }

    default void onCancel() {
    }

    default void onNegative() {
        onSecondChoice();
        onCancel();
    }

    @Override
    default void onComplete() {
        onConfirm();
    }
}
