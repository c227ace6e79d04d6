/*
 * Appends timestamped log lines to a log.txt file on one background HandlerThread. open creates or
 * resets the file and switches writing on, and until then enqueue drops messages. Each entry is
 * written by mapping the region just past the last write. writePosition is only advanced on the
 * writer thread, and it moves forward by each entry's byte count.
 */
package com.dordeno.mobile.engine.logger;

import android.os.Handler;
import android.os.HandlerThread;

import com.dordeno.mobile.engine.EngineAccess;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class LogWriter {
    public static volatile LogWriter instance;

    public HandlerThread thread;
    public Handler handler;

    public volatile RandomAccessFile file;
    public volatile long writePosition;
    /**
     * This flag is static, so it stays false until some instance's open succeeds, and a failed
     * open leaves logging off.
     */
    public volatile static boolean enabled;

    public LogWriter() {
        thread = new HandlerThread("QE_Logger_Save");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static LogWriter getInstance() {
        if (instance == null) {
            synchronized (LogWriter.class) {
                if (instance == null) {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    public void enqueue(Logger.LogMessage message) {
        if (enabled && EngineAccess.isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    writeEntry(message);
                }
            });
        }
    }

    /**
     * logPathDir must end with a separator, because "log.txt" is appended to it directly.
     */
    public void open(String logPathDir) {
        try {
            File logFile = new File(logPathDir + "log.txt");
            if (logFile.exists()) {
                // A file over 20 * 1024 * 1024 = 20,971,520 bytes is deleted and recreated empty,
                // while a smaller file is kept and appended to.
                if (logFile.length() > 20 * 1024 * 1024) {
                    logFile.delete();
                    logFile.createNewFile();
                }
            } else {
                logFile.createNewFile();
            }
            file = new RandomAccessFile(logFile, "rw");
            writePosition = file.length();
            enabled = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void writeEntry(Logger.LogMessage entry) {
        byte[] encoded = entry.format().getBytes();
        int size = encoded.length;
        try {
            // Mapping a READ_WRITE region past the end of the file grows the file. For example,
            // with writePosition at 100 and a 30-byte entry, the file is extended to 130 bytes.
            MappedByteBuffer buffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, writePosition, size);
            buffer.put(encoded);
            writePosition += size;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
