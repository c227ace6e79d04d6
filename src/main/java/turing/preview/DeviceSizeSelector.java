/*
 * Ignores the offered sizes and camera info and returns a fixed 1280x720 for one device model, or
 * null for any other model.
 */
package turing.preview;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import java.util.List;

import camera2.CameraHolder;
import selector.OptionSelector;
import camera.model.Size2;

public class DeviceSizeSelector implements OptionSelector<Size2> {

    @Override
    public Size2 select(List<Size2> sizes, CameraHolder info) {
        String deviceModel = Param.getDeviceModel();
        if ("GT-I9508".equals(deviceModel)) {
            return new Size2(1280, 720);
        }
        return null;
    }
}
