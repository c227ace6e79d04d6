/*
 * Applies a theme template to a storyboard and blocks the calling thread until the engine reports
 * that the theme session has ended, collecting the outcome in a ThemeResult. While the engine
 * applies the theme, it calls a ThemeOperationListener for each step. The listener records which
 * categories were touched. For unfinished cover and text steps, it also builds bubble text sources
 * from each theme text's template, giving the engine default text, color, rotation and position
 * sized to the canvas. The canvas size passed to the constructor is used for every text source
 * that one instance builds.
 */
package com.dordeno.mobile.engine.project.theme;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.util._QStyleUtil;
import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.media.BubbleTextSourceFactory;
import com.dordeno.mobile.engine.media.EffectHelper;
import com.dordeno.mobile.engine.media.StoryboardThemeHelper;
import com.dordeno.mobile.engine.format.TextStringHelper;
import com.dordeno.mobile.engine.model.effect.EffectPosInfo;
import com.dordeno.mobile.engine.template.BubbleTemplateLoader;
import com.dordeno.mobile.engine.template.IEditTemplateListener;

import java.util.concurrent.atomic.AtomicBoolean;

import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QBubbleTemplateInfo;
import xiaoying.engine.base.QBubbleTextSource;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.IQThemeOperationListener;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.engine.storyboard.QThemeAddCoverData;
import xiaoying.engine.storyboard.QThemeAddTextData;
import xiaoying.engine.storyboard.QThemeOperation;
import xiaoying.engine.storyboard.QThemeText;

public class ThemeApplyOperate {
    private VeMSize canvasSize;

    public ThemeApplyOperate(VeMSize canvasSize) {
        this.canvasSize = canvasSize;
    }

    /**
     * Returns 2 for a null or empty list. Otherwise each text gets a source built from its
     * template path, and the result is the code from the last setTextSource call. The loop stops
     * at the first text whose source cannot be built and returns the previous code. For example,
     * with three texts where the second fails, the first text's code is returned; if the first
     * fails, 0 is returned.
     */
    private int applyTexts(QThemeText[] textList) {
        if (textList == null || textList.length == 0) {
            return 2;
        }
        int result = 0;
        for (int i = 0; i < textList.length; i++) {
            QThemeText textInfo = textList[i];
            long tid = textInfo.getTemplateID();
            // The theme text's template ID is turned into a template path through the engine's
            // template listener.
            String purgeTid = EngineAccess.getTemplateListener().getTemplatePath(Long.valueOf(tid));
            QMediaSource srcSource = this.createTextSource(purgeTid, tid);
            if (srcSource == null) {
                return result;
            } else {
                result = textInfo.setTextSource(srcSource);
            }
        }

        return result;
    }

    private String getDefaultText(QBubbleTemplateInfo textInfo) {
        // Falls back to an empty string when the default text resolves to null.
        String text = TextStringHelper.resolve(textInfo.mTextDefaultString);
        return text == null ? "" : text;
    }

    /**
     * Returns null when the bubble template info or its position cannot be loaded for the canvas,
     * or when the text source cannot be created; applyTexts treats null as a signal to stop.
     */
    private QMediaSource createTextSource(String ttid, long keepTid) {
        int languageId = _QStyleUtil.getLanguageId(EngineAccess.getContext());
        // Template info is loaded for the device language and the canvas width and height.
        QBubbleTemplateInfo textInfo = BubbleTemplateLoader.getBubbleTemplateInfo(ttid, languageId, canvasSize.width, canvasSize.height);
        if (textInfo == null) {
            return null;
        }

        String text = this.getDefaultText(textInfo);
        int textColor = textInfo.mTextColor;
        float textRotate = textInfo.mBubbleRotation;
        EffectPosInfo posInfo = EffectHelper.getEffectPosInfo(ttid, canvasSize);
        if (posInfo == null) {
            return null;
        }
        // The float rotation is truncated to an int for the factory.
        QBubbleTextSource textSource = BubbleTextSourceFactory.createBubbleTextSource(ttid, posInfo, textColor, (int) textRotate, text, canvasSize, keepTid);
        if (textSource == null) {
            return null;
        }
        // Wraps the bubble text source in the media source that setTextSource takes.
        return new QMediaSource(2, true, textSource);
    }

