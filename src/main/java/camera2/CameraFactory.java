package camera2;

import cameraimpl.CameraImpl;

/**
 * 创建 CameraDevice.
 */
public class CameraFactory {

    /**
     * 创建基于 CameraImpl 的 CameraDevice.
     */
    public static CameraDevice createCamera() {
        return new CameraImpl();
    }

}
