/*
 * Engine callback for one project load. It logs the outcome (the two error codes on failure, or
 * the task's url on success) and hands the result to the task's ProjectManager, which delivers it
 * to the caller's listener on the main thread.
 */
package com.dordeno.mobile.engine;

import com.dordeno.mobile.engine.project.IQEWorkSpace;
import com.dordeno.mobile.engine.project.QEStoryBoardResult;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;

public class LoadProjectListener implements QEWorkSpaceListener {

    public final LoadProjectTask task;

    public LoadProjectListener(LoadProjectTask task) {
        this.task = task;
    }

    @Override
    public void onError(QEStoryBoardResult result) {
        QELogger.d("QEProjectMgr", "loadProject onError clientErrorCode = " + result.clientErrorCode + ",engineErrorCode=" + result.engineErrorCode);
        ProjectManager.dispatchStoryBoardResult(task.projectManager, result, task.listener);
    }

    @Override
    public void onSuccess(IQEWorkSpace workSpace) {
        QELogger.d("QEProjectMgr", "loadProject onSuccess url = " + task.url);
        ProjectManager.dispatchWorkSpace(task.projectManager, workSpace, task.listener);
    }
}
