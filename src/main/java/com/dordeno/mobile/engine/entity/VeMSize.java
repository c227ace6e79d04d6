/*
 * Holds a width and height compared by value: two sizes are equal, and hash alike, when both
 * fields match.
 */
package com.dordeno.mobile.engine.entity;

import com.dordeno.mobile.engine.keep.Keep;

/**
 * A width and height in pixels.
 */
@Keep
public class VeMSize {
    public int width;
    public int height;

    public VeMSize() {
    }

    public VeMSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VeMSize)) {
            return false;
        }
        VeMSize other = (VeMSize) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, 1920x1080 hashes to 1920*31+1080 = 60600.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "VeMSize{width=" + width + ", height=" + height + "}";
    }
}
