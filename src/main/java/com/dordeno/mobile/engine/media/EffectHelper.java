package com.dordeno.mobile.engine.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QBitmapFactory;
import xiaoying.utils.QColorSpace;
import xiaoying.utils.QSize;

/**
 * Finds effects in the engine and reads what every effect has: its position, its picture and
 * whether it is ready to be drawn.
 */
public class EffectHelper {
    /**
     * Where an effect sits on the stream (EffectPosInfo).
     */
    public static final int PROP_EFFECT_POS = 4403;
    /**
     * Whether the effect's source was checked and found (Boolean).
     */
    public static final int PROP_EFFECT_PREPARED = 4443;

    /**
     * The effect at index of a group of the storyboard's own effects, or null.
     */
    public static QEffect getEffect(QStoryboard storyboard, int groupId, int index) {
        return storyboard == null ? null : getEffect(storyboard.getDataClip(), groupId, index);
    }

    /**
     * The effect at index of a group of the clip, or null.
     */
    public static QEffect getEffect(QClip clip, int groupId, int index) {
        return clip == null || index < 0 ? null : clip.getEffectByGroup(groupId, index);
    }

    public static int getGroupEffectCount(QClip clip, int groupId) {
        return clip == null ? 0 : clip.getEffectCountByGroup(groupId);
    }

    /**
     * A blank bitmap the size of the stream the effect is laid out on, for its frame; null when
     * that size is not known.
     */
    public static QBitmap getEffectBitmap(QEffect effect) {
        QSize size = effect == null ? null : (QSize) effect.getProperty(QEffect.PROP_EFFECT_STREAM_SIZE);
        return size == null ? null : QBitmapFactory.createQBitmapBlank(size.mWidth, size.mHeight, QColorSpace.QPAF_RGB32_A8R8G8B8);
    }

    /**
     * Whether the effect is ready to be drawn. With prepare set, an effect that is not yet ready
     * is prepared first: it is ready when its source file is there.
     */
    public static boolean checkEffectState(QEffect effect, boolean prepare) {
        if (effect == null) {
            return false;
        }
        if (prepare && !Boolean.TRUE.equals(effect.getProperty(PROP_EFFECT_PREPARED))) {
            Object source = effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
            effect.setProperty(PROP_EFFECT_PREPARED, source instanceof String && new File((String) source).exists());
        }
        return Boolean.TRUE.equals(effect.getProperty(PROP_EFFECT_PREPARED));
    }

    /**
     * Where an effect made from a template first sits: over the whole canvas, centred.
     */
    public static EffectPosInfo getEffectPosInfo(String templatePath, VeMSize canvasSize) {
        if (templatePath == null || canvasSize == null || canvasSize.width <= 0 || canvasSize.height <= 0) {
            return null;
        }
        EffectPosInfo posInfo = new EffectPosInfo();
        posInfo.centerPosX = canvasSize.width / 2f;
        posInfo.centerPosY = canvasSize.height / 2f;
        posInfo.width = canvasSize.width;
        posInfo.height = canvasSize.height;
        return posInfo;
    }

    /**
     * Where the effect sits; an effect never placed covers the canvas.
     */
    public static EffectPosInfo getEffectPosInfo(QEffect effect, VeMSize canvasSize) {
        EffectPosInfo posInfo = effect == null ? null : (EffectPosInfo) effect.getProperty(PROP_EFFECT_POS);
        if (posInfo != null) {
            return QEffect.copyOf(posInfo);
        }
        Object source = effect == null ? null : effect.getProperty(QEffect.PROP_EFFECT_SOURCE);
        return getEffectPosInfo(source instanceof String ? (String) source : "", canvasSize);
    }

    public static byte[] toPng(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap fromPng(byte[] png) {
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
