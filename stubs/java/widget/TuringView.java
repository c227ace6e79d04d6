// Stand-in for the preview view of the Tencent face-verification SDK's camera and preview modules, a type
// named in the app's declarations only (camera2/, turing/); the SDK is not rebuilt.
package widget;

import android.content.Context;
import android.view.View;

import render.PreviewRenderer;

public interface TuringView {
    View createView(Context context);

    void setCallback(PreviewRenderer.TuringCallback callback);

    void update(Object data);

    void release();
}
