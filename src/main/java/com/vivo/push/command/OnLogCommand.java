/*
 * Carries one log entry (text, numeric level and a server-log flag) as a command built with the
 * value 7 passed to BaseCommand, and moves it into and out of a PushBundle under fixed keys.
 */
package com.vivo.push.command;

import com.vivo.push.PushBundle;

public final class OnLogCommand extends BaseCommand {
    private String content;
    private int logLevel = 0;
    /**
     * Only read can set this to true, and clearServerLog puts it back to false.
     */
    private boolean serverLog = false;

    public OnLogCommand() {
        super(7);
    }

    public final void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    public final void write(PushBundle pushBundle) {
        // The base fields go in first and these three keys follow; read uses the same key names in
        // the same order.
        super.write(pushBundle);
        pushBundle.putString("content", this.content);
        pushBundle.putInt("log_level", this.logLevel);
        pushBundle.putBoolean("is_server_log", this.serverLog);
    }

    public final String getContent() {
        return this.content;
    }

    public final int getLogLevel() {
        return this.logLevel;
    }

    public final boolean isServerLog() {
        return this.serverLog;
    }

    public final void clearServerLog() {
        this.serverLog = false;
    }

    @Override
    public final void read(PushBundle pushBundle) {
        super.read(pushBundle);
        this.content = pushBundle.getString("content");
        // A missing log_level reads back as 0, the same as the field's default.
        this.logLevel = pushBundle.getInt("log_level", 0);
        this.serverLog = pushBundle.getBoolean("is_server_log");
    }

    @Override
    public final String toString() {
        return "OnLogCommand";
    }
}
