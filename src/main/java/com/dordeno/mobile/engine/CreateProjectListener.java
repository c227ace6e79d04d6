/*
 * Engine workspace callback for project creation: each outcome is routed back through the creating
 * task's ProjectManager, which posts it to the task's listener on the main thread.
 */
package com.dordeno.mobile.engine;

import com.dordeno.mobile.engine.project.IQEWorkSpace;
import com.dordeno.mobile.engine.project.QEStoryBoardResult;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;

public class CreateProjectListener implements QEWorkSpaceListener {

    public final CreateProjectTask task;

    public CreateProjectListener(CreateProjectTask task) {
        this.task = task;
    }

    @Override
    public void onError(QEStoryBoardResult result) {
        ProjectManager.dispatchStoryBoardResult(task.projectManager, result, task.listener);
    }

    @Override
    public void onSuccess(IQEWorkSpace workSpace) {
        ProjectManager.dispatchWorkSpace(task.projectManager, workSpace, task.listener);
    }
}
