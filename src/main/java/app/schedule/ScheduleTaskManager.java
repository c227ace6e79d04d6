/*
 * Builds the delayed tasks on a given Handler and posts each once through runAll; the list holds
 * only a device-id poll that starts at once and retries every 15 s.
 */
package app.schedule;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import log.Log;

public final class ScheduleTaskManager
{
    public List<DelayedTask> tasks;

    public static ScheduleTaskManager create(Handler handler, Context context)
    {
        return new ScheduleTaskManager(handler, context);
    }

    public ScheduleTaskManager(Handler handler, Context context)
    {
        tasks = new ArrayList<>(3);
        tasks.add(new DeviceIdTask(handler, 0, 15 * 1000));
    }

    public void runAll()
    {
        Log.print("[ScheduleTaskManager] execute, task size=" + tasks.size());

        for (DelayedTask task : tasks)
        {
            // Each failure is swallowed so that one task that throws cannot stop the rest from
            // being scheduled.
            try
            {
                task.schedule();
            }
            catch (Throwable ignored)
            {
            }
        }
    }
}
