package log;

import logging.Logger;

/**
 * Prints a line of the scheduled tasks' trace to the app's log.
 */
public class Log {

    public static void print(String message) {
        Logger.info("schedule", message);
    }
}
