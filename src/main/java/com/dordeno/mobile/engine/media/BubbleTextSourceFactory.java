package com.dordeno.mobile.engine.media;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;

import xiaoying.engine.base.QBubbleTextSource;
import xiaoying.utils.QRect;

/**
 * Makes the engine's text bubble source for a text.
 */
public class BubbleTextSourceFactory {

    /**
     * The bubble of the template holding the text, placed at the position (kept inside the
     * canvas); null without a position or a canvas.
     */
    public static QBubbleTextSource createBubbleTextSource(String templatePath, EffectPosInfo posInfo, int textColor,
                                                           int rotation, String text, VeMSize canvasSize, long templateId) {
        if (posInfo == null || canvasSize == null || canvasSize.width <= 0 || canvasSize.height <= 0) {
            return null;
        }
        QBubbleTextSource source = new QBubbleTextSource();
        source.bubbleTemplateID = templateId;
        source.text = text;
        source.textColor = textColor;
        source.rotation = rotation;
        int left = Math.max(0, Math.round(posInfo.centerPosX - posInfo.width / 2));
        int top = Math.max(0, Math.round(posInfo.centerPosY - posInfo.height / 2));
        int right = Math.min(canvasSize.width, Math.round(posInfo.centerPosX + posInfo.width / 2));
        int bottom = Math.min(canvasSize.height, Math.round(posInfo.centerPosY + posInfo.height / 2));
        source.position = new QRect(left, top, right, bottom);
        return source;
    }
}
