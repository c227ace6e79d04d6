package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: the picture-in-picture frame settings, copied before they are handed on.
 */
public class QPIPFrameParam {
    public QPIPFrameParam duplicate() {
        return new QPIPFrameParam();
    }

    public void uninit() {
    }
}
