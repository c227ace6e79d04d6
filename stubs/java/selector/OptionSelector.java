// Stand-in for the option selector of the Tencent face-verification SDK's camera and preview
// modules (chooses one of the options offered for a camera), named in the app's declarations only
// (camera2/, turing/); the SDK is not rebuilt.
package selector;

import java.util.List;

import camera2.CameraHolder;

public interface OptionSelector<T> {
    T select(List<T> options, CameraHolder info);
}
