/*
 * Exposes storyboard editing as static methods that take a QStoryboard first. Every method except
 * createAeGroupBitmap passes its arguments unchanged to XmlEffectInserter, EffectGroupOps or
 * ClipUtils and returns that helper's result untouched. Effects are addressed either by a group or
 * layer number plus an effect index, or by a string layer id, and some operations offer an
 * overload for each form. createAeGroupBitmap does its own work: it looks up the effect, sizes a
 * blank bitmap from it, optionally asks the player to refresh, has the listener fill the frame and
 * converts the result to an Android Bitmap. The class keeps no state between calls.
 */
package com.dordeno.mobile.engine.adapter;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.dordeno.mobile.engine.helper.XmlEffectInserter;
import com.dordeno.mobile.engine.utils.ClipUtils;
import com.dordeno.mobile.engine.effect.EffectGroupOps;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.entity.VeRange;
import com.dordeno.mobile.engine.entity.XmlType;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.clip.AnimFilterInfo;
import com.dordeno.mobile.engine.model.clip.ClipCurveSpeed;
import com.dordeno.mobile.engine.model.effect.AnimType;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;
import com.dordeno.mobile.engine.model.effect.MotionTitleInfo;
import com.dordeno.mobile.engine.model.effect.PaintItem;
import com.dordeno.mobile.engine.model.effect.SubtitleAnim;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import java.util.List;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QAndroidBitmapFactory;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QBitmapFactory;
import xiaoying.utils.QColorSpace;
import xiaoying.utils.QSize;

@Keep
public class Adapter4sdk {
   
    public static int insertXmlEffect(QStoryboard storyboard, String xmlPath, XmlType xmlType, int clipIndex) {
        return XmlEffectInserter.insertXmlEffect(storyboard, xmlPath, xmlType, clipIndex);
    }

  
    /**
     * This overload addresses the group by number and effect index; the overload below takes a
     * string layer id instead.
     */
    public static int aeGroupAddItems(QStoryboard storyboard, int groupId, int effectIndex, List<String> addedFiles) {
        return EffectGroupOps.aeGroupAddItems(storyboard, groupId, effectIndex, addedFiles);
    }

   
    public static int aeGroupAddItems(QStoryboard storyboard, String layerId, List<String> addedFiles) {
        return EffectGroupOps.aeGroupAddItems(storyboard, layerId, addedFiles);
    }

  
    /**
     * eleItemIndex selects one element inside the group effect at groupId and effectIndex, and
     * posInfo is applied to that element only.
     */
    public static int setAeGroupEleItemPosInfo(QStoryboard storyboard, int groupId, int effectIndex, int eleItemIndex, EffectPosInfo posInfo) {
        return EffectGroupOps.setAeGroupEleItemPosInfo(storyboard, groupId, effectIndex, eleItemIndex, posInfo);
    }

  
    public static int mergeAeGroupEffect(QStoryboard storyboard, List<String> mergingLayers) {
        return EffectGroupOps.mergeAeGroupEffect(storyboard, mergingLayers);
    }

    
    /**
     * Two forms, as with aeGroupAddItems: this one takes a string layer id, the next takes a layer
     * number and effect index.
     */
    public static int dissolveEffectGroup(QStoryboard storyboard, String aeLayerId) {
        return EffectGroupOps.dissolveEffectGroup(storyboard, aeLayerId);
    }

    
    public static int dissolveEffectGroup(QStoryboard storyboard, int destLayerId, int destEffectIndex) {
        return EffectGroupOps.dissolveEffectGroup(storyboard, destLayerId, destEffectIndex);
    }

    
    /**
     * deletingIndex picks the item to remove inside the group effect that destLayerId and
     * destEffectIndex select.
     */
    public static int deleteEffectGroupItem(QStoryboard storyboard, int destLayerId, int destEffectIndex, int deletingIndex) {
        return EffectGroupOps.deleteEffectGroupItem(storyboard, destLayerId, destEffectIndex, deletingIndex);
    }

   
    public static int deleteEffectGroupItem(QStoryboard storyboard, String aeLayerId, int deletingIndex) {
        return EffectGroupOps.deleteEffectGroupItem(storyboard, aeLayerId, deletingIndex);
    }

  
    public static int setClipEffect(QStoryboard storyboard, int clipPos, String effectPath, VeRange clipRange, int effectId) {
        return ClipUtils.setClipEffect(storyboard, clipPos, effectPath, clipRange, effectId);
    }

