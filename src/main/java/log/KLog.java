package log;

import logging.Logger;

/**
 * The app's log (logging.Logger) under the name the encoder uses.
 */
public class KLog extends Logger {
}
