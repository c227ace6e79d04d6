package com.lannodor.editor;

/**
 * Stand-in for Trinity's clip: a source file and the part of it that plays.
 */
public class MediaClip {
    private final String path;
    private final TimeRange timeRange;

    public MediaClip(String path, TimeRange timeRange) {
        this.path = path;
        this.timeRange = timeRange;
    }

    public String getPath() {
        return path;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }
}
