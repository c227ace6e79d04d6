/*
 * Returns whatever CameraFactory.createCamera produces on each call, with no caching here.
 */
package turing.preview;

import camera2.Camera;
import camera2.CameraFactory;

public class SdkConfigHolder {

    public Camera getConfig() {
        return CameraFactory.createCamera();
    }
}
