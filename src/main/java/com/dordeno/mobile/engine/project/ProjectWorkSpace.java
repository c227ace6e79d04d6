/*
 * Implements a workspace that owns one live storyboard, exposes it through storyboard, clip and
 * effect API objects, and keeps it saved in the background. Each saveWorkSpace call on the IEngine
 * duplicates the storyboard and queues the copy on a dedicated HandlerThread with a 200 ms delay.
 * A newer request cancels the queued message and releases the older copy, so rapid edits collapse
 * into one save. The pendingProject field, guarded by this object's monitor, marks the copy the
 * queue still owns. Restores swap in a new storyboard and refill the player at its current time.
 * customRelease cancels pending saves, can save once more, and releases the live storyboard.
 */
package com.dordeno.mobile.engine.project;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.project.clip.ClipAPI;
import com.dordeno.mobile.engine.project.clip.ClipAPIImpl;
import com.dordeno.mobile.engine.project.effect.EffectAPI;
import com.dordeno.mobile.engine.project.effect.EffectAPIImpl;
import com.dordeno.mobile.engine.project.storyboard.StoryboardAPI;
import com.dordeno.mobile.engine.project.storyboard.StoryboardImpl;
import com.dordeno.mobile.component.template.util.FileUtils;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.RedoOperate;
import com.dordeno.mobile.engine.work.UndoOperate;

import java.util.concurrent.atomic.AtomicInteger;

import xiaoying.engine.slideshowsession.QSlideShowSession;
import xiaoying.engine.storyboard.QStoryboard;

public class ProjectWorkSpace extends IQEWorkSpace {

    /**
     * This is the message code for the delayed save; removeMessages uses it to cancel a save that
     * is still queued.
     */
    private static final int SAVE_PROJECT = 1000;

    /**
     * This counter is shared by all instances, so each save thread gets a distinct name suffix
     * starting at 1.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);
    private Handler saveHandler;
    private HandlerThread saveThread;
    private QStoryboard storyboard;
    // The duplicate held by the queued save message, guarded by this workspace's lock.
    private QStoryboard pendingProject;
    private QEStoryBoardResult loadResult;
    private StoryboardImpl storyboardApi;
    private ClipAPIImpl clipApi;
    private EffectAPIImpl effectApi;

    public ProjectWorkSpace(String projectPath, QEStoryBoardResult result) {
        this.projectPath = projectPath;
        this.mProjectDir = FileUtils.getParentPath(projectPath);
        this.loadResult = result;
        this.storyboard = result.qStoryBoard;
        initSaveThread();

        // 构建Api接口
        storyboardApi = new StoryboardImpl(storyboard);
        clipApi = new ClipAPIImpl(storyboard);
        effectApi = new EffectAPIImpl(storyboard);
        // The engine field initializer has already run before this constructor body, so
        // initWorkEngine receives the anonymous IEngine rather than null.
        initWorkEngine(engine);

        QELogger.e("QEWorkSpace", "constructor projectPath = " + projectPath + ", result = " + result);
    }

    @Override
    public boolean clipMissingWhenLoading() {
        // Reflects only the flag the load callback set when a clip source was lost.
        return loadResult.bClipSourceFileLost;
    }

    @Override
    public void customRelease(boolean isSave) {
        QELogger.e("QEWorkSpace", "customRelease");
        if (saveHandler != null) {
            // Queued saves are cancelled first. The copy they held is then released under the
            // lock, so the handler can no longer claim it. A copy the handler has already claimed
            // is left to the save in progress.
            saveHandler.removeMessages(SAVE_PROJECT);
        }
        synchronized (this) {
            if (pendingProject != null) {
                pendingProject.unInit();
                pendingProject = null;
            }
        }

        if (saveThread != null) {
            // quit() stops the save looper and discards anything still queued.
            saveThread.quit();
        }

        saveHandler = null;
        saveThread = null;

        // The final save runs synchronously on the releasing thread from a duplicate, before the
        // live storyboard is released below.
        if (isSave) {
            QStoryboard newProject = getDuplicateStoryboard();
            if (newProject != null) {
                ProjectManager.saveProject(projectPath, newProject);
            }
        }

        if (this.storyboard != null) {
            this.storyboard.unInit();
            this.storyboard = null;
        }
    }

    @Override
    public ClipAPI getClipAPI() {
        return clipApi;
    }

    @Override
    @Deprecated
    public QStoryboard getDuplicateStoryboard() {
        // Any failure yields null, including a null live storyboard after release. Each caller in
        // this file checks for null and releases a returned copy, either directly or through
        // saveProject.
        try {
            QStoryboard destStoryboard = new QStoryboard();
            storyboard.duplicate(destStoryboard);
            return destStoryboard;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public EffectAPI getEffectAPI() {
        return effectApi;
    }

    /***
     * 供引擎操作使用的工程访问接口
     */
    private IEngine engine = new IEngine() {

        @Override
        public void saveWorkSpace() {
            // Edits reach the delayed background save through this hook.
            ProjectWorkSpace.triggerSave(ProjectWorkSpace.this);
        }

        @Override
        public QSlideShowSession getQSlideShowSession() {
            // No slideshow session belongs to this workspace, so null is returned.
            return null;
        }

        @Override
        public QStoryboard getQStoryboard() {
            return ProjectWorkSpace.getStoryboardOf(ProjectWorkSpace.this);
        }

        @Override
        public BaseOperate createSizeChangeOperate(VeMSize newSize, VeMSize oldSize) {
            if (mStreamSizeListener != null) {
                return mStreamSizeListener.createSizeChangeOperate(newSize, oldSize);
            }
            return null;
        }

        @Override
        public void restoreWorkSpace(QStoryboard storyboard) {
            // A restored storyboard becomes the live one through refreshPlayer.
            ProjectWorkSpace.applyStoryboard(ProjectWorkSpace.this, storyboard);
        }


    };


