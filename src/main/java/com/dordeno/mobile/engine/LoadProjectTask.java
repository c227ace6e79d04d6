/*
 * Loads the project at url on whatever thread runs it: either ProjectManager's pool or inline
 * inside loadProjectWithModifier. Results are reported through LoadProjectListener.
 */
package com.dordeno.mobile.engine;

import android.text.TextUtils;

import com.dordeno.mobile.engine.task.KeyedTask;
import com.dordeno.mobile.engine.project.QEStoryBoardResult;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;

public class LoadProjectTask extends KeyedTask {
    public final ProjectManager projectManager;
    public final String url;
    public final QEWorkSpaceListener listener;

    public LoadProjectTask(ProjectManager mgr, String url, QEWorkSpaceListener listener) {
        this.projectManager = mgr;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        QELogger.e("QEProjectMgr", "method loadProject:" + url);
        // An empty or null url never reaches the engine: the caller gets an ERROR_URL result, and
        // with a null listener nothing is reported at all.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                QEStoryBoardResult result = new QEStoryBoardResult();
                result.clientErrorCode = QEStoryBoardResult.ERROR_URL;
                ProjectManager.dispatchStoryBoardResult(projectManager, result, listener);
            }
            QELogger.e("QEProjectMgr", "method loadProject no url");
            return;
        }

        // 主要是项目加载
        com.dordeno.mobile.engine.project.ProjectManager.loadProject(url, new LoadProjectListener(this));
    }
}
