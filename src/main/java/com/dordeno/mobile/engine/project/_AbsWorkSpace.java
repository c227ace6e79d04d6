/*
 * Base for an editing workspace that sends edit operations to a background engine worker and
 * passes each finished operation to observers on the main thread. initWorkEngine must run first.
 * It creates the worker and the observer registry, hooks the worker's completion callback and
 * builds the player. Player operations loop back through handleOperation into the same worker
 * queue, while syncOperation runs an operation directly on the calling thread instead. Subclasses
 * supply the storyboard, engine, thumbnails and saving. destory tears everything down and hands
 * the worker's release to a background task, while unbindUI detaches only the UI-facing listeners
 * and the player.
 */
package com.dordeno.mobile.engine.project;

import android.graphics.Bitmap;

import com.dordeno.mobile.engine.EngineAccess;
import com.dordeno.mobile.engine.task.TaskDispatcher;
import com.dordeno.mobile.engine.ProjectManager;
import com.dordeno.mobile.engine.QELogger;
import com.dordeno.mobile.engine.export.IExportController;
import com.dordeno.mobile.engine.export.IExportListener;
import com.dordeno.mobile.engine.export.ProjectExporter;
import com.dordeno.mobile.engine.keep.Keep;
import com.dordeno.mobile.engine.model.export.ExportParams;
import com.dordeno.mobile.engine.player.PlayerAPI;
import com.dordeno.mobile.engine.player.PlayerApiImpl;
import com.dordeno.mobile.engine.project.observer.BaseObserver;
import com.dordeno.mobile.engine.project.observer.ObserverRegistry;
import com.dordeno.mobile.engine.work.BaseOperate;
import com.dordeno.mobile.engine.work.EngineWorker;
import com.dordeno.mobile.engine.work.IDequeCountListener;
import com.dordeno.mobile.engine.work.IEngine;
import com.dordeno.mobile.engine.work.IStreamSizeListener;
import com.dordeno.mobile.engine.work.OperateCallback;
import com.dordeno.mobile.engine.work.PlayerRefreshListener;

import xiaoying.engine.storyboard.QStoryboard;

@Keep
public abstract class _AbsWorkSpace {
    private static final String TAG = "_AbsWorkSpace";
    // 工程文件持久化地址
    public String projectPath;
    // 工程文件目录
    public String mProjectDir;
    /**
     * Created by initWorkEngine and null before it, so every method here that touches it checks
     * first.
     */
    public EngineWorker mQEEngineWorker;
    /**
     * Also created in initWorkEngine; it receives each operation the worker finishes, delivered on
     * the main thread.
     */
    public ObserverRegistry mProjectRegistry;
    public IStreamSizeListener mStreamSizeListener;
    public boolean deletePrj = false;
    /**
     * Set by destory; volatile so that startExport called on another thread sees the release.
     */
    public volatile boolean isRelease = false;
    /**
     * Created by rebuildPlayer and set to null by unbindUI, so getPlayerAPI returns null after an
     * unbind until rebuildPlayer runs again.
     */
    public PlayerApiImpl mPlayerAPI;

    public final String getProjectUrl() {
        return projectPath;
    }

    public final String getProjectDir() {
        return mProjectDir;
    }

    public abstract void customRelease(boolean onUnBindUI);

    /**
     * Hands player operations to handleOperation, so they enter the same worker queue as every
     * other edit.
     */
    public OperationHandler mIHandle4Player = new OperationHandler() {
        @Override
        public void onOperate(BaseOperate operate) {
            handleOperation(operate);
        }
    };

    public interface OperationHandler {
        public void onOperate(BaseOperate operate);
    }

    public final PlayerAPI getPlayerAPI() {
        return mPlayerAPI;
    }

    /**
     * Builds a player only when none exists, so a second call after initWorkEngine does nothing
     * until unbindUI clears it. The worker's refresh listener is pointed at the new player so
     * operations run by the worker refresh it. The player is then filled with the subclass
     * storyboard.
     */
    public final void rebuildPlayer() {
        if (mPlayerAPI == null) {
            mPlayerAPI = new PlayerApiImpl(mIHandle4Player);
            if (mQEEngineWorker != null) {
                mQEEngineWorker.setRefreshListener(mPlayerAPI.getRefreshListener());
            }
            mPlayerAPI.fillStoryboard(getQStoryboard());
        }
    }

    public final void addObserver(BaseObserver baseObserver) {
        if (mProjectRegistry != null) {
            mProjectRegistry.addObserver(baseObserver);
        }
    }

    public final void removeObserver(BaseObserver baseObserver) {
        if (mProjectRegistry != null) {
            mProjectRegistry.removeObserver(baseObserver);
        }
    }

    /**
     * Asynchronous path: the operation is queued on the worker, and it is dropped without notice
     * if initWorkEngine has not run.
     */
    public final void handleOperation(BaseOperate baseOperate) {
        if (mQEEngineWorker != null) {
            mQEEngineWorker.submitOperate(baseOperate);
        }
    }

    public void setStreamSizeListener(IStreamSizeListener streamSizeListener) {
        this.mStreamSizeListener = streamSizeListener;
    }

