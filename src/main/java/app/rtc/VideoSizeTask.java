/*
 * Deferred task that passes a width, height and the Surface of the player's texture-view renderer
 * to the core's socket when executed.
 */
package app.rtc;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import app.player.bridge.PlayerTask;
import player.view.ScalableTextureView;

public class VideoSizeTask implements PlayerTask {
    public final SelroBexCore owner;
    public final int width;
    public final int height;
    public final StarPlayer player;

    public VideoSizeTask(SelroBexCore core, int width, int height, StarPlayer player) {
        owner = core;
        this.width = width;
        this.height = height;
        this.player = player;
    }

    @Override
    public void execute() {
        // Width and height are the values captured at construction; the renderer must be a
        // ScalableTextureView.
        owner.socket.setSurfaceView(
                width, height, ((ScalableTextureView) player.renderer).getSurface());
    }
}
