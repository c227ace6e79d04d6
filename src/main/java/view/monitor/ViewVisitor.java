/*
 * Callback invoked with a View; implementations inspect or traverse it.
 */
package view.monitor;

import android.view.View;

public interface ViewVisitor {
    void visit(View view);
}
