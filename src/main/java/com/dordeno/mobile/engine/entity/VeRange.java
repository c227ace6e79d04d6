package com.dordeno.mobile.engine.entity;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * A time range in milliseconds, as a start position and a length. A length of -1 stands for "up to
 * the end of the source".
 */
@Keep
public class VeRange {
    private int position;
    private int timeLength;

    public VeRange() {
    }

    public VeRange(int position, int timeLength) {
        this.position = position;
        this.timeLength = timeLength;
    }

    public VeRange(VeRange range) {
        if (range != null) {
            this.position = range.position;
            this.timeLength = range.timeLength;
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    /**
     * The end of the range, position plus length.
     */
    public int getLimitValue() {
        return position + timeLength;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VeRange)) {
            return false;
        }
        VeRange other = (VeRange) obj;
        return position == other.position && timeLength == other.timeLength;
    }

    @Override
    public int hashCode() {
        return position * 31 + timeLength;
    }

    @Override
    public String toString() {
        return "VeRange{position=" + position + ", timeLength=" + timeLength + "}";
    }
}
