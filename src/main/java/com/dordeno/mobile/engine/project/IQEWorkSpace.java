/*
 * Gives an editing workspace its read, export and history operations over one engine storyboard.
 * Most queries fetch the live storyboard through getQStoryboard(), pass it with the caller's
 * indices and times to static helpers in ClipUtils, EffectGroupOps, XmlEffectInserter and
 * ClipEffectUtils, and return their results unchanged. The four thumbnail methods work
 * differently: each renders from a fresh duplicate and then releases it. Undo, redo and backup
 * calls go to the inherited mQEEngineWorker and are skipped without any signal while it is null.
 * Subclasses supply the clip, effect and storyboard API objects.
 */
package com.dordeno.mobile.engine.project;

import android.graphics.Bitmap;

import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.helper.XmlEffectInserter;
import com.dordeno.mobile.engine.media.ClipEffectUtils;
import com.dordeno.mobile.engine.thumbnail.ThumbnailUtils;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.BaseEffect;
import com.dordeno.mobile.engine.model.effect.EffectMaskInfo;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;
import com.dordeno.mobile.engine.project.clip.ClipAPI;
import com.dordeno.mobile.engine.project.effect.EffectAPI;
import com.dordeno.mobile.engine.project.storyboard.StoryboardAPI;
import com.dordeno.mobile.engine.work.IDequeCountListener;

import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * 引擎工程编辑类
 */
@Keep
public abstract class IQEWorkSpace extends _AbsWorkSpace {
    /**
     * 回放到历史备份
     */
    public final void back2Backup(String path) {
        // Every history method here checks mQEEngineWorker first, so a call made before a worker
        // exists does nothing.
        if (mQEEngineWorker != null) {
            mQEEngineWorker.restoreBackup(path);
        }
    }

    public VeRange convertSpeedRange(int clipIndex, VeRange sourceVeRange, boolean inPlay) {
        // The clip is looked up by index in the live storyboard, and inPlay is passed through
        // unchanged.
        return ClipUtils.convertSpeedRange(getQStoryboard(), clipIndex, sourceVeRange, inPlay);
    }

    public final EffectPosInfo getAeGroupEleItemPosInfo(int groupType, int effectIndex) {
        // This integer overload fixes the first lookup argument to 120 and selects the group by
        // type. The String overload below selects the group by its id alone.
        return EffectGroupOps.getAeGroupEleItemPosInfo(getQStoryboard(), 120, groupType, effectIndex);
    }

    public final EffectPosInfo getAeGroupEleItemPosInfo(String groupId, int effectIndex) {
        return EffectGroupOps.getAeGroupEleItemPosInfo(getQStoryboard(), groupId, effectIndex);
    }

    public final List<BaseEffect> getAeGroupEleItems(int groupType) {
        // Passes the same fixed 120 as the position lookup above, alongside groupType.
        return EffectGroupOps.getAeGroupEleItems(getQStoryboard(), 120, groupType);
    }

    public final List<BaseEffect> getAeGroupEleItems(String groupId) {
        return EffectGroupOps.getAeGroupEleItems(getQStoryboard(), groupId);
    }

    public int getAlphaInfoByTime(int clipIndex, int effectIndex, int time) {
        // time is forwarded as given, and the result is whatever EffectGroupOps computes for that
        // instant of the effect at effectIndex in clip clipIndex.
        return EffectGroupOps.getAlphaInfoByTime(getQStoryboard(), clipIndex, effectIndex, time);
    }

    public double getAttriInfoByTime(int clipIndex, int effectIndex, int time, String stringId, int attriType) {
        return EffectGroupOps.getAttriInfoByTime(getQStoryboard(), clipIndex, effectIndex, time, stringId, attriType);
    }

    public abstract ClipAPI getClipAPI();

    /**
     * 获取源素材的分割遮罩
     */
    public final Bitmap getClipSegMask(int clipIndex) {
        // Reads from the live storyboard, unlike the thumbnail methods, which use a duplicate.
        return ClipUtils.getClipSegMask(getQStoryboard(), clipIndex);
    }

    @Override
    public Bitmap getClipThumbnail(int srcPosition, int dstWidth, int dstHeight) {
        // The live storyboard is never handed to the thumbnail code; a duplicate is rendered
        // instead and released with unInit once the bitmap exists. When duplication yields null,
        // null is passed to ThumbnailUtils and nothing is released.
        QStoryboard newStoryboard = getDuplicateStoryboard();
        Bitmap bmp = ThumbnailUtils.getClipThumbnail(newStoryboard, srcPosition, dstWidth, dstHeight);
        if (newStoryboard != null) {
            newStoryboard.unInit();
        }
        return bmp;
    }

