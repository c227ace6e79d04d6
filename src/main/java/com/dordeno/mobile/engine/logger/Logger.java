/*
 * Static entry points for logging: log opens the log file in a directory, and write queues a
 * message for the background writer.
 */
package com.dordeno.mobile.engine.logger;

import com.dordeno.mobile.engine.utils.TimeFormatter;

public class Logger {
    public static void write(LogMessage message) {
        LogWriter.getInstance().enqueue(message);
    }

    public static void log(String path) {
        LogWriter.getInstance().open(path);
    }

    public static class LogMessage {
        public String message;

        public LogMessage(String message) {
            this.message = message;
        }

        public String format() {
            // format is called on the writer thread, so the timestamp records when the line is
            // written, not when write was called.
            return TimeFormatter.formatTime(System.currentTimeMillis()) + " >> " + message + "\r\n";
        }
    }
}
