/*
 * Holds the outcome of one theme application: client and engine error codes, a missing-template
 * flag and the set of categories the theme touched.
 */
package com.dordeno.mobile.engine.project.theme;

import java.util.HashSet;

public class ThemeResult {
    public int clientErrorCode = 0;
    public int engineErrorCode = 0;
    public static int FAILED_STATUS = 102;
    public boolean templateMissing;


    public HashSet<ThemeCategory> categories = new HashSet<>();

    public void addCategory(ThemeCategory themeCategory) {
        categories.add(themeCategory);
    }

    public enum ThemeCategory {
        FILTER, TRANSITION, COVER, SUBTITLE, MUSIC, FX, STICKER, UNKNOW
    }


    @Override
    public String toString() {
        return "QEThemeResult{" +
                "clientErrorCode=" + clientErrorCode +
                ", engineErrorCode=" + engineErrorCode +
                ", isTemplateMissing=" + templateMissing;
    }

    /**
     * Success needs both codes to be 0; templateMissing and the categories are not checked.
     */
    public boolean isSuccess() {
        return clientErrorCode == 0 && engineErrorCode == 0;
    }
}
