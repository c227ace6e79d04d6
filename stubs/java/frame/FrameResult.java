// Stand-in for a frame's result of the Tencent face-verification SDK's camera and preview modules, a type
// named in the app's declarations only (camera2/, turing/); the SDK is not rebuilt.
package frame;

public interface FrameResult {
    Object getData();
}
