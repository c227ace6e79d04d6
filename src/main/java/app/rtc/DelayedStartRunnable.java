/*
 * Waits one second, then polls every 100 ms until the handler's core has a socket, and then starts
 * the core's socket thread; an interrupt skips the rest of the wait.
 */
package app.rtc;

public class DelayedStartRunnable implements Runnable{
    public final SelroBexCore.SocketHandler holder;

    public DelayedStartRunnable(SelroBexCore.SocketHandler handler){
        holder = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
            while (holder.core.socket == null) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        holder.core.socketThread.start();
    }
}
