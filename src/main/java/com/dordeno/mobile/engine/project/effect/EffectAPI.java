package com.dordeno.mobile.engine.project.effect;

import android.util.SparseArray;

import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.BaseEffect;

import java.util.List;

/**
 * The effects of a project by group id, as copies.
 */
@Keep
public interface EffectAPI {
    SparseArray<List<BaseEffect>> getAllEffect();

    BaseEffect getEffect(int groupId, int index);

    List<BaseEffect> getEffectList(int groupId);

    List<BaseEffect> getEffectLists(int[] groupIds);
}
