package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: a value the camera engine takes or returns.
 */
public class QCamEffect implements Cloneable {
    @Override
    public QCamEffect clone() {
        try {
            return (QCamEffect) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