    // 创建保存Workspace的线程
    private void initSaveThread() {
        // The first workspace gets a thread named QE_SavePrj_1, the next QE_SavePrj_2, and so on.
        this.saveThread = new HandlerThread("QE_SavePrj_" + threadCounter.getAndIncrement());
        this.saveThread.start();

        this.saveHandler = new Handler(this.saveThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SAVE_PROJECT:
                        // deletePrj is checked when the message runs, not when it was posted, so a
                        // project marked for deletion in the meantime is not written.
                        if (!ProjectWorkSpace.this.deletePrj) {
                            QStoryboard oldProject = (QStoryboard) msg.obj;
                            // The identity check under the lock decides ownership: only the
                            // message whose copy is still pendingProject may save it. Clearing the
                            // field first stops postSave or customRelease from releasing that copy
                            // mid-write.
                            synchronized (ProjectWorkSpace.this) {
                                // A newer request has already released this copy.
                                if (pendingProject != oldProject) {
                                    break;
                                }
                                pendingProject = null;
                            }
                            // The write happens outside the lock, so new postSave calls are not
                            // held up by it; saveProject releases the copy.
                            ProjectManager.saveProject(projectPath, oldProject);
                        }
                        break;
                }
            }
        };
    }

    @Override
    @Deprecated
    public QStoryboard getQStoryboard() {
        // Returns the live storyboard itself, not a copy, and the value is null after
        // customRelease.
        return this.storyboard;
    }

    @Override
    public IEngine getIEngine() {
        return engine;
    }

    @Override
    public StoryboardAPI getStoryboardAPI() {
        return this.storyboardApi;
    }

    @Override
    public void operateOver(BaseOperate operate) {
        // Undo and redo arrive wrapped; the operation that ran tells what changed.
        if (operate instanceof UndoOperate) {
            operate = ((UndoOperate) operate).getSrcOperate();
        } else if (operate instanceof RedoOperate) {
            operate = ((RedoOperate) operate).getSrcOperate();
        }
        // Each API object is given the current live storyboard, which refreshPlayer may have
        // replaced since construction.
        if (storyboardApi != null) {
            storyboardApi.applyModify(storyboard, operate);
        }

        if (clipApi != null) {
            clipApi.restore(storyboard, operate);
        }

        if (effectApi != null) {
            effectApi.restore(storyboard, operate);
        }
    }

    @Override
    public void saveProjectNow() {
        // Saves synchronously from a duplicate on the calling thread. This is separate from the
        // queued save, which still runs later if one is pending.
        QStoryboard storyboard = getDuplicateStoryboard();
        if (storyboard != null) {
            ProjectManager.saveProject(projectPath, storyboard);
        }
    }

    /***
     * 获取工作区当前的storyboard
     */
    public static QStoryboard getStoryboardOf(ProjectWorkSpace workSpace) {
        return workSpace.storyboard;
    }

    /***
     * 替换工作区的storyboard并刷新播放器
     */
    public static void applyStoryboard(ProjectWorkSpace workSpace, QStoryboard storyboard) {
        // The storyboard is installed only if the workspace has not been released yet.
        workSpace.refreshPlayer(storyboard);
    }

    private void refreshPlayer(QStoryboard storyboard) {
        // After release, the incoming storyboard is ignored and the player is not touched.
        if (isRelease) {
            return;
        }

        this.storyboard = storyboard;
        if(null != mPlayerAPI){
            // Playback is refilled at the current time, so the position survives an undo or a
            // restore.
            // Before a view is bound there is no player control yet; playback then starts at 0.
            int currentTime = this.mPlayerAPI.getPlayerControl() == null ? 0
                    : this.mPlayerAPI.getPlayerControl().getCurrentPlayerTime();
            this.mPlayerAPI.fillStoryboardWithTime(this.storyboard, currentTime,true);
        }


    }


    /***
     * 先移除上一个保存任务，再延时发送保存任务
     */
    private void postSave(QStoryboard newProject, long delay) {
        synchronized (this) {
            // This runs under the same lock as the handler's ownership check. The older copy is
            // therefore either still queued and released here, or already claimed by the handler
            // (pendingProject is null) and left alone.
            this.saveHandler.removeMessages(SAVE_PROJECT);
            if (pendingProject != null) {
                pendingProject.unInit();
            }
            pendingProject = newProject;
            Message message = new Message();
            message.what = SAVE_PROJECT;
            message.obj = newProject;
            // For example, edits at 0, 100 and 250 ms each replace the queued message, so only the
            // copy taken at 250 ms is saved, at about 450 ms.
            this.saveHandler.sendMessageDelayed(message, delay);
        }
    }



    private void scheduleSave() {
        // No copy is made once the project is marked deleted or the workspace is released.
        if (this.deletePrj || isRelease) {
            return;
        }
        QStoryboard newProject = getDuplicateStoryboard();
        if (newProject != null) {
            postSave(newProject, 200);
        }
    }

    /***
     * 通知保存工程
     */
    public static void triggerSave(ProjectWorkSpace workSpace) {
        workSpace.scheduleSave();
    }


}
