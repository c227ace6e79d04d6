/*
 * Caches, per effect group, the BaseEffect lists of a QStoryboard in a SparseArray keyed by group
 * id, for a fixed set of eleven ids. The constructor loads each group through EffectGroupOps.
 * restore snapshots the cache with getAllEffect, applies the operation's ModifyData to a single
 * group when it can and otherwise reloads every group, then replaceEffects installs the result.
 * Readers receive lists from BaseEffect.cloneLists under the object lock.
 */
package com.dordeno.mobile.engine.project.effect;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.model.BaseEffect;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.ModifyData;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

public class EffectAPIImpl implements EffectAPI {
    /**
     * Replaced wholesale by replaceEffects; it holds only the group ids read in loadEffects.
     */
    private SparseArray<List<BaseEffect>> effects = new SparseArray<List<BaseEffect>>();

    public EffectAPIImpl(QStoryboard qStoryboard) {
        SparseArray<List<BaseEffect>> effectsResult = loadEffects(qStoryboard);
        replaceEffects(effectsResult);
    }

    private SparseArray<List<BaseEffect>> loadEffects(QStoryboard qStoryboard) {
        // The id set here must match the one in getAllEffect: a group missing from the snapshot
        // makes restoreEffects fall back to a full reload.
        SparseArray<List<BaseEffect>> effects = new SparseArray<List<BaseEffect>>();
        effects.put(1, EffectGroupOps.getEffectsByGroup(qStoryboard, 1));
        effects.put(4, EffectGroupOps.getEffectsByGroup(qStoryboard, 4));
        effects.put(11, EffectGroupOps.getEffectsByGroup(qStoryboard, 11));
        effects.put(20, EffectGroupOps.getEffectsByGroup(qStoryboard, 20));
        effects.put(3, EffectGroupOps.getEffectsByGroup(qStoryboard, 3));
        effects.put(6, EffectGroupOps.getEffectsByGroup(qStoryboard, 6));
        effects.put(8, EffectGroupOps.getEffectsByGroup(qStoryboard, 8));
        effects.put(40, EffectGroupOps.getEffectsByGroup(qStoryboard, 40));
        effects.put(50, EffectGroupOps.getEffectsByGroup(qStoryboard, 50));
        effects.put(107, EffectGroupOps.getEffectsByGroup(qStoryboard, 107));
        effects.put(120, EffectGroupOps.getEffectsByGroup(qStoryboard, 120));
        return effects;
    }

    private synchronized void replaceEffects(SparseArray<List<BaseEffect>> effects) {
        // The old array is cleared before the new reference is taken, so a null argument leaves an
        // empty cache. Both callers pass a freshly built array, so clearing the old one does not
        // touch the new data.
        this.effects.clear();
        if (effects != null) {
            this.effects = effects;
        }
    }

