// Stand-in for the preview configuration type of the Tencent face-verification SDK's camera and preview modules, a type
// named in the app's declarations only (camera2/, turing/); the SDK is not rebuilt.
package preview;

public class PreviewConfig {
}
