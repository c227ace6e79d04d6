// Stand-in for the preview renderer of the Tencent face-verification SDK's camera and preview modules, a type
// named in the app's declarations only (camera2/, turing/); the SDK is not rebuilt.
package render;

import android.content.Context;
import android.view.View;

import frame.FrameResult;

public interface PreviewRenderer {
    View createView(Context context);

    void setTuringCallback(TuringCallback callback);

    boolean isSupported();

    void applyResult(FrameResult result);

    interface TuringCallback {
    }
}
