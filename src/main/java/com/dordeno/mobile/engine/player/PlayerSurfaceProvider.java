package com.dordeno.mobile.engine.player;

import android.view.SurfaceHolder;

import com.dordeno.mobile.engine.entity.VeMSize;
import com.dordeno.mobile.engine.keep.Keep;

/**
 * The surface a player draws on and the size of the area it is shown in; Callback2 hears the
 * surface come and go.
 */
@Keep
public interface PlayerSurfaceProvider {

    SurfaceHolder getSurfaceHolder();

    VeMSize getPreviewSize();

    @Keep
    interface Callback2 {
        void onSurfaceReady();

        void onSurfaceDestroyed();
    }
}
