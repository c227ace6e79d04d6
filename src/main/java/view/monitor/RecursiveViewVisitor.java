/*
 * Walks a view tree depth first and hands every reached view to a wrapped ViewVisitor, parent
 * before children. visit starts from the platform content view when it can be found under the
 * given root, and otherwise from the root itself. The content id is resolved once, in
 * ContentIdHolder's static initializer, so the runtime context must be available when that class
 * loads.
 */
package view.monitor;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import app.config.OlympicRuntime;
import logging.Logger;

/**
 * 以递归方式遍历视图树
 */
public class RecursiveViewVisitor implements ViewVisitor {

    public final ViewVisitor detector;

    public RecursiveViewVisitor(ViewVisitor detector) {
        this.detector = detector;
    }

    @Override
    public void visit(View view) {
        View content = null;
        // -1 means the id lookup threw during class initialization.
        int contentId = ContentIdHolder.getContentViewId();
        if (contentId != -1) {
            content = view.findViewById(contentId);
        }
        // Falls back to the given view when the id is unknown or no such view exists beneath it.
        if (content == null) {
            content = view;
        }

        visitRecursively(content);
    }

    public final void visitRecursively(View view) {
        // The wrapped visitor sees the parent before any of its children.
        this.detector.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null) {
                    visitRecursively(child);
                } else {
                    // A null child ends the loop for this group, so children after it are not
                    // visited.
                    break;
                }
            }
        }
    }

    public static class ContentIdHolder {

        public static int contentViewId;

        static {
            //初始化content id
            Resources activity = OlympicRuntime.getInstance().getContext().getResources();
            try {
                // Looks up the android package's content id through the context's Resources.
                contentViewId = activity.getIdentifier("content", "id", "android");
            } catch (Throwable throwable) {
                try {
                    Logger.d(throwable);
                } finally {
                    // Placed in finally so the -1 sentinel is set even if logging throws.
                    contentViewId = -1;
                }
            }
        }

        public static int getContentViewId() {
            return contentViewId;
        }
    }
}
