package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: a value the camera engine takes or returns.
 */
public class QCamEffectInquiryItem implements Cloneable {
    @Override
    public QCamEffectInquiryItem clone() {
        try {
            return (QCamEffectInquiryItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
