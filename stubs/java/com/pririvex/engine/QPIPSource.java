package com.pririvex.engine;

/**
 * Stand-in for a part of the native camera engine (not rebuilt) that QBaseCamEngine uses: a picture-in-picture source.
 */
public class QPIPSource {
}
