/*
 * A task run on ProjectManager's pool. It makes a fresh project path and asks the engine-side
 * project manager to create the project there, with results returning through
 * CreateProjectListener.
 */
package com.dordeno.mobile.engine;

import com.dordeno.mobile.engine.task.KeyedTask;
import com.dordeno.mobile.engine.project.QEWorkSpaceListener;

public class CreateProjectTask extends KeyedTask {
    public final ProjectManager projectManager;
    public final QEWorkSpaceListener listener;

    public CreateProjectTask(ProjectManager mgr, QEWorkSpaceListener listener) {
        this.projectManager = mgr;
        this.listener = listener;
    }

    @Override
    public void run() {
        QELogger.e("QEProjectMgr", "method createNewProject");
        //新建一个项目
        String projUrl = ProjectManager.newProjectPath(false);
        com.dordeno.mobile.engine.project.ProjectManager.createProject(projUrl, new CreateProjectListener(this));
    }
}
