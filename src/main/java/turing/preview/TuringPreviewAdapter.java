/*
 * Adapts a TuringView to the PreviewRenderer interface by forwarding view creation, callback
 * setup, frame results and release to it. setView must come first, because the other methods
 * dereference the view field.
 */
package turing.preview;

import android.content.Context;
import android.view.View;

import frame.FrameResult;
import render.PreviewRenderer;
import trace.TraceLog;
import widget.TuringView;

public class TuringPreviewAdapter implements PreviewRenderer {
    public TuringView view;

    @Override
    public View createView(Context context) {
        return view.createView(context);
    }

    @Override
    public void setTuringCallback(PreviewRenderer.TuringCallback callback) {
        TraceLog.info("TuringPreviewView", "set TuringCallback");
        view.setCallback(callback);
    }

    @Override
    public boolean isSupported() {
        // Reports false unconditionally, whatever the view supports.
        return false;
    }

    @Override
    public void applyResult(FrameResult result) {
        // Only the result's data payload reaches the view.
        view.update(result.getData());
    }

    public void setView(TuringView view) {
        this.view = view;
    }

    public void destroy() {
        TraceLog.debug("TuringPreviewView", "destroy");
        view.release();
    }
}
