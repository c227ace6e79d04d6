package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: a value
 * the camera engine returns.
 */
public class QRecorderStatus {
}
