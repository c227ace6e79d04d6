package cd;

/**
 * Error texts of the call core, as they are handed to the app's callbacks.
 */
public class TextUtil {

    /** Trims a reported text; a missing one becomes empty. */
    public static String formatMessage(String message) {
        return message == null ? "" : message.trim();
    }
}
