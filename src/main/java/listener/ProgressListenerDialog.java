package listener;

/**
 * A transfer progress listener that shows the progress in a dialog.
 */
public interface ProgressListenerDialog extends ProgressListener {
}