    /**
     * Read side of setEffectSegMask, using the same layer id and effect index, and returned as an
     * Android Bitmap straight from the helper.
     */
    public static Bitmap getEffectSegMaskInfo(QStoryboard storyboard, int layerId, int effectIndex) {
        return EffectGroupOps.getEffectSegMaskInfo(storyboard, layerId, effectIndex);
    }

   
    public static int setEffectSegMask(QStoryboard storyboard, int layerId, int effectIndex, Bitmap segBitmap, boolean segMask) {
        return EffectGroupOps.setEffectSegMask(storyboard, layerId, effectIndex, segBitmap, segMask);
    }

 
    public static int setEffectPenetrateHuman(QStoryboard storyboard, int layerId, int effectIndex, boolean penetrateHuman) {
        return EffectGroupOps.setEffectPenetrateHuman(storyboard, layerId, effectIndex, penetrateHuman);
    }

   
    /**
     * Clip-level form of setEffectSegMask: the clip is chosen by position and the call goes
     * through ClipUtils, not EffectGroupOps.
     */
    public static int setClipSegMask(QStoryboard storyboard, int clipPos, Bitmap segBitmap) {
        return ClipUtils.setClipSegMask(storyboard, clipPos, segBitmap);
    }

 
    public static int setClipCurveSpeedValue(QStoryboard storyboard, int clipPos, ClipCurveSpeed clipCurveSpeed) {
        return ClipUtils.setClipCurveSpeedValue(storyboard, clipPos, clipCurveSpeed);
    }

  
    public static int setCollageMotionTitleInfo(QStoryboard storyboard, int layerId, int effectIndex, MotionTitleInfo motionTitleInfo) {
        return EffectGroupOps.setCollageMotionTitleInfo(storyboard, layerId, effectIndex, motionTitleInfo);
    }

  
    public static int setEffectAnimFilterInfo(QStoryboard storyboard, int layerID, int effectIndex, AnimFilterInfo animFilterInfo, boolean reverse) {
        return EffectGroupOps.setEffectAnimFilterInfo(storyboard, layerID, effectIndex, animFilterInfo, reverse);
    }

  
    /**
     * Getter paired with setEffectAnimFilterInfo; it takes the same layer and index but has no
     * reverse flag.
     */
    public static AnimFilterInfo getEffectAnimFilterInfo(QStoryboard storyboard, int layerID, int effectIndex) {
        return EffectGroupOps.getEffectAnimFilterInfo(storyboard, layerID, effectIndex);
    }


    public static int setSubtitleAnim(QStoryboard storyboard, int layerId, int effectIndex, AnimType animType, SubtitleAnim subtitleAnim) {
        return EffectGroupOps.setSubtitleAnim(storyboard, layerId, effectIndex, animType, subtitleAnim);
    }

   
    public static int setAudioTimeScale(QStoryboard storyboard, int layerId, int effectIndex, float timeScale) {
        return EffectGroupOps.setAudioTimeScale(storyboard, layerId, effectIndex, timeScale);
    }

   
    /**
     * The public name differs from the helper's: the tone flag goes to ClipUtils.setClipKeepTone
     * for the clip at clipIndex.
     */
    public static int setSpeedTone(QStoryboard storyboard, int clipIndex, boolean tone) {
        return ClipUtils.setClipKeepTone(storyboard, clipIndex, tone);
    }

 
    /**
     * The two extern paint settings are addressed by groupId alone, with no effect index.
     */
    public static int setPaintExternSource(QStoryboard storyboard, int groupId, String filePath) {
        return EffectGroupOps.setPaintExternSource(storyboard, groupId, filePath);
    }

