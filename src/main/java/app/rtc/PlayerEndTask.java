/*
 * Deferred task that hands the player's renderer to the core's socket as the GL frame sink for one
 * stream and channel.
 */
package app.rtc;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import app.player.bridge.PlayerTask;
import player.frame.FrameSink;

public class PlayerEndTask implements PlayerTask {
    public final SelroBexCore owner;
    public final StarPlayer player;
    public final int channel;
    public final int streamId;

    public PlayerEndTask(SelroBexCore core, int streamId, int channel, StarPlayer player) {
        owner = core;
        this.streamId = streamId;
        this.channel = channel;
        this.player = player;
    }

    @Override
    public void execute() {
        // The renderer is cast to FrameSink, so a player with any other kind of renderer throws
        // ClassCastException here.
        owner.socket.setGLSurfaceView(streamId, channel, (FrameSink) player.renderer);
    }
}
