/*
 * Holds no state; the constructor ignores the context it receives.
 */
package turing.preview;

import android.content.Context;

public class PreviewContext {

    public PreviewContext(Context context) {
    }

}
