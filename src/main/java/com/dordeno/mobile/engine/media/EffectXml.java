/*
 * Saves a QEffect to an XML file and loads one back through the engine's object serializer. Saving
 * returns 2 for a null effect or empty path; loading returns null whenever the parsed object is
 * not a QEffect.
 */
package com.dordeno.mobile.engine.media;

import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QEffect;

public class EffectXml {
    public static int saveToXml(QEffect qEffect, String filePath) {
        if (qEffect == null || TextUtils.isEmpty(filePath)) {
            return 2;
        }
        return QUtils.ObjectToXml(EngineAccess.getQEngine(), qEffect, filePath);
    }

    public static QEffect loadFromXml(String filePath) {
        Object obj = QUtils.ObjectFromXml(EngineAccess.getQEngine(), filePath, 0);
        if (obj instanceof QEffect) {
            return (QEffect) obj;
        } else {
            return null;
        }
    }
}