    public SparseArray<List<BaseEffect>> restoreEffects(QStoryboard qStoryboard, BaseOperate operateApi) {
        // Edits go to this snapshot; with no effect modify data it is returned as is.
        SparseArray<List<BaseEffect>> oldDataList = getAllEffect();
        ModifyData modifyData = operateApi.modifyData();
        if (modifyData != null && modifyData.mEffectModifyData != null) {
            if (modifyData.mEffectModifyData.modifyType != ModifyData.ModifyType.MODIFY_TYPE_NEED_RELOAD) {
                // 增量模式，先找到对应的数据
                List<BaseEffect> dataList = oldDataList.get(modifyData.mEffectModifyData.groupId);
                if (dataList != null) {
                    if (modifyData.mEffectModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_ADD) {
                        // 增加
                        if (modifyData.mEffectModifyData.index >= 0 && modifyData.mEffectModifyData.index <= dataList.size()) {
                            BaseEffect newEffect = EffectGroupOps.getEffect(qStoryboard, modifyData.mEffectModifyData.groupId, modifyData.mEffectModifyData.index);
                            if (newEffect != null) {
                                QELogger.d("EffectAPIImpl","restore:add");
                                dataList.add(modifyData.mEffectModifyData.index, newEffect);
                                return oldDataList;
                            }
                        }
                    } else if (modifyData.mEffectModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_DEL) {
                        if(!TextUtils.isEmpty(modifyData.mEffectModifyData.uniqueId)){
                            for (BaseEffect effect : dataList) {
                                // Returning right after the removal ends the for-each before its
                                // iterator advances over the changed list, which would otherwise
                                // throw ConcurrentModificationException. Only the first match is
                                // removed, and no match falls through to the reload.
                                if(TextUtils.equals(effect.uniqueId,modifyData.mEffectModifyData.uniqueId)){
                                    dataList.remove(effect);
                                    QELogger.d("EffectAPIImpl","restore:remove:uniqueid");
                                    return oldDataList;
                                }
                            }
                        }else{
                            // 删除
                            if (modifyData.mEffectModifyData.index >= 0 && modifyData.mEffectModifyData.index < dataList.size()) {
                                dataList.remove(modifyData.mEffectModifyData.index);
                                QELogger.d("EffectAPIImpl","restore:remove");
                                return oldDataList;
                            }
                        }

                    } else if (modifyData.mEffectModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_UPDATE) {
                        // A negative index re-reads the whole group; only that group's entry in
                        // the snapshot is replaced.
                        if (modifyData.mEffectModifyData.index < 0) {
                            // 重载
                            List<BaseEffect> newData = EffectGroupOps.getEffectsByGroup(qStoryboard, modifyData.mEffectModifyData.groupId);
                            oldDataList.put(modifyData.mEffectModifyData.groupId,newData);
                            QELogger.d("EffectAPIImpl","restore:update");
                            return oldDataList;
                        } else {
                            // 更新
                            BaseEffect newEffect = EffectGroupOps.getEffect(qStoryboard, modifyData.mEffectModifyData.groupId, modifyData.mEffectModifyData.index);
                            // The effect is fetched before the size check; a null result or an
                            // index past the end leads to the full reload.
                            if (newEffect != null && modifyData.mEffectModifyData.index < dataList.size()) {
                                dataList.set(modifyData.mEffectModifyData.index, newEffect);
                                return oldDataList;
                            }
                        }
                    }
                }
            }
            // Reached by NEED_RELOAD, a group absent from the snapshot, any failed check or an
            // unmatched type.
            QELogger.d("EffectAPIImpl","restore:reload");
            // 复位
            oldDataList = loadEffects(qStoryboard);
        }
        return oldDataList;
    }

    public void restore(QStoryboard qStoryboard, BaseOperate operateApi) {
        SparseArray<List<BaseEffect>> effectsResult = restoreEffects(qStoryboard, operateApi);
        replaceEffects(effectsResult);
    }

    @Override
    public synchronized SparseArray<List<BaseEffect>> getAllEffect() {
        // Builds the snapshot group by group through getEffectList, so the ids must stay in step
        // with loadEffects.
        SparseArray<List<BaseEffect>> effects = new SparseArray<List<BaseEffect>>();
        effects.put(1, getEffectList(1));
        effects.put(4, getEffectList(4));
        effects.put(11, getEffectList(11));
        effects.put(20, getEffectList(20));
        effects.put(3, getEffectList(3));
        effects.put(6, getEffectList(6));
        effects.put(8, getEffectList(8));
        effects.put(40, getEffectList(40));
        effects.put(50, getEffectList(50));
        effects.put(107, getEffectList(107));
        effects.put(120, getEffectList(120));
        return effects;
    }

    @Override
    public synchronized BaseEffect getEffect(int groupId, int index) {
        List<BaseEffect> effectList = getEffectList(groupId);
        int maxIndex = effectList.size() - 1;
        // Only the upper bound is checked: for a group of two effects, index 2 gives maxIndex 1
        // and returns null.
        if (index > maxIndex) {
            return null;
        }
        return effectList.get(index);
    }

    @Override
    public synchronized List<BaseEffect> getEffectList(int groupId) {
        List<BaseEffect> lists = effects.get(groupId);
        return BaseEffect.cloneLists(lists);
    }

    @Override
    public synchronized List<BaseEffect> getEffectLists(int[] groupIds) {
        // Joins the groups in the order given. A null array yields an empty list, a null group
        // list is skipped, and a repeated id adds its effects twice.
        List<BaseEffect> resultList = new ArrayList<>();
        if(groupIds != null){
            for (int groupId : groupIds) {
                List<BaseEffect> lists = getEffectList(groupId);
                if(lists != null){
                    resultList.addAll(lists);
                }
            }
        }
        return resultList;
    }
}
