/*
 * Every member has an empty body, so constructing, setting a callback or configuring has no
 * effect.
 */
package turing.preview;

import android.content.Context;

import callback.CameraCallback;

public class CameraSetup {

    public CameraSetup(Context context) {
    }

    public void setCallback(CameraCallback callback) {
    }

    public void configure(int screenWidth, int screenHeight, int displayRotation) {
    }
}
