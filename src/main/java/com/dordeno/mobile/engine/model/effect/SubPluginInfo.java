package com.dordeno.mobile.engine.model.effect;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.effect.keyframe.KeyAttributeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A plugin added to an effect: its sub type (which slot of the effect it fills), its template, the
 * values of its attributes by name and their key frames.
 */
@Keep
public class SubPluginInfo implements Serializable {
    private int subType;
    public String filePath;
    public HashMap<String, Float> attributes = new HashMap<>();
    public HashMap<String, ArrayList<KeyAttributeInfo>> keyFrames = new HashMap<>();

    public SubPluginInfo() {
    }

    public SubPluginInfo(int subType, String filePath) {
        this.subType = subType;
        this.filePath = filePath;
    }

    public int getSubType() {
        return subType;
    }
}