    /**
     * Synchronous: returns only after the session callback signals the end. It returns at once if
     * applyTheme itself gives a nonzero code, with clientErrorCode set to FAILED_STATUS and
     * engineErrorCode set to that code.
     */
    public ThemeResult applyTheme(QStoryboard storyboard, String path) {
        QELogger.i("ThemeApplyOperate", "applyTheme themePath= " + path);
        // A null or empty path falls back to the built-in default theme asset.
        if (TextUtils.isEmpty(path)) {
            path = "assets_android://engine/default/0x0100000000000000.xyt";
        }
        // Completion flag shared with the engine's session callback; it also serves as the monitor
        // this thread waits on.
        final AtomicBoolean finished = new AtomicBoolean(false);
        final ThemeResult result = new ThemeResult();
        IEditTemplateListener listener = EngineAccess.getTemplateListener();
        // Stays 0 when no template listener is registered.
        long templateID = 0L;
        if (listener != null) {
            templateID = listener.getTemplateID(path);
        }
        // The property is true only when the template ID is nonzero and differs from the fixed ID
        // constant, so with no listener it is false.
        storyboard.setProperty(16387, 72057594037927936L != templateID && templateID != 0L);

        // Set before applyTheme so that every theme step reports its category into result.
        storyboard.setThemeOperationListener(new ThemeOperationListener(result));
        int errorCode = storyboard.applyTheme(path, new IQSessionStateListener() {
            @Override
            public int onSessionStatus(QSessionState state) {
                // A null state is also treated as the end of the session.
                if (state == null) {
                    synchronized (finished) {
                        finished.notify();
                        finished.set(true);
                        QELogger.d("ThemeApplyOperate", "applyTheme finish");
                        return 0;
                    }
                }
                QELogger.d("ThemeApplyOperate", "applyTheme onSessionStatus: State = " + state.getStatus() + " ErrCode = " + state.getErrorCode()
                        + " Duration = " + state.getDuration() + " CurrTime = " + state.getCurrentTime());
                // This engine code marks a missing template; it is recorded without ending the
                // wait.
                if (9428997 == state.getErrorCode()) {
                    result.templateMissing = true;
                }
                // Status 4 ends the wait, and a nonzero error code at that point is copied into
                // the result.
                if (state.getStatus() == 4) {
                    if (state.getErrorCode() != 0) {
                        //外面错误了
                        result.engineErrorCode = state.getErrorCode();
                    }
                    synchronized (finished) {
                        finished.notify();
                        finished.set(true);
                        QELogger.d("ThemeApplyOperate", "applyTheme finish");
                    }
                }
                return 0;
            }
        });
        if (errorCode != 0) {
            result.clientErrorCode = ThemeResult.FAILED_STATUS;
            result.engineErrorCode = errorCode;
            storyboard.setThemeOperationListener(null);
            return result;
        } else {
            synchronized (finished) {
                try {
                    // Checking the flag under the same monitor covers a session that ended before
                    // this thread got here, where no later notify would wake the wait.
                    if (!finished.get()) {
                        QELogger.d("ThemeApplyOperate", "applyTheme wait");
                        finished.wait();
                    }
                } catch (InterruptedException e) {
                    QELogger.e("ThemeApplyOperate", "applyTheme exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // Reached only when applyTheme returned 0 and the wait has ended.
        StoryboardThemeHelper.onThemeApplied(storyboard);
        QELogger.d("ThemeApplyOperate", "applyTheme qStoryboard setThemeOperationListener");
        // The listener is detached on both return paths.
        storyboard.setThemeOperationListener(null);
        QELogger.e("ThemeApplyOperate", "applyTheme mQEThemeResult=" + result);
        return result;
    }

    /**
     * Inner class, so its callbacks build text sources with the enclosing instance's canvas size.
     */
    public class ThemeOperationListener implements IQThemeOperationListener {
        public ThemeResult result;

        public ThemeOperationListener(ThemeResult result) {
            this.result = result;
        }

        /**
         * Maps the add and remove operations of each kind to one category; other types add
         * nothing. Categories go into a set, so repeated steps of one kind are recorded once.
         */
        public final void dispatchCategory(QThemeOperation operate) {
            if (operate.getType() == QThemeOperation.TYPE_ADD_EFFECT
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_EFFECT) {
                this.result.addCategory(ThemeResult.ThemeCategory.FILTER);
            } else if (operate.getType() == QThemeOperation.TYPE_ADD_TRANSITION
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_TRANSITION) {
                this.result.addCategory(ThemeResult.ThemeCategory.TRANSITION);
            } else if (operate.getType() == QThemeOperation.TYPE_ADD_COVER
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_COVER) {
                this.result.addCategory(ThemeResult.ThemeCategory.COVER);
            } else if (operate.getType() == QThemeOperation.TYPE_ADD_TEXT
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_TEXT) {
                this.result.addCategory(ThemeResult.ThemeCategory.SUBTITLE);
            } else if (operate.getType() == QThemeOperation.TYPE_ADD_MUSIC
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_MUSIC) {
                this.result.addCategory(ThemeResult.ThemeCategory.MUSIC);
            } else if (operate.getType() == QThemeOperation.TYPE_ADD_FX
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_FX) {
                this.result.addCategory(ThemeResult.ThemeCategory.FX);
            } else if (operate.getType() == QThemeOperation.TYPE_ADD_PASTER
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_PASTER
                    || operate.getType() == QThemeOperation.TYPE_ADD_PASTER
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_PASTER
                    || operate.getType() == QThemeOperation.TYPE_ADD_PASTER
                    || operate.getType() == QThemeOperation.TYPE_REMOVE_PASTER) {
                this.result.addCategory(ThemeResult.ThemeCategory.STICKER);
            }
        }

        @Override
        public int onThemeOperation(QThemeOperation themeOP) {
            if (themeOP == null) {
                return 0;
            }
            QELogger.d("ThemeApplyOperate", "onThemeOperation themeOP getType=" + themeOP.getType());
            dispatchCategory(themeOP);
            // Only unfinished cover and text steps get text sources; if their data is null, 0 is
            // returned without further work.
            if (QThemeOperation.TYPE_ADD_COVER == themeOP.getType() && !themeOP.operatorFinish()) {
                QThemeAddCoverData addCoverData = (QThemeAddCoverData) themeOP.getOperatorData();
                if (addCoverData == null) {
                    return 0;
                }
                QThemeText[] textData = addCoverData.getTextInfo();
                int result = applyTextsTo(ThemeApplyOperate.this, textData);
                QELogger.d("ThemeApplyOperate", "onThemeOperation setDefaultCoverText=" + result);
            } else if (QThemeOperation.TYPE_ADD_TEXT == themeOP.getType() && !themeOP.operatorFinish()) {
                QThemeAddTextData addTextData = (QThemeAddTextData) themeOP.getOperatorData();
                if (addTextData == null) {
                    return 0;
                }
                QThemeText[] textData = addTextData.getTextInfo();
                int result = applyTextsTo(ThemeApplyOperate.this, textData);
                // Text steps also get effect group 5 and track type 2 set after their texts are
                // applied; cover steps do not.
                themeOP.setEffectGroupID(5);
                themeOP.setEffectTrackType(2);
                QELogger.d("ThemeApplyOperate", "onThemeOperation setDefaultCoverText=" + result);
            }
            // The applyTexts code is only logged, and each path returns 0.
            return 0;
        }
    }

    /**
     * Static entry point to the private applyTexts on a given instance.
     */
    public static int applyTextsTo(ThemeApplyOperate operate, QThemeText[] textList) {
        return operate.applyTexts(textList);
    }

}