    @Override
    public Bitmap getClipThumbnail(int srcPosition, int dstWidth, int dstHeight, int rotation) {
        // Uses the same duplicate, render and release steps as the overload above, with rotation
        // forwarded to the renderer.
        QStoryboard newStoryboard = getDuplicateStoryboard();
        Bitmap bmp = ThumbnailUtils.getClipThumbnail(newStoryboard, srcPosition, dstWidth, dstHeight, rotation);
        if (newStoryboard != null) {
            newStoryboard.unInit();
        }
        return bmp;
    }

    public final Bitmap getCollageSegMask(int collageIndex) {
        // The mask comes from the effect group selected by the fixed value 20 and collageIndex,
        // read from the live storyboard.
        return EffectGroupOps.getEffectSegMaskInfo(getQStoryboard(), 20, collageIndex);
    }

    public abstract EffectAPI getEffectAPI();

    public EffectPosInfo getEffectPosInfoByTime(int clipIndex, int effectIndex, int time) {
        return EffectGroupOps.getEffectPosInfoByTime(getQStoryboard(), clipIndex, effectIndex, time);
    }

    public EffectMaskInfo getMaskKeyFrameByTime(int groupId, int effectId, int time) {
        return EffectGroupOps.getMaskKeyFrameByTime(getQStoryboard(), groupId, effectId, time);
    }

    @Override
    public Bitmap getProjectThumbnail() {
        // Both project-thumbnail methods render from a duplicate that is released afterwards.
        QStoryboard newStoryboard = getDuplicateStoryboard();
        Bitmap bmp = ThumbnailUtils.getProjectThumbnail(newStoryboard);
        if (newStoryboard != null) {
            newStoryboard.unInit();
        }
        return bmp;
    }

    @Override
    public Bitmap getProjectThumbnail(int time) {
        // time is forwarded to choose the frame; the duplicate is released as in the overload
        // above.
        QStoryboard newStoryboard = getDuplicateStoryboard();
        Bitmap bmp = ThumbnailUtils.getProjectThumbnail(newStoryboard, time);
        if (newStoryboard != null) {
            newStoryboard.unInit();
        }
        return bmp;
    }

    public abstract StoryboardAPI getStoryboardAPI();

    /**
     * 重新从备份回放
     */
    public final void redo() {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.redo();
        }
    }

    /**
     * 注册历史备份
     */
    public final void registerBackup(String backupPath) {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.registerBackup(backupPath);
        }
    }

    public int saveAdjust2Xml(int clipIndex, String xmlPath) {
        // The int returned by XmlEffectInserter is passed straight back. The adjust, curve-color,
        // effect and filter exports all read from the live storyboard and write to xmlPath.
        return XmlEffectInserter.saveAdjust2Xml(getQStoryboard(), clipIndex, xmlPath);
    }

    public int saveCurveColor2Xml(int clipIndex, String xmlPath) {
        return XmlEffectInserter.saveCurveColor2Xml(getQStoryboard(), clipIndex, xmlPath);
    }

    public int saveEffect2Xml(int groupId, int effectId, String xmlPath) {
        return XmlEffectInserter.saveEffect2Xml(getQStoryboard(), groupId, effectId, xmlPath);
    }

    public int saveFilter2Xml(int groupId, int effectId, String xmlPath) {
        return XmlEffectInserter.saveFilter2Xml(getQStoryboard(), groupId, effectId, xmlPath);
    }

    /**
     * 设置Deque更新数量监听
     */
    public final void setDequeCountListener(IDequeCountListener dequeCountListener) {
        if (mQEEngineWorker != null) {
            // The listener reaches the worker only if the worker already exists; one set before
            // then is dropped.
            mQEEngineWorker.setDequeCountListener(dequeCountListener);
        }
    }

    /**
     * 上一步
     */
    public final void undo() {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.undo();
        }
    }

    /**
     * 注销历史备份回退
     */
    public final void unregisterBackup(String backupPath) {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.unregisterBackup(backupPath);
        }
    }

    public void updateFixClipBG() {
        // Runs the ClipEffectUtils background update on the live storyboard, not on a copy.
        ClipEffectUtils.updateFixClipBG(getQStoryboard());
    }
}
