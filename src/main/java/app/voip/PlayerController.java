/*
 * Thin bridge to SelroBexCore: it sets the core's static encode mode, sizes a StarPlayer to the
 * core's big-video dimensions and registers it for preview, and stops that preview.
 */
package app.voip;

import android.content.Context;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

import app.rtc.SelroBexCore;

public class PlayerController {

    /**
     * Writes a static field, so the mode applies to every SelroBexCore user.
     */
    public void setMode(int mode) {
        SelroBexCore.encodeMode = mode;
    }

    public void startPlayer(Context context, StarPlayer view) {
        view.updateSize(SelroBexCore.bigVideoW, SelroBexCore.bigVideoH);
        // The application context is passed rather than the caller's context.
        SelroBexCore.getInstance().addPreviewPlayer(context.getApplicationContext(), view);
    }

    public void stopPlayer() {
        SelroBexCore.getInstance().stopPreview();
    }
}
