package com.dordeno.mobile.engine.template;

import java.util.Arrays;
import java.util.List;

/**
 * The templates that come with the app and are installed at start: the default theme and the
 * default ("none") transition.
 */
public class DftXytConstant {
    public static final List<String> mDefaultTemplateLists = Arrays.asList(
            "assets_android://engine/default/0x0100000000000000.xyt",
            "assets_android://engine/default/0x0300000000000000.xyt");
}