    /**
     * Hook for subclasses. From the worker callback it runs before the main-thread observer
     * notification is posted; from syncOperation it runs only when the run succeeded.
     */
    public void operateOver(BaseOperate baseOperate) {
    }

    /**
     * Must run before any operation can be queued or observed.
     */
    public final void initWorkEngine(IEngine iEngine) {
        this.mQEEngineWorker = new EngineWorker(iEngine);
        this.mProjectRegistry = new ObserverRegistry();
        this.mQEEngineWorker.setOperateListener(new OperateCallback() {
            @Override
            public void onOperate(BaseOperate baseOperate) {
                operateOver(baseOperate);
                // Observer notification is posted to the main thread, so observers can touch UI.
                EngineAccess.getEngineConfig().postToMain(new TaskDispatcher.Callback() {
                    @Override
                    public void invoke() {
                        if (mProjectRegistry != null) {
                            mProjectRegistry.notifyObservers(baseOperate);
                        }
                    }
                });
            }
        });

        // Built last so the player can attach its refresh listener to the worker just created.
        rebuildPlayer();
    }

    /**
     * Runs the operation on the caller's thread against getIEngine, bypassing the worker queue and
     * the observers; only operateOver is called on success. A null operation returns false.
     */
    public final boolean syncOperation(BaseOperate operate) {
        if (operate == null) return false;

        QELogger.e(TAG, "syncOperation:" + operate.getClass().getSimpleName() + ",type=" + operate.getOperateType());
        // Passes the player's refresh listener, or null when no player exists.
        boolean ret = operate.syncRun(this.getIEngine(), mPlayerAPI == null ? null : mPlayerAPI.getRefreshListener());
        if (ret) {
            operateOver(operate);
        }
        return ret;
    }

    public abstract boolean clipMissingWhenLoading();

    @Deprecated
    public abstract QStoryboard getQStoryboard();

    @Deprecated
    public abstract QStoryboard getDuplicateStoryboard();

    public abstract IEngine getIEngine();

    // 保存工程
    public abstract void saveProjectNow();

    /**
     * 导出视频
     */
    public final IExportController startExport(ExportParams params, IExportListener listener) {
        // Returns null after release or when the exporter reports a nonzero code; otherwise the
        // exporter itself is the returned controller.
        if (isRelease) return null;
        ProjectExporter exporter = new ProjectExporter(listener);
        // Exports from the duplicate storyboard rather than from getQStoryboard.
        int ret = exporter.exportStoryboard(this.getDuplicateStoryboard(), params);
        if (ret != 0) {
            QELogger.e(TAG, "startExport fail, iRes = " + ret);
            return null;
        }
        return exporter;
    }

    /**
     * 停止engineWorker；销毁engine
     */
    public final void destory(boolean onUnBindUI) {
        QELogger.e("_AbsWorkSpace", "destory");
        // Set first so that startExport refuses new exports during teardown.
        isRelease = true;
        if (mProjectRegistry != null) {
            mProjectRegistry.clearObservers();
        }
        if (mPlayerAPI != null) {
            mPlayerAPI.destroy();
        }
        if (mQEEngineWorker != null) {
            // Listeners are detached before release so that no callback reaches the cleared
            // registry or the destroyed player.
            mQEEngineWorker.setOperateListener(null);
            mQEEngineWorker.setRefreshListener(null);
            mQEEngineWorker.setDequeCountListener(null);
            // The worker is released as a background task, so customRelease below can run before
            // the release finishes.
            EngineAccess.getEngineConfig().runInBackground(new TaskDispatcher.Callback() {
                @Override
                public void invoke() {
                    mQEEngineWorker.release();
                }
            });
        }
        customRelease(onUnBindUI);
    }

    /**
     * 解除绑定ui
     */
    public final void unbindUI() {
        // Unlike destory, this keeps the worker and its operate listener alive, so queued
        // operations still run and operateOver still fires. Only the observers, the refresh and
        // deque-count listeners and the player go. The player is set to null so rebuildPlayer can
        // create a fresh one.
        QELogger.e("_AbsWorkSpace", "unbindUI");
        if (mProjectRegistry != null) {
            mProjectRegistry.clearObservers();
        }
        if (mQEEngineWorker != null) {
            mQEEngineWorker.setRefreshListener(null);
            mQEEngineWorker.setDequeCountListener(null);
        }
        if (mPlayerAPI != null) {
            mPlayerAPI.destroy();
            mPlayerAPI = null;
        }
    }

    /**
     * Marks the deletion, tears down with onUnBindUI false, then removes the directory at
     * projectPath.
     */
    public final void deleteProject() {
        deletePrj = true;
        this.destory(false);
        ProjectManager.deleteProjectDir(projectPath);
    }

    // 输出缩略图
    public abstract Bitmap getProjectThumbnail();

    // 输出缩略图
    public abstract Bitmap getProjectThumbnail(int timeStamp);

    // 获取图片列表缩略图
    public abstract Bitmap getClipThumbnail(int dstWidth, int dstHeight, int clipIndex);

    // 输出缩略图
    public abstract Bitmap getClipThumbnail(int dstWidth, int dstHeight, int timeStamp, int clipIndex);
}
