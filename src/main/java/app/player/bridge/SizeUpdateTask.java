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
        // Width and height are stored even when setVideoSize is skipped.
        player.getVideoWidth().set(width);
        player.getVideoHeight().set(height);
        if (player.isPlaying()) {
            // The stored values are read back and paired with the scale type currently held by
            // getScaleType().
            player.renderer.setVideoSize(
                    player.getVideoWidth().get(), player.getVideoHeight().get(),
                    player.getScaleType());
        }
    }
}
