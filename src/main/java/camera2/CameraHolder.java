/*
 * Pairs a camera's untyped native handle with its CameraInfo description.
 */
package camera2;

import cameramodel.CameraInfo;

public interface CameraHolder {

    /**
     * @return 相机的原生对象。
     */
    Object getHandle();

    /**
     *
     * @return 相机的相应信息
     */
    CameraInfo getCameraInfo();
}
