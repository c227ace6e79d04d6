package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: a value the camera engine takes or returns.
 */
public class QCamEffectUpdateItem implements Cloneable {
    @Override
    public QCamEffectUpdateItem clone() {
        try {
            return (QCamEffectUpdateItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
