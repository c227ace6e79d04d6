package app.player.bridge;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

/**
 * 尺寸更新任务
 */
public class SizeUpdateTask implements Runnable {

    public final StarPlayer player;

    public final int width;

    public final int height;

    public SizeUpdateTask(StarPlayer player, int width, int height) {
        this.player = player;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Width goes into b() and height into a(). Both are stored even when setVideoSize is
        // skipped.
        StarPlayer.b(player).set(width);
        StarPlayer.a(player).set(height);
        if (StarPlayer.e(player)) {
            // The stored values are read back and paired with the scale type currently held by
            // c().
            player.renderer.setVideoSize(
                    StarPlayer.b(player).get(), StarPlayer.a(player).get(), StarPlayer.c(player));
        }
    }
}
