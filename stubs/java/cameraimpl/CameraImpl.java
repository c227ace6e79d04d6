// Stand-in for the camera device implementation of the Tencent face-verification SDK's camera and preview modules, a type
// named in the app's declarations only (camera2/, turing/); the SDK is not rebuilt.
package cameraimpl;

import camera2.CameraDevice;

public class CameraImpl implements CameraDevice {
}
