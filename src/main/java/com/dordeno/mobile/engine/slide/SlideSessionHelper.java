/*
 * Turns the engine's asynchronous slideshow-session calls into blocking methods: saving a project,
 * creating a session from a template, and loading a saved project. Each method starts the engine
 * call with an IQSessionStateListener, then waits on a local lock. The wait ends when the listener
 * sees the completion status and sets a one-element done flag. That status is 4 for save and load
 * and 8 for make. The listeners for create and load also record template-missing, lost-clip and
 * engine error codes into the QESlideShowResult returned after the wait.
 */
package com.dordeno.mobile.engine.slide;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.constant.FadeConstants;
import com.dordeno.mobile.engine.core.media.SlideMediaHelper;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.component.template.util.FileUtils;

import java.util.List;

import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.clip.QFade;
import xiaoying.engine.slideshowsession.QSlideShowSession;
import xiaoying.engine.storyboard.IQThemeOperationListener;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.engine.storyboard.QThemeOperation;
import xiaoying.utils.QSize;

public class SlideSessionHelper {
    /**
     * Blocks the caller until the engine reports status 4 for this save. Returns at once, without
     * saving, when the session has no storyboard.
     */
    public static void saveSlideSession(String projectPath, QSlideShowSession slideShowSession) {
        final Object lock = new Object();
        // One-element array so the anonymous listener can set the flag that the wait loop below
        // checks.
        final boolean[] done = new boolean[1];
        QStoryboard qStoryboard = slideShowSession.GetStoryboard();
        if (qStoryboard == null) {
            return;
        }
        // Creates the parent directory of the project file before the engine is asked to write
        // there.
        FileUtils.makeDirs(FileUtils.getParentPath(projectPath));
        int saveRet = slideShowSession.SaveStoryboard(projectPath, new IQSessionStateListener() {
            @Override
            public int onSessionStatus(QSessionState QSessionState) {
                // A null state is answered with a nonzero code and does not touch the done flag.
                if (null == QSessionState) {
                    return 1044487;
                }
                QELogger.d("QEProjectMgr", "onSessionStatus: State = " + QSessionState.getStatus()
                        + " ErrCode = " + QSessionState.getErrorCode()
                        + " Duration = " + QSessionState.getDuration()
                        + " CurrTime = " + QSessionState.getCurrentTime());
                // Only status 4 releases the waiting thread; other statuses are just logged.
                if (4 == QSessionState.getStatus()) {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                        QELogger.d("QEProjectMgr", "SlideSession saveProject notify");
                    }
                }
                return 0;
            }
        });
        // A nonzero return from SaveStoryboard skips the wait and the method returns without
        // reporting it.
        if (saveRet != 0) {
            return;
        }
        synchronized (lock) {
            try {
                QELogger.d("QEProjectMgr", "SlideSession saveProject wait");
                // Looping on the flag covers a notify that fired before this thread took the lock,
                // as well as spurious wakeups.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建模板工程
     */
    public static QESlideShowResult createSlideSession(long templateId, List<String> imgList) {
        // The returned result carries slideShowSession only when every step succeeds; failures
        // fill clientErrorCode and engineErrorCode instead. For example, an unknown templateId
        // gives ERROR_LOAD and no session is created.
        QESlideShowResult result = new QESlideShowResult();
        XytInfo xytInfo = XytManager.getXytInfo(templateId);
        int errCode;
        if (null == xytInfo) {
            result.clientErrorCode = QESlideShowResult.ERROR_LOAD;
            result.engineErrorCode = 8867879;
        } else {
            // Stream size comes from the template's declared width and height and is used both for
            // the session and for MakeStoryboard.
            VeMSize size = new VeMSize(xytInfo.streamWidth, xytInfo.streamHeight);
            QSlideShowSession slideShowSession = new QSlideShowSession();
            // The init code is checked only after both fade properties have been set.
            errCode = slideShowSession.init(EngineAccess.getQEngine(), null);
            // Fade-in and fade-out share the DEFAULT_FADE value in field 0, while fields 1 and 2
            // are 0 and 100 here and swapped for the fade-out.
            QFade fadeIn = new QFade();
            fadeIn.set(0, FadeConstants.DEFAULT_FADE);
            fadeIn.set(1, 0);
            fadeIn.set(2, 100);
            slideShowSession.setProperty(20486, fadeIn);

            QFade fadeOut = new QFade();
            fadeOut.set(0, FadeConstants.DEFAULT_FADE);
            fadeOut.set(1, 100);
            fadeOut.set(2, 0);
            slideShowSession.setProperty(20487, fadeOut);

            if (errCode != 0) {
                result.engineErrorCode = errCode;
                result.clientErrorCode = QESlideShowResult.ERROR_INIT;
            } else {
                result.slideShowSession = slideShowSession;
            }
            // Returns early when init left a failure in the result.
            if (!result.success()) {
                return result;
            }
            // Stream size, theme and slide images are set on the session before MakeStoryboard is
            // started.
            SlideMediaHelper.applyStreamSize(slideShowSession, size);
            slideShowSession.SetTheme(templateId);
            SlideMediaHelper.applySlideList(imgList, slideShowSession);
            final Object lock = new Object();
            final boolean[] done = new boolean[1];

            int makeResult = slideShowSession.MakeStoryboard(new QSize(size.width, size.height), new IQSessionStateListener() {
                @Override
                public int onSessionStatus(QSessionState QSessionState) {
                    if (null == QSessionState) {
                        return 1044487;
                    }
                    QELogger.d("QEProjectMgr", "SlideSession onSessionStatus: State = " + QSessionState.getStatus()
                            + " ErrCode = " + QSessionState.getErrorCode()
                            + " Duration = " + QSessionState.getDuration()
                            + " CurrTime = " + QSessionState.getCurrentTime());

                    // Template-missing is kept as a flag only; the next check excludes it from
                    // engineErrorCode.
                    if (9428997 == QSessionState.getErrorCode()) {
                        QELogger.d("QEProjectMgr", "load SlideSession QERR_COMMON_TEMPLATE_MISSING");
                        result.templateMissing = true;
                    }
                    // Any other nonzero code overwrites engineErrorCode, so the last error
                    // reported before completion is the one returned.
                    if (QSessionState.getErrorCode() != 0
                            && 9428997 != QSessionState.getErrorCode()) {
                        result.engineErrorCode = QSessionState.getErrorCode();
                    }
                    // Making a storyboard completes on status 8, not the status 4 used by save and
                    // load.
                    if (8 == QSessionState.getStatus()
                    ) {
                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                            QELogger.d("QEProjectMgr", "load SlideSession notify");
                        }
                    }
                    return 0;
                }
            }, new IQThemeOperationListener() {
                // Theme operation callbacks are acknowledged without any action.
                @Override
                public int onThemeOperation(QThemeOperation QThemeOperation) {
                    return 0;
                }
            });
            // Waits only when MakeStoryboard accepted the request; by the time the wait ends the
            // callback may have written error codes into the result.
            if (makeResult == 0) {
                synchronized (lock) {
                    try {
                        QELogger.d("QEProjectMgr", "load SlideSession wait");
                        while (!done[0]) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                QELogger.d("QEProjectMgr", "load SlideSession error loadResult=" + result);
                // If the callbacks recorded a failure, the session is uninitialised before the
                // result is returned.
                if (!result.success()) {
                    if (result.slideShowSession != null) {
                        result.slideShowSession.unInit();
                    }
                }
                return result;
            } else {
                // MakeStoryboard refused to start, so its code is recorded as ERROR_LOAD and
                // control falls through to clear the session.
                result.engineErrorCode = makeResult;
                result.clientErrorCode = QESlideShowResult.ERROR_LOAD;
            }
        }
        // Reached only when the template was not found or MakeStoryboard failed to start, so those
        // results never carry a session.
        result.slideShowSession = null;
        return result;
    }

    /**
     * Initialises a new session and loads the storyboard at projectPath, blocking until the engine
     * reports status 4. Failed steps give ERROR_INIT or ERROR_LOAD. The listener also flags a
     * missing template or a lost clip source file.
     */
    public static QESlideShowResult loadSlideSession(String projectPath) {
        QESlideShowResult result = new QESlideShowResult();
        QSlideShowSession slideShowSession = new QSlideShowSession();
        // The init listener only logs each status it receives.
        int initErrorCode = slideShowSession.init(EngineAccess.getQEngine(), new IQSessionStateListener() {
            @Override
            public int onSessionStatus(QSessionState QSessionState) {
                QELogger.d("QEProjectMgr", "SlideSession init onSessionStatus: State = "
                        + QSessionState.getStatus() + " ErrCode = "
                        + QSessionState.getErrorCode() + " Duration = "
                        + QSessionState.getDuration() + " CurrTime = "
                        + QSessionState.getCurrentTime());
                return 0;
            }
        });

        // An init failure returns ERROR_INIT with the engine code and no session.
        if (initErrorCode != 0) {
            result.clientErrorCode = QESlideShowResult.ERROR_INIT;
            result.engineErrorCode = initErrorCode;
        } else {
            result.slideShowSession = slideShowSession;
        }
        if (!result.success()) {
            return result;
        }
        final Object lock = new Object();
        final boolean[] done = new boolean[1];

        QELogger.d("QEProjectMgr", "load SlideSession=" + projectPath);
        int loadRet = result.slideShowSession.LoadStoryboard(projectPath, new IQSessionStateListener() {
            @Override
            public int onSessionStatus(QSessionState QSessionState) {
                if (null == QSessionState) {
                    return 1044487;
                }
                QELogger.d("QEProjectMgr", "SlideSession onSessionStatus: State = "
                        + QSessionState.getStatus() + " ErrCode = "
                        + QSessionState.getErrorCode() + " Duration = "
                        + QSessionState.getDuration() + " CurrTime = "
                        + QSessionState.getCurrentTime());
                // Template-missing and lost-clip codes both set flags, but only lost-clip also
                // passes the next check and becomes engineErrorCode.
                if (9428997 == QSessionState.getErrorCode()) {
                    QELogger.d("QEProjectMgr", "load SlideSession QERR_COMMON_TEMPLATE_MISSING");
                    result.templateMissing = true;
                }
                if (9428999 == QSessionState.getErrorCode()) {
                    result.bClipSourceFileLost = true;
                }
                if (QSessionState.getErrorCode() != 0
                        && 9428997 != QSessionState.getErrorCode()) {
                    result.engineErrorCode = QSessionState.getErrorCode();
                }
                // Status 4 signals that loading has finished and releases the waiting thread.
                if (4 == QSessionState.getStatus()
                ) {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                        QELogger.d("QEProjectMgr", "load SlideSession notify");
                    }
                }
                return 0;
            }
        });
        // Waits only when LoadStoryboard accepted the request.
        if (loadRet == 0) {
            synchronized (lock) {
                try {
                    QELogger.d("QEProjectMgr", "load SlideSession wait");
                    while (!done[0]) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            QELogger.d("QEProjectMgr", "load SlideSession error loadResult=" + result);
            // If the callbacks recorded a failure, the session is uninitialised before returning.
            if (!result.success()) {
                if (result.slideShowSession != null) {
                    result.slideShowSession.unInit();
                }
            }
        } else {
            // LoadStoryboard refused to start, so the result carries ERROR_LOAD, the load code and
            // no session.
            result.clientErrorCode = QESlideShowResult.ERROR_LOAD;
            result.engineErrorCode = loadRet;
            result.slideShowSession = null;
        }
        return result;
    }
}
