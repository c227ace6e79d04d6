package app.player.bridge;

import android.view.ViewTreeObserver;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

/**
 * 窗口更新监听器
 */
public class ScaleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StarPlayer player;

    public ScaleLayoutListener(StarPlayer player) {
        this.player = player;
    }

    /**
     * 宽高都已知时重新应用缩放类型
     */
    @Override
    public void onGlobalLayout() {
        // Stops unless the video height and width are both nonzero. Otherwise it reapplies the
        // stored scale type.
        if (player.getVideoHeight().get() == 0 || player.getVideoWidth().get() == 0) {
            return;
        }
        player.setScalType(player.getScaleType());
    }
}
