/*
 * Creates, loads and saves engine projects as storyboards, and blocks the calling thread on the
 * engine's asynchronous session callbacks. Loading and saving each start an engine call with an
 * IQSessionStateListener, then wait on a private lock until the callback reports status 4. While
 * loading, the listener also copies error codes and flags into the shared QEStoryBoardResult.
 * createProject and loadProject wrap a successful storyboard in a ProjectWorkSpace and call the
 * listener before returning, so the listener runs on the caller's thread. saveProject releases the
 * storyboard it is given once writing completes.
 */
package com.dordeno.mobile.engine.project;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.component.template.util.FileUtils;

import java.io.File;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.IQSessionStateListener;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.storyboard.QStoryboard;

public class ProjectManager {

    // 根据路径加载工程
    private static QEStoryBoardResult loadStoryboard(QEngine engine, final String projectPath) {
        // A fresh storyboard is initialised first. If that fails, the result already carries
        // ERROR_INIT and the engine code, so it is returned as is.
        final QEStoryBoardResult created = createStoryboard(engine);
        if (!created.success()) {
            return created;
        }

        final QStoryboard storyboard = created.qStoryBoard;
        // 加载工程
        final Object lock = new Object();
        // A one-element array is used because the anonymous listener can only capture final
        // locals; through it the callback records completion for the waiting thread.
        final boolean[] done = new boolean[1];
        int result = storyboard.loadProject(projectPath, new IQSessionStateListener() {
            @Override
            public int onSessionStatus(QSessionState qSessionState) {
                if (null == qSessionState) {
                    return 1044487;
                }

                // The two codes checked here only set the templateMissing and clip-lost flags. Any
                // other nonzero code is kept in engineErrorCode, so a later nonzero code
                // overwrites an earlier one.
                if (9428997 == qSessionState.getErrorCode()) {
                    created.templateMissing = true;
                }

                if (9428999 == qSessionState.getErrorCode()) {
                    created.bClipSourceFileLost = true;
                }

                if (qSessionState.getErrorCode() != 0 &&
                        9428997 != qSessionState.getErrorCode() &&
                        9428999 != qSessionState.getErrorCode()) {
                    created.engineErrorCode = qSessionState.getErrorCode();
                }

                // Status 4 is the only value that releases the waiting thread; callbacks with any
                // other status only update the result.
                if (4 == qSessionState.getStatus()) {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notify();
                        QELogger.d("QEProjectMgr", "QEProjectEngine loadStoryBoard notify");
                    }
                }

                return 0;
            }
        });

        // A nonzero start code skips the wait and reports ERROR_LOAD with the engine's code.
        if (result != 0) {
            created.clientErrorCode = QEStoryBoardResult.ERROR_LOAD;
            created.engineErrorCode = result;
            created.qStoryBoard = null;
            return created;
        }

