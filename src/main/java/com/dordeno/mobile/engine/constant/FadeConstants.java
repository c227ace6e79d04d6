package com.dordeno.mobile.engine.constant;

/**
 * Fade settings of slide projects: the fade template used at the start and the end.
 */
public class FadeConstants {
    public static final int DEFAULT_FADE = 0;
}