    public static int switchPaintExternEnable(QStoryboard storyboard, int groupId, boolean enable) {
        return EffectGroupOps.switchPaintExternEnable(storyboard, groupId, enable);
    }

   
    /**
     * Paint methods from here to copyPaint address an effect by groupId and EffectIndex. All but
     * addPaintLayer also take a string layerId, and copyPaint takes one index and layer id for the
     * source and another pair for the target.
     */
    public static int addPaintLayer(QStoryboard storyboard, int groupId, int EffectIndex) {
        return EffectGroupOps.addPaintLayer(storyboard, groupId, EffectIndex);
    }

  
    public static int startPaint(QStoryboard storyboard, int groupId, int EffectIndex, String layerId, PaintItem item) {
        return EffectGroupOps.startPaint(storyboard, groupId, EffectIndex, layerId, item);
    }

    
    public static int appendPaintPoint(QStoryboard storyboard, int groupId, int EffectIndex, String layerId, Point pos) {
        return EffectGroupOps.appendPaintPoint(storyboard, groupId, EffectIndex, layerId, pos);
    }

  
    public static int endPaint(QStoryboard storyboard, int groupId, int EffectIndex, String layerId) {
        return EffectGroupOps.endPaint(storyboard, groupId, EffectIndex, layerId);
    }

  
    public static int undoRedoPaint(QStoryboard storyboard, int groupId, int EffectIndex, String layerId, boolean undo) {
        return EffectGroupOps.undoRedoPaint(storyboard, groupId, EffectIndex, layerId, undo);
    }

    public static int delPaintLayer(QStoryboard storyboard, int groupId, int EffectIndex, String layerId) {
        return EffectGroupOps.delPaintLayer(storyboard, groupId, EffectIndex, layerId);
    }


    public static int clearPaint(QStoryboard storyboard, int groupId, int EffectIndex, String layerId) {
        return EffectGroupOps.clearPaint(storyboard, groupId, EffectIndex, layerId);
    }

    
    public static int movePaintLayer(QStoryboard storyboard, int groupId, int EffectIndex, String layerId, int layerIndex) {
        return EffectGroupOps.movePaintLayer(storyboard, groupId, EffectIndex, layerId, layerIndex);
    }

    
    public static int copyPaint(QStoryboard storyboard, int groupId, int SourceEffectIndex, String SourceLayerId, int TargetEffectIndex, String TargetLayerId) {
        return EffectGroupOps.copyPaint(storyboard, groupId, SourceEffectIndex, SourceLayerId, TargetEffectIndex, TargetLayerId);
    }

  
    /**
     * Returns null on every path except the one where the listener fills the frame with result 0.
     * A null listener therefore always yields null, even though the effect lookup and the bitmap
     * allocation still run first.
     */
    public static Bitmap createAeGroupBitmap(QStoryboard storyboard, int groupId, int EffectIndex, PlayerRefreshListener playerRefreshListener) {
        Bitmap bitmap = null;
        // qEffect is used without a null check, so groupId and EffectIndex must resolve to an
        // existing effect or the next line throws.
        QEffect qEffect = EffectHelper.getEffect(storyboard, groupId, EffectIndex);
        // Property 4352 is read as a QSize, and its width and height give the pixel size of the
        // blank bitmap below.
        QSize streamSize = (QSize) qEffect.getProperty(4352);
        // The blank bitmap is allocated in the QPAF_RGB32_A8R8G8B8 colour space, and the later
        // conversion to an Android Bitmap starts from it.
        QBitmap qBitmap = QBitmapFactory.createQBitmapBlank(streamSize.mWidth, streamSize.mHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);

        if (qBitmap != null && playerRefreshListener != null) {
            PlayerRefreshListener.RefreshEvent event;
            // The effect state is checked twice with different flags. A refresh is requested only
            // when the false check fails, and the whole fill step runs only when the true check
            // passes.
            boolean runRefresh = !EffectHelper.checkEffectState(qEffect, false);
            boolean isOk = EffectHelper.checkEffectState(qEffect, true);
            if (isOk) {
                if (runRefresh) {
                    // The refresh event carries the same groupId and EffectIndex as the lookup,
                    // and it is sent before fillCurEffectFrame, so the frame is read only after
                    // onRefreshPlayer has returned.
                    event = new PlayerRefreshListener.RefreshEvent();
                    event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REFRESH_EFFECT;
                    event.groupId = groupId;
                    event.effectIndex = EffectIndex;
                    playerRefreshListener.onRefreshPlayer(event);
                }
                int ret = playerRefreshListener.fillCurEffectFrame(qEffect, qBitmap, 0);
                // Only 0 counts as success; any other code from fillCurEffectFrame falls through
                // to the null return.
                if (ret == 0) {
                    return QAndroidBitmapFactory.createBitmapFromQBitmap(qBitmap, false);

                }
            }

        }
        return bitmap;
    }
}
