/*
 * Delivers true to the core's ready callback on the thread of the handler it is posted to.
 */
package app.rtc;

public class ReadyNotifyRunnable implements Runnable{

    public final PlayerPairStartTask owner;

    public ReadyNotifyRunnable(PlayerPairStartTask task) {
        owner = task;
    }

    @Override
    public void run() {
        SelroBexCore.getReadyCallback(
                owner.owner).onResult(true);
    }
}
