package app.rtc;

import java.util.TimerTask;

import logging.Logger;

/**
 * The heartbeat of a call that the server has acknowledged and the callee not yet answered: every
 * tick says the call to farVoipTarget is still waiting. The calling OK, an error or a stop cancels it.
 */
public class AliveTimerTask extends TimerTask {
    public final EventDispatchTask holder;

    public AliveTimerTask(EventDispatchTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Logger.info(holder.holder.core.logTag, "calling " + holder.holder.core.farVoipTarget + ", waiting for the answer");
    }
}