        synchronized (lock) {
            try {
                QELogger.d("QEProjectMgr", "QEProjectEngine loadStoryBoard wait");
                // The loop re-checks done, so the thread neither waits for a callback that already
                // fired before wait() was reached nor continues early after a spurious wakeup.
                while (!done[0]) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        // Errors recorded by the callback surface here, and the storyboard is released before the
        // failed result is returned.
        if (!created.success()) {
            if (created.qStoryBoard != null) {
                created.qStoryBoard.unInit();
            }
        }

        return created;
    }

    private static QEStoryBoardResult createStoryboard(QEngine engine) {
        QEStoryBoardResult created = new QEStoryBoardResult();
        QStoryboard storyboard = new QStoryboard();
        int result = storyboard.init(engine, null);
        // On success the result holds the initialised storyboard. On failure it holds ERROR_INIT
        // and the engine's code, with no storyboard.
        if (result == 0) {
            storyboard.setProperty(16405, EngineAccess.isSupported());
            created.qStoryBoard = storyboard;
        } else {
            created.clientErrorCode = QEStoryBoardResult.ERROR_INIT;
            created.engineErrorCode = result;
        }
        return created;
    }

    /**
     * 创建工程
     *
     * @param projectPath    工程路径
     * @param workSpaceListener 工程变更监听
     */
    public static void createProject(String projectPath, QEWorkSpaceListener workSpaceListener) {
        QEngine engine = EngineAccess.getQEngine();
        QEStoryBoardResult created = createStoryboard(engine);
        // The listener is invoked before this method returns, with either the new workspace or the
        // failed result.
        if (created.success()) {
            ProjectWorkSpace workSpace = new ProjectWorkSpace(projectPath, created);
            workSpaceListener.onSuccess(workSpace);
        } else {
            workSpaceListener.onError(created);
        }
    }

    /**
     * 保存工程信息
     *
     * @param projectPath  工程路径
     * @param newProject 新的工程数据
     */
    public static void saveProject(String projectPath, QStoryboard newProject) {
        if (newProject == null) {
            return;
        }
        try {
            final Object lock = new Object();
            final boolean[] done = new boolean[1];
            //如果不支持、且工程没有clip且时长为0，则直接返回，不保存
            if (!EngineAccess.isSupported() && newProject.getClipCount() == 0 && newProject.getDuration() == 0) {
                newProject.unInit();
                QELogger.e("QEProjectMgr", "saveProject no clip and duration");
                return;
            }

            // The parent folder of projectPath is created before the engine is asked to write the
            // file.
            FileUtils.makeDirs(new File(projectPath).getParent());

            int iRet = newProject.saveProject(projectPath, new IQSessionStateListener() {
                @Override
                public int onSessionStatus(QSessionState qSessionState) {
                    if (null == qSessionState) {
                        return 1044487;
                    }

                    if (4 == qSessionState.getStatus()) {
                        synchronized (lock) {
                            done[0] = true;
                            lock.notify();
                            QELogger.d("QEProjectMgr", "QEProjectEngine saveProject notify");
                        }
                    }

                    return 0;
                }
            });

            // On a nonzero start code, nothing is waited for and the method returns after logging.
            if (iRet != 0) {
                QELogger.e("QEProjectMgr", "saveProject error:" + iRet);
                return;
            }
            synchronized (lock) {
                try {
                    QELogger.d("QEProjectMgr", "QEProjectEngine saveProject wait");
                    while (!done[0]) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    QELogger.e("QEProjectMgr", "saveProject exception:" + e.getMessage());
                }
            }

            // This line is reached after the callback signals completion, or after an interrupt
            // ends the wait.
            newProject.unInit();
        } catch (Throwable e) {
        }
    }

    /**
     * 加载工程信息
     *
     * @param projectPath    工程路径
     * @param workSpaceListener 工程变更监听
     */
    public static void loadProject(String projectPath, QEWorkSpaceListener workSpaceListener) {
        QEngine engine = EngineAccess.getQEngine();
        QEStoryBoardResult loadResult = loadStoryboard(engine, projectPath);
        if (loadResult.success()) {
            // The load is rejected with ERROR_DURATION_0 when the duration is 0, or when
            // EngineAccess is unsupported and there are no clips. For example, with 0 clips and a
            // duration of 5000, an unsupported engine rejects the load, while a supported one
            // continues.
            boolean durationIsZero = !EngineAccess.isSupported() && loadResult.qStoryBoard.getClipCount() == 0;

            if (durationIsZero || loadResult.qStoryBoard.getDuration() == 0) {
                loadResult.qStoryBoard.unInit();
                loadResult.clientErrorCode = QEStoryBoardResult.ERROR_DURATION_0;
                workSpaceListener.onError(loadResult);
                return;
            }

            ProjectWorkSpace workSpace = new ProjectWorkSpace(projectPath, loadResult);
            workSpaceListener.onSuccess(workSpace);
        } else {
            workSpaceListener.onError(loadResult);
        }
    }


}
