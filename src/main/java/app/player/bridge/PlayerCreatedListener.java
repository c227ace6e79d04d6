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
        // f() is called before the callback. A null callback is skipped.
        StarPlayer.f(player, true);
        if (callback != null) {
            callback.onCreated();
        }
        // The size is pushed only when both values are nonzero, passing b() before a() as the size
        // tasks do.
        if (StarPlayer.a(player).get() == 0 || StarPlayer.b(player).get() == 0) {
            return;
        }
        player.updateSize(StarPlayer.b(player).get(), StarPlayer.a(player).get());
    }
}
