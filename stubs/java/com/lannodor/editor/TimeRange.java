package com.lannodor.editor;

/**
 * Stand-in for Trinity's time range of a clip, in milliseconds of the source.
 */
public class TimeRange {
    private final long startTime;
    private final long endTime;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
