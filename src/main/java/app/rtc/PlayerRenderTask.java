/*
 * Deferred task that, when executed, registers the player's renderer with the core's socket as the
 * preview GL frame sink for one stream and channel.
 */
package app.rtc;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import app.player.bridge.PlayerTask;
import player.frame.FrameSink;

public class PlayerRenderTask implements PlayerTask {
    public final SelroBexCore owner;
    public final StarPlayer player;
    public final int streamId;
    public final int channel;

    public PlayerRenderTask(SelroBexCore core, int streamId, int channel, StarPlayer player) {
        owner = core;
        this.streamId = streamId;
        this.channel = channel;
        this.player = player;
    }

    @Override
    public void execute() {
        // Unlike PlayerEndTask this uses the preview setter; the renderer must implement FrameSink
        // or the cast throws.
        owner.socket.setPreviewGLSurfaceView(streamId, channel, (FrameSink) player.renderer);
    }
}
