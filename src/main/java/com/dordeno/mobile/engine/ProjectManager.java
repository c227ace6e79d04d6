/*
 * Process-wide coordinator for opening video and slide projects. Public calls queue work on a
 * named thread pool; each job creates or loads a project through the engine or slide helpers.
 * Every result comes back through a dispatch method that posts the listener call to the main
 * thread. init must run before any create or load, since it builds the handler and the pool. The
 * engine file-path modifier is reset to null at the start of the create and slide calls and before
 * every result delivery, so a modifier set by loadProjectWithModifier lasts only for that one
 * load.
 */
package com.dordeno.mobile.engine;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.engine.EngineManager;

import com.dordeno.mobile.engine.task.KeyedTask;
import com.dordeno.mobile.engine.task.NamedThreadPool;
import com.dordeno.mobile.engine.project.IQEWorkSpace;
import com.dordeno.mobile.engine.project.QEStoryBoardResult;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;
import com.dordeno.mobile.engine.slide.ISlideWorkSpace;
import com.dordeno.mobile.engine.slide.QESlideShowResult;
import com.dordeno.mobile.engine.slide.QESlideWorkSpaceListener;
import com.dordeno.mobile.engine.slide.SlideSessionHelper;
import com.dordeno.mobile.engine.slide.SlideWorkSpaceImpl;
import com.dordeno.mobile.component.template.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xiaoying.engine.base.IQFilePathModifier;

public class ProjectManager {
    /**
     * Null until init. Results are posted here so listeners run on the main looper.
     */
    private Handler mainHandler;
    /**
     * Null until init; create and load calls made before init throw NullPointerException.
     */
    private NamedThreadPool executor;

    private static volatile ProjectManager instance;

    private ProjectManager() {
    }

    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    //标准 formatter
    private static String formatProjectName(Date time) {
        // The quoted 'Project' is literal text, so names follow Project_yyyyMMdd_HHmmss with US
        // digits. Two projects made in the same second get the same name.
        return new SimpleDateFormat("'Project'_yyyyMMdd_HHmmss", Locale.US).format(time);
    }

    // 项目路径及文件名
    public static String newProjectPath(boolean isStoryBoard) {
        String projectPath = buildProjectPath(isStoryBoard);
        return projectPath;
    }

    public void createSlideProject(final long themeId, final List<String> imgs, final QESlideWorkSpaceListener listener) {
        EngineManager.getInstance().setFilePathModifier(null);
        executor.execute(new KeyedTask() {
            @Override
            public void run() {
                QELogger.e("QEProjectMgr", "method createNewSlideProject");
                // The session is built first, and a path with the storyboard suffix is generated
                // only on success, so a failure never produces a path.
                QESlideShowResult result = SlideSessionHelper.createSlideSession(themeId, imgs);
                if (result.success()) {
                    String projUrl = ProjectManager.newProjectPath(true);
                    ISlideWorkSpace slideWorkSpace = new SlideWorkSpaceImpl(projUrl, result);
                    dispatchSlideWorkSpace(ProjectManager.this, slideWorkSpace, listener);
                } else {
                    dispatchSlideShowResult(ProjectManager.this, result, listener);
                }
            }
        });
    }

    public void init(Context appContext) {
        //初始化项目管理的处理者
        mainHandler = new Handler(appContext.getApplicationContext().getMainLooper());
        executor = new NamedThreadPool("ProjectLoader");
    }

    public void createProject(final QEWorkSpaceListener listener) {
        // Clears any modifier left from an earlier load before queueing the create.
        EngineManager.getInstance().setFilePathModifier(null);
        executor.execute(new CreateProjectTask(this, listener));
    }


    public void loadProject(final String url, final QEWorkSpaceListener listener) {
        // Unlike create, this leaves the modifier untouched at queue time; it is cleared when the
        // result is delivered.
        executor.execute(new LoadProjectTask(this, url, listener));
    }

