package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: where a recording is written and with which video codec (0 records on the control
 * thread).
 */
public class QCameraExportParam {
    public String exportFilePath;
    public int videoCodecType;
}
