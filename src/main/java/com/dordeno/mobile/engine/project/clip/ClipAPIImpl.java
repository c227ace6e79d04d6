/*
 * Keeps an in-memory list of ClipData that mirrors the clips of a QStoryboard. The constructor
 * loads every clip through ClipUtils.getClips. After an edit, restore snapshots the cache and
 * patches the snapshot from the operation's ModifyData when the change can be applied in place;
 * otherwise it reloads the whole list from the storyboard. replaceClips then swaps the result into
 * the cache, which is touched only inside synchronized methods.
 */
package com.dordeno.mobile.engine.project.clip;

import android.text.TextUtils;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.utils.storyboard.CoverUtils;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.model.ClipData;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.ModifyData;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.cover.QCover;
import xiaoying.engine.storyboard.QStoryboard;

public class ClipAPIImpl implements ClipAPI {
    /**
     * Cleared and refilled in place by replaceClips and never reassigned.
     */
    private ArrayList<ClipData> clips = new ArrayList<>();

    public ClipAPIImpl(QStoryboard qStoryboard) {
        List<ClipData> clipData = loadClips(qStoryboard);
        replaceClips(clipData);
    }

    private List<ClipData> loadClips(QStoryboard qStoryboard) {
        return ClipUtils.getClips(qStoryboard);
    }

    /**
     * Clears first, so a null argument leaves the cache empty rather than keeping the previous
     * clips.
     */
    private synchronized void replaceClips(List<ClipData> clips) {
        this.clips.clear();
        if (clips != null) {
            this.clips.addAll(clips);
        }
    }

