// Stand-in for the camera device type of the Tencent face-verification SDK's camera and preview modules, a type
// named in the app's declarations only (camera2/, turing/); the SDK is not rebuilt.
package camera2;

public interface CameraDevice extends Camera {
}
