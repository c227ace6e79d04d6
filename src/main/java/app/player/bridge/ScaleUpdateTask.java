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
        // The scale type is stored first, so it is kept even when e(player) is false and
        // setVideoSize is skipped.
        StarPlayer.d(player, scaleType);
        if (StarPlayer.e(player)) {
            player.renderer.setVideoSize(
                    StarPlayer.b(player).get(), StarPlayer.a(player).get(), scaleType);
        }
    }
}