    /**
     * 根据修改数据增量恢复片段列表，无法增量恢复时重新加载
     */
    public List<ClipData> restoreClips(QStoryboard qStoryboard, BaseOperate operateApi) {
        // Edits go to this snapshot, not to the cache; the cache changes only when restore hands
        // the result to replaceClips. With no clip modify data the snapshot is returned unchanged.
        List<ClipData> oldDataList = getClipList();
        ModifyData modifyData = operateApi.modifyData();
        QCover qCover = CoverUtils.getCover(qStoryboard);
        // With a cover, destination ranges are read one position after the clip index (clip 0
        // reads getDestRange at 1), while cross info is read at the plain index.
        int coverOffset = qCover != null ? 1 : 0;
        if (modifyData != null && modifyData.mClipModifyData != null) {
            ModifyData.ClipModifyData clipModifyData = modifyData.mClipModifyData;
            // 按索引增量更新
            if (clipModifyData.index >= 0) {
                if (modifyData.mClipModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_ADD) {
                    // 获取当前c层的片段数量
                    int needAddPos = modifyData.mClipModifyData.index;
                    int newListSize = ClipUtils.getClipCount(qStoryboard);
                    int oldListSize = oldDataList.size();
                    // Handles growth only: the insert point must lie within the old list and the
                    // storyboard must now hold more clips, otherwise control drops to the full
                    // reload.
                    if (needAddPos <= oldListSize && oldListSize < newListSize) {
                        // Reads consecutive storyboard positions from the insert point, one per
                        // added clip. Example: old size 3, new size 5, index 1 reads clips 1 and
                        // 2, inserts them at 1 and 2, and pushes the old clips 1 and 2 to 3 and 4.
                        // A null clip is skipped, but the position still advances.
                        for (int i = oldListSize; i < newListSize; i++) {
                            ClipData clipData = ClipUtils.getClip(qStoryboard, needAddPos);
                            if (clipData != null) {
                                oldDataList.add(needAddPos, clipData);
                            }
                            needAddPos++;
                        }
                        // 重新计算各片段的位置和转场
                        for (int i = 0; i < oldDataList.size(); i++) {
                            ClipData data = oldDataList.get(i);
                            data.setDestRange(ClipEffectUtils.getDestRange(qStoryboard,i+coverOffset));
                            data.setCrossInfo(ClipUtils.getCrossInfo(qStoryboard,i));
                        }
                        QELogger.d("ClipAPIImpl","restore:add");
                        return oldDataList;
                    }
                } else if (modifyData.mClipModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_DEL) {
                    // 删除
                    // 判断index是否包含在旧列表中
                    if (clipModifyData.index < oldDataList.size()) {
                        // The outer branch already ensures index is non-negative; removal is by
                        // position, and every later clip moves down one.
                        oldDataList.remove(modifyData.mClipModifyData.index);
                        // 重新计算各片段的位置和转场
                        for (int i = 0; i < oldDataList.size(); i++) {
                            ClipData data = oldDataList.get(i);
                            data.setDestRange(ClipEffectUtils.getDestRange(qStoryboard,i+coverOffset));
                            data.setCrossInfo(ClipUtils.getCrossInfo(qStoryboard,i));
                        }
                        QELogger.d("ClipAPIImpl","restore:remove");
                        return oldDataList;
                    }
                } else if (modifyData.mClipModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_UPDATE) {
                    // 更新
                    ClipData clipData = ClipUtils.getClip(qStoryboard, clipModifyData.index);
                    // The clip is fetched before the bounds check; a null fetch or an index past
                    // the end falls back to the full reload. Unlike the next branch, no other
                    // clip's range or cross info is refreshed here.
                    if (clipData != null && modifyData.mClipModifyData.index < oldDataList.size()) {
                        oldDataList.set(modifyData.mClipModifyData.index, clipData);
                        QELogger.d("ClipAPIImpl","restore:update");
                        return oldDataList;
                    }
                } else if (modifyData.mClipModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_UPDATE_AND_RELOAD_CROSS) {
                    // 更新并变换位置的数据
                    ClipData clipData = ClipUtils.getClip(qStoryboard, clipModifyData.index);
                    // Same swap as the plain update, followed by a refresh of every clip's range
                    // and cross info.
                    if (clipData != null && modifyData.mClipModifyData.index < oldDataList.size()) {
                        oldDataList.set(modifyData.mClipModifyData.index, clipData);
                        for (int i = 0; i < oldDataList.size(); i++) {
                            ClipData data = oldDataList.get(i);
                            data.setDestRange(ClipEffectUtils.getDestRange(qStoryboard,i+coverOffset));
                            data.setCrossInfo(ClipUtils.getCrossInfo(qStoryboard, i));
                        }
                        QELogger.d("ClipAPIImpl","restore:update");
                        return oldDataList;
                    }
                } else if (modifyData.mClipModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_SORT) {
                    // 仅修改索引位置
                    if (clipModifyData.toIndex >= 0 && clipModifyData.toIndex < oldDataList.size()
                            && clipModifyData.index < oldDataList.size()) {
                        // A move is a removal followed by an insert at toIndex in the shortened
                        // list: [A,B,C,D] with index 0 and toIndex 2 becomes [B,C,D], then
                        // [B,C,A,D].
                        ClipData removeData = oldDataList.remove(modifyData.mClipModifyData.index);
                        oldDataList.add(modifyData.mClipModifyData.toIndex, removeData);
                        for (int i = 0; i < oldDataList.size(); i++) {
                            ClipData data = oldDataList.get(i);
                            data.setDestRange(ClipEffectUtils.getDestRange(qStoryboard,i+coverOffset));
                            data.setCrossInfo(ClipUtils.getCrossInfo(qStoryboard, i));
                        }
                        QELogger.d("ClipAPIImpl","restore:sort");
                        return oldDataList;
                    }
                }
            } else {
                // 按照唯一id 去删除片段，之后仍会重新加载
                if (!TextUtils.isEmpty(clipModifyData.uniqueId)) {
                    if (modifyData.mClipModifyData.modifyType == ModifyData.ModifyType.MODIFY_TYPE_DEL) {
                        ClipData clipData = null;
                        // Stops at the first clip whose unique id matches; when none matches,
                        // nothing is removed.
                        for (ClipData item : oldDataList) {
                            if (TextUtils.equals(item.getUniqueId(), modifyData.mClipModifyData.uniqueId)) {
                                clipData = item;
                                break;
                            }
                        }
                        if (clipData != null) {
                            oldDataList.remove(clipData);
                            for (int i = 0; i < oldDataList.size(); i++) {
                                ClipData data = oldDataList.get(i);
                                data.setDestRange(ClipEffectUtils.getDestRange(qStoryboard,i+coverOffset));
                                data.setCrossInfo(ClipUtils.getCrossInfo(qStoryboard,i));
                            }
                            QELogger.d("ClipAPIImpl","restore:remove:uniqueid");
                        }
                    }
                }
            }
            // Reached by every path that did not return above, including a failed bounds check, an
            // unmatched modify type and the unique-id branch.
            QELogger.d("ClipAPIImpl","restore:reload");
            // 其他情况要重新reload；
            oldDataList = loadClips(qStoryboard);
        }
        return oldDataList;
    }

    public void restore(QStoryboard qStoryboard, BaseOperate operateApi) {
        List<ClipData> clipData = restoreClips(qStoryboard, operateApi);
        replaceClips(clipData);
    }

    @Override
    public synchronized ClipData getClipByIndex(int index) {
        // Returns null for any index outside 0..size-1, including on an empty list; a clone that
        // throws is printed and also yields null.
        if (index < 0) {
            return null;
        }
        int maxIndex = clips.size() - 1;
        if (maxIndex < 0 || index > maxIndex) {
            return null;
        }
        ClipData clipData = null;
        try {
            clipData = clips.get(index).clone();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return clipData;
    }

    @Override
    public synchronized List<ClipData> getClipList() {
        return ClipData.cloneLists(clips);
    }
}
