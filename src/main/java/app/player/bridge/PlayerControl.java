package app.player.bridge;

import com.selrobex.starrtcsdk.core.player.StarPlayerScaleType;

/**
 * 播放控制
 */
public interface PlayerControl {

    /**
     * 添加回调
     * @param callback 播放回调
     */
    void addCallback(PlayerCallback callback);

    /**
     * 设置 keepWatchId
     * @param id keepWatchId
     */
    void setKeepWatchId(int id);

    /**
     * 设置窗口是否始终处于顶层
     * @param onTop 是否置顶
     */
    void setZOrderOnTop(boolean onTop);

    /**
     * 设置是否以媒体覆盖层方式显示
     * @param mediaOverlay 是否作为媒体覆盖层
     */
    void setZOrderMediaOverlay(boolean mediaOverlay);

    /**
     * 设置视频尺寸，包括显示缩放的类型
     * @param width 宽
     * @param height 高
     * @param scaleType 缩放类型
     */
    void setVideoSize(int width, int height, StarPlayerScaleType scaleType);
}
