package com.pririvex.engine;

import android.view.SurfaceHolder;

import xiaoying.utils.QRect;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: where the preview is shown.
 */
public class QCameraDisplayParam {
    public SurfaceHolder sh_only_for_preview;
    public QRect viewPort;
}
