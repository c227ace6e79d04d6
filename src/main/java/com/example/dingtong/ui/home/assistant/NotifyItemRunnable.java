/*
 * Runs on the UI thread on behalf of PunchFetchCallback and rebinds the adapter row at the
 * callback's stored position.
 */
package com.example.dingtong.ui.home.assistant;

public class NotifyItemRunnable implements Runnable {

    public final PunchFetchCallback callback;

    public NotifyItemRunnable(PunchFetchCallback callback) {
        this.callback = callback;
    }


    @Override
    public void run() {
        this.callback.adapter.notifyItemChanged(this.callback.position.intValue());
    }
}
