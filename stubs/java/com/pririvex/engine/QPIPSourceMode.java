package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: which picture-in-picture source a recording takes; the copy constructor copies it.
 */
public class QPIPSourceMode {
    public int mode;

    public QPIPSourceMode() {
    }

    public QPIPSourceMode(QPIPSourceMode other) {
        if (other != null) {
            mode = other.mode;
        }
    }
}
