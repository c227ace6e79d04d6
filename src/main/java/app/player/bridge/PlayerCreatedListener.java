package app.player.bridge;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import logging.Logger;

public class PlayerCreatedListener implements PlayerCallback {
    public final StarPlayer player;
    public final PlayerCallback callback;

    public PlayerCreatedListener(StarPlayer player, PlayerCallback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void onCreated() {
        Logger.log("StarPlayer", "addCallback!!!!!!!!!!!!onCreated");
        // The playing flag is set before the callback. A null callback is skipped.
        player.setPlaying(true);
        if (callback != null) {
            callback.onCreated();
        }
        // The size is pushed only when both values are nonzero, width before height as the size
        // tasks do.
        if (player.getVideoHeight().get() == 0 || player.getVideoWidth().get() == 0) {
            return;
        }
        player.updateSize(player.getVideoWidth().get(), player.getVideoHeight().get());
    }
}
