/*
 * Abstracts a camera. openCamera turns a configuration into a holder of type T, which is bounded
 * by CameraHolder so callers can reach the native handle and CameraInfo. The other methods pick
 * sizes, run the preview, set zoom or options, accept frames with an orientation, and release the
 * camera.
 */
package camera2;

import cameramodel.Frame;
import cameramodel.Size;
import preview.PreviewConfig;
import camera3.PreviewSize;

/**
 * 控制相机的抽象.
 *
 */
public interface CameraController<T extends CameraHolder> {

    void addFrame(Frame frame, int orientation);

    /**
     * 发送请求，以设置要捕获的图片大小.
     *
     * @param imageSize 预览大小.
     * @return 请求结果。
     */
    com.tencent.cloud.huiyansdkface.wecamera.g.a_2 pickSize(Size imageSize);

    /**
     * 打开相机.
     *
     * @param cameraConfig 要打开的相机的配置。
     * @return 打开后的相机
     */
    T openCamera(com.tencent.cloud.huiyansdkface.wecamera.g.h.a_2 cameraConfig) ;

    /**
     * 启动预览.
     */
    void startPreview();

    /** 停止预览相机数据. */
    void stopPreview();

    void setZoom(float zoom);

    void setOption(Object o);

    PreviewSize getPreviewSize();

    PreviewConfig getPreviewConfig();

    void release();
}
