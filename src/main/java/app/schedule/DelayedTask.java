/*
 * Runnable base that posts itself on a shared Handler, first after its fixed delay and later after
 * any wait a subclass asks for; subclasses supply run().
 */
package app.schedule;

import android.os.Handler;

/**
 * Task
 * Handler 循环消息
 */
public abstract class DelayedTask implements Runnable
{
    public final long delay;
    public final long interval;

    public Handler handler;

    public DelayedTask(Handler handler, long delay, long interval)
    {
        this.handler = handler;
        this.delay = delay;
        this.interval = interval;
    }

    /**
     * A zero or negative delay posts at once instead of with a delay; postDelayed counts
     * milliseconds.
     */
    public void schedule()
    {
        if (getDelay() > 0)
        {
            handler.postDelayed(this, getDelay());
        }
        else
        {
            handler.post(this);
        }
    }

    public void scheduleAfter(long time)
    {
        if (time > 0)
        {
            handler.postDelayed(this, time);
        }
        else
        {
            handler.post(this);
        }
    }

    public long getDelay()
    {
        return delay;
    }

    public long getInterval()
    {
        return interval;
    }
}
