package com.dordeno.mobile.engine.model;

import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * What the workspace knows of one effect: its id, group and place in the group, its file, where it
 * plays on the timeline, the part of its source it uses and its layer.
 */
@Keep
public class BaseEffect implements Cloneable {
    public String uniqueId;
    public int groupId;
    public int effectIndex;
    public String filePath;
    public VeRange destRange;
    public VeRange srcRange;
    public float layerId;

    @Override
    public BaseEffect clone() throws CloneNotSupportedException {
        BaseEffect copy = (BaseEffect) super.clone();
        copy.destRange = destRange == null ? null : new VeRange(destRange);
        copy.srcRange = srcRange == null ? null : new VeRange(srcRange);
        return copy;
    }

    /**
     * A list of copies; null gives an empty list and an effect that cannot be copied is left out.
     */
    public static List<BaseEffect> cloneLists(List<BaseEffect> effects) {
        List<BaseEffect> copies = new ArrayList<>();
        if (effects != null) {
            for (BaseEffect effect : effects) {
                try {
                    copies.add(effect.clone());
                } catch (CloneNotSupportedException ignored) {
                }
            }
        }
        return copies;
    }
}
