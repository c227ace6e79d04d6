package app.player.bridge;

import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.player.StarPlayerScaleType;

/**
 * 缩放更新任务
 */
public class ScaleUpdateTask implements Runnable {
    public final StarPlayer player;

    public final StarPlayerScaleType scaleType;

    public ScaleUpdateTask(final StarPlayer player, final StarPlayerScaleType scaleType) {
        this.player = player;
        this.scaleType = scaleType;
    }

    @Override
    public void run() {
        // The scale type is stored first, so it is kept even when the player is not playing and
        // setVideoSize is skipped.
        player.setScaleType(scaleType);
        if (player.isPlaying()) {
            player.renderer.setVideoSize(
                    player.getVideoWidth().get(), player.getVideoHeight().get(), scaleType);
        }
    }
}
