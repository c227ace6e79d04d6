package com.pririvex.engine;

import android.content.Context;
import android.view.SurfaceHolder;

import xiaoying.engine.base.IQFontFinder;
import xiaoying.engine.base.IQTemplateAdapter;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: how a camera is connected (which camera, its preview surface, face detection settings
 * and the engine's adapters).
 */
public class QCameraConnectParam {
    public int iCameraID = -1;
    public SurfaceHolder sh_only_for_connect;
    public Context appCtx;
    public IQTemplateAdapter templateAdapter;
    public IQFontFinder fontFindingAdapter;
    public String FDDataFile;
    public int FDInterval;
    public int FDMode;
}
