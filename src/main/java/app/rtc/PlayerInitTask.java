/*
 * Deferred task that, when executed, gives the core's socket the Surface of the player's
 * texture-view renderer as preview output for one stream and channel.
 */
package app.rtc;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import app.player.bridge.PlayerTask;
import player.view.ScalableTextureView;

public class PlayerInitTask implements PlayerTask {
    public final SelroBexCore owner;
    public final int streamId;
    public final int channel;
    public final StarPlayer player;

    public PlayerInitTask(
            SelroBexCore core, int streamId, int channel, StarPlayer player) {
        owner = core;
        this.streamId = streamId;
        this.channel = channel;
        this.player = player;
    }

    @Override
    public void execute() {
        // The renderer must be a ScalableTextureView, and its Surface is fetched at execute time,
        // not at construction.
        owner.socket.setPreviewSurfaceView(streamId, channel, ((ScalableTextureView) player.renderer).getSurface());
    }
}