    public void loadSlideProject(final String url, final QESlideWorkSpaceListener listener) {
        EngineManager.getInstance().setFilePathModifier(null);
        executor.execute(new KeyedTask() {
            @Override
            public void run() {
                QELogger.e("QEProjectMgr", "method loadSlideProject:" + url);
                if (TextUtils.isEmpty(url)) {
                    if (listener != null) {
                        QESlideShowResult result = new QESlideShowResult();
                        // Slide results reuse the storyboard ERROR_URL code.
                        result.clientErrorCode = QEStoryBoardResult.ERROR_URL;
                        dispatchSlideShowResult(ProjectManager.this, result, listener);
                    }
                    QELogger.e("QEProjectMgr", "method loadSlideProject no url");
                    return;
                }
                // A non-empty url is passed straight to the slide helper, and on success the same
                // url becomes the workspace's path.
                QESlideShowResult result = SlideSessionHelper.loadSlideSession(url);
                if (result.success()) {
                    ISlideWorkSpace slideWorkSpace = new SlideWorkSpaceImpl(url, result);
                    dispatchSlideWorkSpace(ProjectManager.this, slideWorkSpace, listener);
                } else {
                    dispatchSlideShowResult(ProjectManager.this, result, listener);
                }
            }
        });
    }


    /**
     * The four static dispatchers let tasks and listeners outside this class reach the private
     * notify methods through the manager they hold.
     */
    public static void dispatchWorkSpace(ProjectManager projectManager, IQEWorkSpace workSpace, QEWorkSpaceListener listener) {
        projectManager.notifyWorkSpaceSuccess(workSpace, listener);
    }

    public static void dispatchStoryBoardResult(ProjectManager projectManager, QEStoryBoardResult result, QEWorkSpaceListener listener) {
        projectManager.notifyWorkSpaceError(result, listener);
    }

    public static void dispatchSlideWorkSpace(ProjectManager projectManager, ISlideWorkSpace workSpace, QESlideWorkSpaceListener listener) {
        projectManager.notifySlideSuccess(workSpace, listener);
    }

    public static void dispatchSlideShowResult(ProjectManager projectManager, QESlideShowResult result, QESlideWorkSpaceListener listener) {
        projectManager.notifySlideError(result, listener);
    }

    private void notifyWorkSpaceSuccess(final IQEWorkSpace workSpace, final QEWorkSpaceListener callback) {
        EngineManager.getInstance().setFilePathModifier(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread, so a null listener still clears the
                // modifier and posts a runnable that does nothing.
                if (callback != null) {
                    callback.onSuccess(workSpace);
                }
            }
        });
    }

    private void notifyWorkSpaceError(final QEStoryBoardResult result, final QEWorkSpaceListener callback) {
        EngineManager.getInstance().setFilePathModifier(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(result);
                }
            }
        });
    }

    private void notifySlideSuccess(final ISlideWorkSpace workSpace, final QESlideWorkSpaceListener callback) {
        EngineManager.getInstance().setFilePathModifier(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(workSpace);
                }
            }
        });
    }

    private void notifySlideError(final QESlideShowResult result, final QESlideWorkSpaceListener callback) {
        EngineManager.getInstance().setFilePathModifier(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(result);
                }
            }
        });
    }

    /**
     * 删除项目文件所在的目录
     *
     * @param url input url
     */
    public static void deleteProjectDir(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Under buildProjectPath's layout, the parent directory of the .prj file is the project's
        // own folder, and all of it is removed. A bare file name has no parent and returns here.
        String projectDir = FileUtils.getParentPath(url);

        if (TextUtils.isEmpty(projectDir)) {
            return;
        }

        FileUtils.deleteDir(projectDir);
    }

    public void loadProjectWithModifier(final String url, final IQFilePathModifier modifier, final QEWorkSpaceListener listener) {
        // Set on the pool thread just before the load runs; it is cleared again in notify once the load reports.
        executor.execute(new KeyedTask() {
            @Override
            public void run() {
                // The modifier is set inside the queued job rather than at call time, and the load
                // runs inline right after it on the same thread.
                EngineManager.getInstance().setFilePathModifier(modifier);
                new LoadProjectTask(ProjectManager.this, url, listener).run();
            }
        });
    }

    //规则: 项目目录/Project_yyyyMMdd_HHmmss/Project_yyyyMMdd_HHmmss[_storyboard].prj
    private static String buildProjectPath(boolean isStoryBoard) {
        // getProjectDir is concatenated directly, so it must end with a separator: "/p/" gives
        // "/p/Project_..._HHmmss/Project_..._HHmmss_storyboard.prj" for a storyboard.
        String projectName = formatProjectName(new Date());
        return EngineAccess.getEngineSettings().getProjectDir() +
                projectName +
                File.separator +
                projectName +
                (isStoryBoard ? "_storyboard" : "") +
                ".prj";
    }
}
